/*
 * Holds a named list of per-page finger entries and, after buildIndex, a map from page index to
 * page entry for direct lookup. Each page lists FingerImageInfo items carrying answerMp3 and loc2P
 * strings.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import java.util.HashMap;
import java.util.List;

public class FingerInfo {

    private String fingerImg_name;
    private List<FingerPageInfo> fingerImg_desc;

    /**
     * Null until buildIndex runs on a non-empty list, and not refreshed when setFingerImg_desc is
     * called later.
     */
    public HashMap<Integer, FingerPageInfo> index;

    public String getFingerImg_name() {
        return fingerImg_name;
    }

    public void setFingerImg_name(String fingerImg_name) {
        this.fingerImg_name = fingerImg_name;
    }

    public List<FingerPageInfo> getFingerImg_desc() {
        return fingerImg_desc;
    }

    public void setFingerImg_desc(List<FingerPageInfo> fingerImg_desc) {
        this.fingerImg_desc = fingerImg_desc;
    }

    public static class FingerPageInfo {

        private int pageIndex;
        private List<FingerImageInfo> pageInteraction;

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public List<FingerImageInfo> getPageInteraction() {
            return pageInteraction;
        }

        public void setPageInteraction(List<FingerImageInfo> pageInteraction) {
            this.pageInteraction = pageInteraction;
        }
    }

    public static class FingerImageInfo {
        public String getLoc2P() {
            return loc2P;
        }

        public void setLoc2P(String loc2P) {
            this.loc2P = loc2P;
        }

            private String answerMp3;
            private String loc2P;


            public String getAnswerMp3() {
                return answerMp3;
            }

            public void setAnswerMp3(String answerMp3) {
                this.answerMp3 = answerMp3;
            }

        }

    /**
     * A null or empty list leaves index untouched. Pages sharing a pageIndex overwrite each other,
     * so the last one in list order is kept; for example, indices 1, 2, 1 give two keys, with 1
     * mapped to the third entry.
     */
    public void buildIndex() {

        if (null != getFingerImg_desc() && getFingerImg_desc().size() > 0) {
            index = new HashMap<Integer, FingerPageInfo>();
            for (FingerPageInfo pageInteraction : getFingerImg_desc()) {
                index.put(pageInteraction.getPageIndex(), pageInteraction);
            }
        }
    }
}
