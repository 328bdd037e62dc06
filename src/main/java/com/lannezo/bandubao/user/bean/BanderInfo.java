/*
 * Holds a server result that carries a list of banners, each with an id, name, description, icon
 * and url.
 */
package com.lannezo.bandubao.user.bean;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class BanderInfo extends Result {

    public List<BannersBean> banners;

    public static class BannersBean {

        public int id;
        public String name;
        public String desc;
        public String icon;
        public String url;
    }
}
