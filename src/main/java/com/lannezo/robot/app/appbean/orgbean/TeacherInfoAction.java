/*
 * Action data carrying image, nickname and description strings on top of the BaseActionData
 * fields.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class TeacherInfoAction   extends BaseActionData{

    /**
     * 上传用
     */
    public String image;


    public String nickname;

    public String desc;

}
