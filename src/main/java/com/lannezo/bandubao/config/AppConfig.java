/*
 * Holds the app's fixed identifiers and every endpoint address of its own server as static
 * strings. Callers read the fields directly and append ids, days or query parameters where the
 * comments say; nothing here makes a request.
 */
package com.lannezo.bandubao.config;

import com.lannezo.robot.phone.core.utils.ChannelUtils;

/**
 * The app's own server addresses and keys. The addresses hang under the setting R.string.server_url
 * (read through ChannelUtils) at /bandubao/; they are read when this class is first used, after the
 * application has started. The keys are constants, so reading them does not load the addresses.
 */
public class AppConfig {
    /** Channel header of every request and the key the robot backend knows this app by. */
    public static final String babyAndKey = "bandubao_android";
    /** Key of the app in the version check. */
    public static final String babyKey = "bandubao";
    /** The train camp product that a payment is reported for. */
    public static final String productId = "traincamp";

    /**
     * Ends with a slash, so each path below is appended as is. Every endpoint field depends on it,
     * and static fields initialise in text order, so it must stay above them.
     */
    private static final String base = ChannelUtils.getServerUrl() + "/bandubao/";

    /** GET: the skin and channel of the bound robot (SkinInfo); fails when no robot is bound. */
    public static String isBindUrl = base + "device/skin";
    /** GET + robot id: binds the robot of a scanned QR code. */
    public static String deviceApiUrl = base + "device/bind/";
    /** GET: how many read now (DeviceOnLine). */
    public static String deviceUrl = base + "device/online";
    /** POST mobile, code, id: unbinds a robot. */
    public static String unbindDeviceUrl = base + "device/unbind";
    /** POST: moves the account to a new phone. */
    public static String changeBindUrl = base + "account/mobile";
    /** GET + category, ?pageindex&pagesize: the message list (MessagePush). */
    public static String msgUrl = base + "messages/";
    /** GET + id: a group of banners (BanderInfo). */
    public static String bannerUrl = base + "banner/";
    /** GET: the reading check-in (ClockIn). */
    public static String readSignUrl = base + "sign";
    /** GET + yyyyMMdd: checks in that day and lists the month (ClockInDetail). */
    public static String readSignDetailUrl = base + "sign/detail/";
    /** POST + day: checks in a day. */
    public static String readSignPrefixUrl = base + "sign/day/";
    /** POST + day: makes up a missed day with a card. */
    public static String readSignPatchUrl = base + "sign/patch/";
    /** POST + true/false: the check-in reminder. */
    public static String readSignSwitchUrl = base + "sign/switch/";
    /** GET: the make-up cards (CardUseInfo). */
    public static String readSignCardUrl = base + "sign/card";
    /** POST + card type: takes a make-up card (GetCard). */
    public static String readSignCardPrefixUrl = base + "sign/card/";
    /** POST: takes a coupon. */
    public static String readSignCouponUrl = base + "sign/coupon";
    /**
     * The agreement and privacy pages are static HTML under the same base. These endpoint fields
     * are not final, unlike the keys, so code could reassign them at runtime.
     */
    public static String userProtocolUrl = base + "pages/protocol.html";
    public static String privacyPolicyUrl = base + "pages/privacy.html";
    /** + product id / bills: the train camp purchase page. */
    public static String traincampBuyUrl = base + "traincamp/buy/";
}
