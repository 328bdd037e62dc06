/*
 * Serializable request that registers a baby profile together with the relation string of the
 * registering user.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;

import java.io.Serializable;

public class RegBabyInfoAction extends BaseActionData implements Serializable {

    public String relation;
    public BabyInfo babyinfo;
}
