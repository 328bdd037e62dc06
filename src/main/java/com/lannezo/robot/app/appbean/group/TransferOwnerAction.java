/*
 * Request carrying a newowner string. Its toString prints only that field, wrapped in quotes.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class TransferOwnerAction extends BaseActionData {

    public String newowner;

    @Override
    public String toString() {
        return "TransferOwnerAction{" +
                "newowner='" + newowner + '\'' +
                '}';
    }
}
