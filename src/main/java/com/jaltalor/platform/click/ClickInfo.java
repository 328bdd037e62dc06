/*
 * Holds PlayItemData, a mutable bean that records one tapped channel item as an ItemTarget. It
 * carries the item's kind, ids, link data and channel id, plus an untyped extra. Its title falls
 * back to a separately set name.
 */
package com.jaltalor.platform.click;

import com.jaltalor.platform.page.ItemTarget;

/**
 * What a tap on a channel page's banner, navigation item or card opened, for the click
 * statistics: PlayItemData (type 1 banner, 2 navigation, 3 card) with the channel (line) id.
 */
public interface ClickInfo {

    /**
     * All fields start at their Java defaults: the ints start at 0 and the objects at null until a
     * setter runs.
     */
    class PlayItemData implements ItemTarget {
        private int type;
        private String id;
        private String title;
        private String name;
        private String value;
        private String supplierId;
        private int linkType;
        private String lineId;
        private Object extra;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Prefers title and uses name only when title is null. For example, setName("A") with no
         * title gives "A", and setTitle("B") then gives "B". Name has no getter, so this is the
         * only way to read it.
         */
        public String getTitle() {
            return title != null ? title : name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getSupplierId() {
            return supplierId;
        }

        public void setSupplierId(String supplierId) {
            this.supplierId = supplierId;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        @Override
        public String toString() {
            // Logs only type, id, lineId, linkType and value; title, name, supplierId and extra
            // are left out.
            return "PlayItemData{type=" + type + ", id=" + id + ", lineId=" + lineId + ", linkType=" + linkType + ", value=" + value + "}";
        }
    }
}
