/*
 * Request that removes one family member by a boxed memberid, so an unset id stays null. Its
 * toString also prints the inherited groupid.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DelFamilyMemberAction extends BaseActionData {

    public Integer memberid;

    @Override
    public String toString() {
        return "DelFamilyMemberAction{" +
                "memberid=" + memberid +
                ", groupid='" + groupid + '\'' +
                '}';
    }
}
