/*
 * User profile that adds relation to the shared InfoBase fields.
 */
package com.lannezo.robot.app.appbean.info.bean;

import com.lannezo.robot.app.appbean.account.RelationBean;

public class MyInfo extends InfoBase {
    public String relation;

    public MyInfo() {
    }

    /**
     * Copies only image from the RelationBean; name and sex keep the InfoBase defaults and
     * relation stays null.
     */
    public MyInfo(RelationBean relationBean) {
        this.image = relationBean.image;
    }

    @Override
    public String toString() {
        return "MyInfo{" +
                "name='" + name + '\'' +
                ", sex=" + sex +
                ", relation=" + relation +
                ", image='" + image + '\'' +
                '}';
    }
}
