/*
 * Action payload for a book query with a name, two flags and a feature version. toString prints
 * all four fields, quoting the strings, so a null string shows as 'null'.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;


/**
 * encrypt and match default to false when not set.
 */
public class BookQueryAction extends BaseActionData {
    public String name;
    public boolean match;
    public boolean encrypt;
    public String feaversion;

    @Override
    public String toString() {
        return "BookQueryAction{" +
                "name='" + name + '\'' +
                ", match=" + match +
                ", encrypt=" + encrypt +
                ", feaversion='" + feaversion + '\'' +
                '}';
    }
}
