/*
 * Models a metadata tree. Each Category holds a kind, a display name and a list of AlbumAttribute
 * entries, and each attribute can in turn hold a list of child Category nodes, so the structure
 * nests as deep as the response goes. The top-level categories sit under result.json. Both node
 * types implement Serializable.
 */
package com.jaltalor.platform.http.bean.api.catalog;

import com.jaltalor.platform.http.bean.StatResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MetadataListResult extends StatResult {

    private CategoryPayload result;

    public CategoryPayload getResult() {
        return result;
    }

    public class CategoryPayload {
        private List<Category> json;

        public List<Category> getJson() {
            return json;
        }
    }

    public class Category implements Serializable {
        private String kind;

        public String getKind() {
            return kind;
        }

        private List<AlbumAttribute> attributes;

        public List<AlbumAttribute> getAttributes() {
            return attributes;
        }

        @SerializedName("display_name")
        private String displayName;

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Declared static, with setters for the key, value and display name, so attributes can be
     * built or edited outside a parsed response. The child list has no setter.
     */
    public static class AlbumAttribute implements Serializable {
        @SerializedName("attr_key")
        private int attrKey;

        public int getAttrKey() {
            return attrKey;
        }

        public void setAttrKey(int attrKey) {
            this.attrKey = attrKey;
        }

        @SerializedName("attr_value")
        private String attrValue;

        public String getAttrValue() {
            return attrValue;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        @SerializedName("display_name")
        private String displayName;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * This is the recursion point of the tree. A null or empty list means the attribute has no
         * further level.
         */
        @SerializedName("child_metadatas")
        private List<Category> childMetadatas;

        public List<Category> getChildMetadatas() {
            return childMetadatas;
        }
    }


}
