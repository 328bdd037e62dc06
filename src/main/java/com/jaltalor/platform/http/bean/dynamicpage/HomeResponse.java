/*
 * Holds the home screen reply: a code checked against 10000, a message, and data made of banners,
 * navigation items and one knowledge card. Banners and items both point at a target through
 * linkType and value. Both expose linkOriginId through getSecret and subjectType through
 * getVersionCode. Only banners implement KeyProvider, with the image path as key, so an item
 * cannot be passed where a KeyProvider is required.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.i.info.KeyProvider;
import com.jaltalor.platform.i.info.SecretProvider;
import com.jaltalor.platform.i.info.VersionProvider;

import java.io.Serializable;
import java.util.List;

public class HomeResponse {
    private int code;
    private String msg;
    private HomeData result;

    public String getMsg() {
        return msg;
    }

    public HomeData getResult() {
        return result;
    }

    /**
     * Only code 10000 is success; a reply with no code leaves it at 0, which fails.
     */
    public boolean isSuccess() {
        return code == 10000;
    }


    /**
     * A banner image; getKey and getImgPath return the same path.
     */
    public class HomeBanner implements KeyProvider, SecretProvider, VersionProvider, Serializable {
		private String id; // 轮播图ID
		private String imgPath; // 图片地址
		private int linkType; // 跳转类型
		private String value; // param参数
		private int subjectType; // 列表类型
		private String linkSupplierId; // 渠道ID
		private String linkOriginId; // 渠道源ID

        public String getId() {
            return id;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getValue() {
            return value;
        }

        public String getLinkSupplierId() {
            return linkSupplierId;
        }

        @Override
        public String getSecret() {
            return linkOriginId;
        }

        @Override
        public int getVersionCode() {
            return subjectType;
        }

        @Override
        public String getKey() {
            return this.imgPath;
        }
    }

    /**
     * A navigation entry; unlike a banner it has a name but no getKey.
     */
    public class HomeItem implements SecretProvider, VersionProvider, Serializable {
        private String id; // 导航Item ID
        private String name; // 名称
        private String imgPath; // 图片地址
        private int linkType; // 跳转类型
        private String value; // param参数
        private int subjectType; // 列表类型
        private String linkSupplierId; // 渠道ID
        private String linkOriginId; // 渠道源ID

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getValue() {
            return value;
        }

        public String getLinkSupplierId() {
            return linkSupplierId;
        }

        @Override
        public String getSecret() {
            return linkOriginId;
        }

        @Override
        public int getVersionCode() {
            return subjectType;
        }
    }

    /**
     * Each of the three parts is null when the reply omits it, so check each one before use.
     */
    public class HomeData {
        private List<HomeBanner> bannerList;
        private List<HomeItem> navigationList;
        /**
         * A single card, not a list like the two fields above.
         */
        private KnowledgeCard knowledgeCard;

        public List<HomeBanner> getBannerList() {
            return bannerList;
        }

        public List<HomeItem> getNavigationList() {
            return navigationList;
        }

        public KnowledgeCard getKnowledgeCard() {
            return knowledgeCard;
        }
    }
}
