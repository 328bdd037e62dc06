/*
 * Describes one card in a dynamic page: its icon, titles and description, and where a tap leads
 * through jumpType and jumpValue. Code written against the three provider interfaces reads some of
 * this card's fields under other names.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.i.info.KeyProvider;
import com.jaltalor.platform.i.info.SecretProvider;
import com.jaltalor.platform.i.info.VersionProvider;

import java.io.Serializable;

public class DynamicCard implements KeyProvider, SecretProvider, VersionProvider, Serializable {
    private String id;
    private String iconPath;
    private String leftBottomTitle;
    private String rightBottomTitle;
    private String title;
    private String description;
    private int jumpType; // 跳转类型
    private String jumpValue; // param参数
    private int subjectType; //列表类型
    private String linkSupplierId; //渠道ID
    private String linkOriginId; //渠道源ID

    public DynamicCard() {
    }

    public String getId() {
        return id;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getLeftBottomTitle() {
        return leftBottomTitle;
    }

    public String getRightBottomTitle() {
        return rightBottomTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpValue() {
        return jumpValue;
    }

    public String getLinkSupplierId() {
        return linkSupplierId;
    }

    /**
     * Returns linkOriginId, which has no getter of its own.
     */
    @Override
    public String getSecret() {
        return linkOriginId;
    }

    /**
     * Returns subjectType, which is reachable only through this method.
     */
    @Override
    public int getVersionCode() {
        return subjectType;
    }

    /**
     * Returns iconPath, the same value as getIconPath.
     */
    @Override
    public String getKey() {
        return iconPath;
    }
}
