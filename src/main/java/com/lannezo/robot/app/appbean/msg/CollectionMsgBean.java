/*
 * Serializable collected message with id, creator, an int type, name, url, time and description.
 * The nested Type enum pairs three kinds with int codes.
 */
package com.lannezo.robot.app.appbean.msg;

import java.io.Serializable;

public class CollectionMsgBean implements Serializable {

    public int id;
    public String creator;
    public int type;
    public String name;
    public String url;
    public long time;
    public String description;

    @Override
    public String toString() {
        return "CollectionMsgBean{" +
                "id=" + id +
                "creator=" + creator +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", time=" + time +
                ", description='" + description + '\'' +
                '}';
    }
    /**
     * Each constant stores an int code that matches its declaration order: voice is 0, chatai is 1
     * and text is 2.
     */
    public enum Type{
        voice(0),
        chatai(1),
        text(2),
;
        public int type;

        Type(int type){
            this.type = type;
        }
    }
}
