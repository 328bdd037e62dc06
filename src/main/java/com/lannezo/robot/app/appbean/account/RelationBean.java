/*
 * Relation entry that extends InfoBase with baby, hardware, user and role fields, built either
 * empty or by copying from the imported sdk RegResult.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.sdk.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.info.bean.InfoBase;

public class RelationBean extends InfoBase {
    public Integer babyid;
    public String hardwaretype;
    public Integer hardwareid;
    public String mobile;
    public String relation;
    public Integer role;
    public Integer userid;


    /**
     * Copies babyid, userid, image, hardwareid, mobile, relation and role from the model, with
     * image going into the field inherited from InfoBase; hardwaretype stays null, and a null
     * model throws NullPointerException.
     */
    public RelationBean(RegResult model) {
        this.babyid = model.babyid;
        this.userid = model.userid;
        this.image = model.image;
        this.hardwareid = model.hardwareid;
        this.mobile = model.mobile;
        this.relation = model.relation;
        this.role = model.role;
    }

    /**
     * Leaves every field declared here null.
     */
    public RelationBean() {

    }

    @Override
    public String toString() {
        return "RelationBean{" +
                "babyid=" + babyid +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", hardwareid=" + hardwareid +
                ", image=" + image +
                ", mobile=" + mobile +
                ", relation=" + relation +
                ", role=" + role +
                '}';
    }
}
