/*
 * Holds a server result with an overall amount and a list of patch cards, each with its own type,
 * status, amount, purchase url and description.
 */
package com.lannezo.bandubao.user.bean;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class CardUseInfo extends Result {

    public int amount;
    public List<PatchcardsBean> patchcards;

    public static class PatchcardsBean {

        public String icon;
        public String name;
        public int type;
        public int status;
        public String buyurl;
        public String desc;
        public int amount;
    }
}
