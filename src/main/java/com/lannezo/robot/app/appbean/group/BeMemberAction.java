/*
 * Request carrying the relation a user joins with. Its toString prints only relation and leaves
 * out the inherited action fields.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class BeMemberAction extends BaseActionData {

    public String relation;

    @Override
    public String toString() {
        return "BeMemberAction{" +
                "relation=" + relation +
                '}';
    }
}
