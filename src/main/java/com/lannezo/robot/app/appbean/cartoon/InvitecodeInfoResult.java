/*
 * Invitation summary: reward counters, a booklist and one detail row per invitee. Both element
 * types are Serializable inner classes of this Serializable result, so the whole object graph goes
 * through Java serialization together.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class InvitecodeInfoResult extends Result implements Serializable {
    public int inviteeffect; //邀请奖励次数
    public int invitesucc;   //邀请成功人数
    public List<BookList> booklist;
    public List<Detail> detail;
    public int nodrawnum; //领取奖励次数

    public class BookList implements Serializable {
        public String image;
        public String briefintro;
        public String author;
        public int bookid;
        public String name;
    }

    /**
     * One row per invitee with inviteid, mobile and a status flag that defaults to false.
     */
    public class Detail implements Serializable {
        public int inviteid;
        public String mobile;
        public boolean status; //true:首次关联并登陆   false:首次关联未登录
    }

}
