/*
 * Message and description pair; the no-arg constructor leaves msg as "0" and des null.
 */
package com.lannezo.singsound.bean;

public class MSGBean {
    public String msg = "0";
    public String des;

    public MSGBean() {
    }

    public MSGBean(String msg, String des) {
        this.msg = msg;
        this.des = des;
    }
}
