/*
 * Describes one list section of a dynamic page: its title and icon, a "more" link with its own
 * jump type and value, a style sign and the cards it contains. As in DynamicCard, getSecret
 * returns linkOriginId and getVersionCode returns subjectType. These two methods are the only way
 * to read those fields.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.i.info.SecretProvider;
import com.jaltalor.platform.i.info.VersionProvider;

import java.io.Serializable;
import java.util.List;

public class DynamicSubject implements SecretProvider, VersionProvider, Serializable {
    private String id; // 列表ID
    private String title; // 列表名称
    private String titleIconPath; // 列表名称的icon图标
    private String moreTitle; // 查看更多名称
    private String moreTitleIconPath; // 查看更多icon图标
    private int moreJumpType; // 跳转类型
    private String moreJumpValue; // 跳转value
    private int subjectType; // 列表类型
    private String styleSign; // 风格标志
    private String linkSupplierId; // 渠道ID
    private String linkOriginId; // 渠道源ID
    /**
     * Cards inside this section; each card has its own jump target, independent of moreJumpType
     * and moreJumpValue.
     */
    private List<DynamicCard> cardDatas;

    public DynamicSubject() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleIconPath() {
        return titleIconPath;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public String getMoreTitleIconPath() {
        return moreTitleIconPath;
    }

    public int getMoreJumpType() {
        return moreJumpType;
    }

    public String getMoreJumpValue() {
        return moreJumpValue;
    }

    public String getStyleSign() {
        return styleSign;
    }

    public List<DynamicCard> getCardDatas() {
        return cardDatas;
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
