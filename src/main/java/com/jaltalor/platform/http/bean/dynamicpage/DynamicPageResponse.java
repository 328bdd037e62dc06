/*
 * Wraps a dynamic page reply; the subjects to show are reached as getResult().getPage().getList().
 * Result or page stays null if the reply lacks it, so check each level.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.http.bean.StatResult;

import java.util.List;

public class DynamicPageResponse extends StatResult {
    private DynamicPageResult result;

    public DynamicPageResult getResult() {
        return result;
    }

    public class DynamicPage {
        private List<DynamicSubject> list;

        public List<DynamicSubject> getList() {
            return list;
        }
    }

    public class DynamicPageResult {
        private DynamicPage page;

        public DynamicPage getPage() {
            return page;
        }
    }
}
