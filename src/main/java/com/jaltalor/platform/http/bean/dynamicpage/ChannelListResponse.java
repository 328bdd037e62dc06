/*
 * Holds a channel-list reply with its own code and message rather than extending StatResult. Its
 * result groups the channels with page-wide settings such as industry id, model list and pay type.
 * Both the outer class and its result implement Serializable.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import java.io.Serializable;
import java.util.List;

public class ChannelListResponse implements Serializable {
    private int code;
    private String msg;
    private ChannelListResult result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ChannelListResult getResult() {
        return result;
    }

    /**
     * Success is the single code 10000; any other value means failure, including 0 when no code
     * was set.
     */
    public boolean isSuccess() {
        return code == 10000;
    }

    public class ChannelListResult implements Serializable {
        private List<Channel> list;
        private int industryId;
        private int showXmlyCategory;
        private String linkHotWordsCategoryId; // 关联热词分类ID
        private String showModelList; // 频道模型展示
        private int isGeneralizeApp; // 是否是推广应用
        private String payType; // 支付类型

        public List<Channel> getList() {
            return list;
        }

        public int getIndustryId() {
            return industryId;
        }

        public int getShowXmlyCategory() {
            return showXmlyCategory;
        }

        public String getLinkHotWordsCategoryId() {
            return linkHotWordsCategoryId;
        }

        public String getShowModelList() {
            return showModelList;
        }

        public int getIsGeneralizeApp() {
            return isGeneralizeApp;
        }

        public String getPayType() {
            return payType;
        }
    }

}
