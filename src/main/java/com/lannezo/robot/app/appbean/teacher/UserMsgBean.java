/*
 * Profile fields without a token. The copying constructor takes them from a login result, and the
 * empty one leaves them null.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

public class UserMsgBean extends Result {

    public String desc;
    public Integer userid;
    public String image;
    public String nickname;

    public UserMsgBean(){

    }

    /**
     * result is dereferenced directly, so passing null throws NullPointerException.
     */
    public UserMsgBean(TeacherLoginResult result){
        this.desc = result.desc;
        this.userid = result.userid;
        this.nickname = result.nickname;
        this.image = result.image;
    }

}
