/*
 * Result describing a family: hardware id, code, type and url, the baby id, and a list of
 * RelationBean entries. The ids are boxed Integers, so absent values stay null.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class GetFamilyInfoResult extends Result {

    public Integer hardwareid;
    public String code;
    public String hardwaretype;
    public String url;
    public Integer babyid;
    public List<RelationBean> relations;

    /**
     * Only hardwareid, babyid and relations appear in the output; code, hardwaretype and url are
     * not printed.
     */
    @Override
    public String toString() {
        return "GetFamilyInfoResult{" +
                "hardwareid=" + hardwareid +
                ", babyid=" + babyid +
                ", relations=" + relations +
                '}';
    }
}
