/*
 * Carries a Serializable payload together with a source type and a tag key. The instance tag and
 * both static getTag helpers build the same type + "___" + key form, so keys made from ids or from
 * strings match an instance's tag.
 */
package com.jaltalor.platform.player.audio.entity;

import java.io.Serializable;

public class PlayerExtra implements Serializable {

    private String tag;
    public Serializable data;

    /**
     * Source type codes stored in type and used as the tag prefix.
     */
    public static final byte TYPE_NULL = -1;
    public static final byte TYPE_DEFAULT = 0;// 默认
    public static final byte TYPE_ALBUM = 1;// 普通专辑
    public static final byte TYPE_SEARCH = 2;// 搜索
    public static final byte TYPE_DOWNLOADED = 3;// 下载
    public static final byte TYPE_PAY_TRIAL = 4;// 付费内容的免费试听
    public static final byte TYPE_SUBJECT_AUDIO = 5;
    public static final byte TYPE_PAY_ALBUM = 6;// 付费专辑
    public static final byte TYPE_KNOWLEDGE_CARD = 7;//社区精选-> 知识卡片
    public static final byte TYPE_CUSTOM_AUDIO = 8;//定制语音中心定制的单品语音
    public static final byte TYPE_USER_SDK = 9;//用户创建的sdk单品
    public static final byte TYPE_TRACK_LISTEN_LIST = 10;//听单
    public static final byte TYPE_LIVE = 11;//直播

    public byte type;

    public static final String TAG_SPLIT = "___";

    public PlayerExtra(Serializable data, String tag, byte type) {
        this.data = data;
        this.type = type;
        // The stored tag already contains the prefix, so getTag() returns "1___42" for type 1 and
        // tag "42", which equals getTag(42L, (byte) 1); a null tag becomes "1___null".
        this.tag = type + TAG_SPLIT + tag;
    }

    public String getTag() {
        return tag;
    }

    public static String getTag(String tag, byte type) {
        return type + TAG_SPLIT + tag;
    }

    public static String getTag(long id, byte type) {
        return type + TAG_SPLIT + id;
    }
}
