/*
 * Forms a tree of filters. A Metadata holds its Attributes, and each Attributes may hold further
 * Metadata, so picking a value can open more filters. All fields stay null until set.
 */
package com.jaltalor.platform.sdk.category;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * A filter dimension of a category (kind, name) with its values; a value may have sub-filters.
 */
@Keep
public class Metadata implements Serializable {
    private String kind;
    private String displayName;
    /**
     * Has no empty default, so it is null until setAttributes is called.
     */
    private List<Attributes> attributes;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<Attributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attributes> attributes) {
        this.attributes = attributes;
    }

    /** One value of a filter. */
    @Keep
    public static class Attributes implements Serializable {
        /**
         * attrKey is an int and attrValue a String, and both are kept exactly as given.
         */
        private int attrKey;
        private String attrValue;
        private String displayName;
        /**
         * The link back to Metadata is what makes the tree recursive. Code that walks it must stop
         * where this is null or empty, since nothing here limits the depth.
         */
        private List<Metadata> childMetadatas;

        public int getAttrKey() {
            return attrKey;
        }

        public void setAttrKey(int attrKey) {
            this.attrKey = attrKey;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public List<Metadata> getChildMetadatas() {
            return childMetadatas;
        }

        public void setChildMetadatas(List<Metadata> childMetadatas) {
            this.childMetadatas = childMetadatas;
        }
    }
}
