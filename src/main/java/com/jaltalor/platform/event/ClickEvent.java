/*
 * Immutable record of one click, built once with all seven values and read back only through
 * getters.
 */
package com.jaltalor.platform.event;

/**
 * A click on a banner (type 1), navigation item (2) or card (3) of a channel page, for
 * CollectionManager's statistics.
 */
public class ClickEvent {
    private final int type;
    private final String itemId;
    private final String pageId;
    private final String pageName;
    /**
     * Kept as the caller gave it; no range is checked here.
     */
    private final int position;
    private final String contentId;
    private final String contentName;

    public ClickEvent(int type, String itemId, String pageId, String pageName, int position, String contentId, String contentName) {
        this.type = type;
        this.itemId = itemId;
        this.pageId = pageId;
        this.pageName = pageName;
        this.position = position;
        this.contentId = contentId;
        this.contentName = contentName;
    }

    public int getType() {
        return type;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPosition() {
        return position;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    @Override
    public String toString() {
        // Leaves out pageName, contentId and contentName, so two events that differ only in those
        // print the same.
        return "ClickEvent{type=" + type + ", itemId=" + itemId + ", pageId=" + pageId + ", position=" + position + "}";
    }
}
