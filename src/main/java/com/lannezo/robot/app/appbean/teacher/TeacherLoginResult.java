/*
 * Login response with token, nickname, user id, image and description; UserMsgBean copies every
 * field except the token.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

public class TeacherLoginResult extends Result {

    public String token;
    public String nickname;
    public Integer userid;
    public String image;
    public String desc;

    /**
     * Only the user id is printed; the token and the profile fields do not appear in the string.
     */
    @Override
    public String toString() {
        return "userid : " + userid;
    }
}
