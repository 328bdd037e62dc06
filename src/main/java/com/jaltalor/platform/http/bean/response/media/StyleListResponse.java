/*
 * Models a paged style list: the status result holds a StyleResult, whose StylePage gives the page
 * number, the total page count and the list of style items. Since nothing here sets the fields,
 * each level may be null when it is left out.
 */
package com.jaltalor.platform.http.bean.response.media;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

/**
 * The response of requesting Style list.
 */

public class StyleListResponse extends StatResult {

    private StyleResult result;

    public StyleResult getResult() {
        return result;
    }

    public class StyleResult {
        private StylePage page;

        public StylePage getPage() {
            return page;
        }
    }

    public class StylePage {
        private int pageNo;
        private int totalPage;
        private List<StyleItem> list;

        public int getPageNo() {
            return pageNo;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<StyleItem> getList() {
            return list;
        }
    }

    /**
     * One style entry: a string id alongside int type and styleId, the same trio of fields found
     * on AlbumEntity.
     */
    public class StyleItem {
        private String id;
        private String name;
        private int type;
        private int styleId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getStyleId() {
            return styleId;
        }
    }
}
