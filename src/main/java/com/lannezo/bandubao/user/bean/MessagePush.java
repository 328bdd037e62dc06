/*
 * A plain holder of the message list and its entries; nothing here sorts, filters or merges them.
 * An unset msglist is null, so callers must check it before iterating.
 */
package com.lannezo.bandubao.user.bean;

import java.util.List;

/**
 * The push message list: from the server (AppConfig.msgUrl) and the local copy that MyReceiver
 * keeps of received pushes. status tells the kind (81-83 reading, 84, 89 and so on).
 */
public class MessagePush {
    private List<MsglistBean> msglist;

    public List<MsglistBean> getMsglist() {
        return msglist;
    }

    public void setMsglist(List<MsglistBean> msglist) {
        this.msglist = msglist;
    }

    public static class MsglistBean {
        private String message;
        private String name;
        private String url;
        private String cover;
        /**
         * status is kept as text, so kinds have to be compared as strings, not as numbers.
         */
        private String status;
        /**
         * cover and timestamp have no setters, so code here can only read them; timestamp stays 0
         * until something fills it.
         */
        private long timestamp;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
