/*
 * Holds the bind answer: public fields for the token, the device and the channel texts, plus
 * private nested objects reached by getters. Every class here is Serializable, nested ones
 * included, so the whole object can go into an Intent extra or a Bundle. Any field of a type that
 * is not Serializable would make that fail at runtime. The nested class named System hides
 * java.lang.System inside this file, so code here must write java.lang.System to reach the
 * platform class.
 */
package com.lannezo.bandubao.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The bound robot's skin and channel (AppConfig.isBindUrl): the access token and device, the skin
 * zip (subject) and its version (time), the channel's texts, and the home page's entries.
 */
public class SkinInfo implements Serializable {
    public String access_token;
    public String deviceId;
    public String time;
    /**
     * expiretime is the only numeric value among the top-level fields; time is kept as a string.
     */
    public long expiretime;
    public String subject;
    public String csphone;
    public String product;
    public String website;
    public String name;
    public String prodtype;
    public String slogan;
    public String wechatno;
    private System system;
    private List<HomepageBean> homepage;
    private Promotion promotion;
    private Expert expert;

    public System getSystem() {
        return system;
    }

    public List<HomepageBean> getHomepage() {
        return homepage;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public Expert getExpert() {
        return expert;
    }

    public static class System implements Serializable {
        private boolean customer;

        public boolean isCustomer() {
            return customer;
        }
    }

    /** An entry of the home page; order tells which one (1 discovery, 2, 4 library, 5 books, 6). */
    public static class HomepageBean implements Serializable {
        private int order;
        private String url;
        /**
         * The JSON key is "name" but the field is nameX; Gson maps the two by the annotation, so
         * renaming the field keeps the mapping.
         */
        @SerializedName("name")
        private String nameX;
        private List<SubpageBean> subpage;

        public int getOrder() {
            return order;
        }

        public String getUrl() {
            return url;
        }

        public String getNameX() {
            return nameX;
        }

        public List<SubpageBean> getSubpage() {
            return subpage;
        }

        public static class SubpageBean implements Serializable {
            /**
             * This is the same mapping as in HomepageBean: the JSON key "name" fills nameX.
             */
            @SerializedName("name")
            private String nameX;
            private String url;

            public String getNameX() {
                return nameX;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /** The pop-up shown once per id on the reading tab. */
    public static class Promotion implements Serializable {
        /**
         * id is an int, so a missing key leaves it at 0.
         */
        private int id;
        private String image;
        private String url;

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The reading counselor entry. */
    public static class Expert implements Serializable {
        private String icon;
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
