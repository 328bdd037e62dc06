/*
 * Turns raw search hits, either an int array of id/score pairs or a list of ImageInfo, into
 * SearchResultValue candidates and picks one best match. Each static init fills the fields and
 * then calls handle(), so the result is ready when init returns. handle() starts from candidate 0
 * and adds bonuses for closeness to the previously shown page through handleNearPage. With more
 * candidates it folds over the rest using better() for content pages or betterFengmian() for
 * covers. Scores are changed in place on the shared candidate objects, and page lookups go through
 * LocalFeatureCfg.init() and ImageInfo page info.
 */
package com.lannezo.robot.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.app.debug.DocImage;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchResult {
    private static final String TAG = LocalSearchResult.class.getSimpleName();
    /**
     * Ratio of the current best score to a newer candidate's score above which better() keeps the
     * current best and adds 10 to it.
     */
    private static final double THRESH = 1.5;
    /**
     * Set only while better() compares candidate 1, so it stays 0 on the cover path or when there
     * is a single candidate.
     */
    private double scoreScale = 0;

    private SearchResultValue result;
    private List<SearchResultValue> searchResultValues;
    private long time;
    /**
     * handleNearPage may replace an empty value with config page 0, and later calls then see that
     * page.
     */
    private String oldPage;
    private String bookName;
    private boolean isFengmian;
    private boolean isUseSolidPage = false;
    private boolean isUseNearScorePlus = true;
    private String modeStr;
    /**
     * Nullable; the list-based init never sets it, so there it stays null and betterFengmian gives
     * only the cover bonus.
     */
    private Boolean isContextPage;

    private LocalSearchResult() {
    }

    public double getScoreScale() {
        return scoreScale;
    }

    /**
     * The array holds id/score pairs; for example {5, 80, 7, 40} gives candidates with ids 5 and 7
     * scored 80 and 40, in that order.
     */
    public static LocalSearchResult init(int[] result, String oldPage, String bookname, boolean isFengmian, boolean isUseNearScorePlus, boolean isUseSolidPage, String modeStr, Boolean isContextPage) {
        LocalSearchResult localSearchResult = new LocalSearchResult();
        localSearchResult.oldPage = oldPage;
        localSearchResult.searchResultValues = SearchResultValue.loadRS(result, isFengmian, bookname);
        localSearchResult.bookName = bookname;
        localSearchResult.isFengmian = isFengmian;
        localSearchResult.isUseNearScorePlus = isUseNearScorePlus;
        localSearchResult.isUseSolidPage = isUseSolidPage;
        localSearchResult.modeStr = modeStr;
        localSearchResult.isContextPage = isContextPage;
        localSearchResult.handle();
        return localSearchResult;
    }

    /**
     * Entries without page info are skipped by loadImgs, so the candidate count can be lower than
     * the list size.
     */
    public static LocalSearchResult init(List<ImageInfo> result, String oldPage, String bookname, boolean isFengmian, boolean isUseNearScorePlus, boolean isUseSolidPage, String modeStr) {
        LocalSearchResult localSearchResult = new LocalSearchResult();
        localSearchResult.oldPage = oldPage;
        localSearchResult.searchResultValues = SearchResultValue.loadImgs(result, isFengmian);
        localSearchResult.bookName = bookname;
        localSearchResult.isFengmian = isFengmian;
        localSearchResult.isUseNearScorePlus = isUseNearScorePlus;
        localSearchResult.isUseSolidPage = isUseSolidPage;
        localSearchResult.modeStr = modeStr;
        localSearchResult.handle();
        return localSearchResult;
    }

    public String getBookName() {
        return bookName;
    }

    public boolean isFengmian() {
        return isFengmian;
    }

    /**
     * With no candidates, result becomes a fresh value with score -1 and bookName "None";
     * otherwise result is candidate 0, possibly replaced by a later winner.
     */
    public void handle() {
        time = System.currentTimeMillis();
        result = new SearchResultValue();
        result.isFengmian = isFengmian;
        ld("============>search " + modeStr + ";book name:" + bookName + ";isFenmgian:" + isFengmian);
        if (getSize() >= 1) {
            if (isFengmian) {// handle fengmian
                result = getResultByID(0);
                ld("search resuilt 0:" + result);
                // Covers are compared against the other candidates only in "net" mode; otherwise
                // candidate 0 is returned unchanged.
                if ("net".equals(modeStr))
                    result = hanldeMoreResult(result, true);
            } else {// handle content page
                int size = getSize();
                result = getResultByID(0);
                ld("search resuilt 0:" + result);
                // A negative score is treated by handleNearPage as a solid page and is adjusted
                // only when isUseSolidPage is set; negative first results are never compared with
                // the rest.
                if (result.score < 0) {
                    if (isUseSolidPage) {
                        handleNearPage(result);
                    }
                } else {
                    // Candidate 0 gets its near-page bonus first, so it competes with the others
                    // on equal terms.
                    handleNearPage(result);
                    if (size > 1) {
                        // The content-page path passes false, so candidates are compared by the
                        // score ratio in better().
                        result = hanldeMoreResult(result, false);
                    }
                }
            }
        } else {
            ld("search resuilt -1: no find ...");
            result.score = -1;
            result.bookName = "None";
        }
    }

    private void ld(String msg) {
        Logger.debug(TAG, msg);
        DocImage.ld(msg);
    }

    private void lr(String msg) {
        Logger.debug(TAG, msg);
        DocImage.lr(msg);
    }

    /**
     * Keeps a running winner across candidates 1 to size-1; each visited candidate gets its
     * bonuses as it is compared. Elapsed time is measured from the start of handle().
     */
    private SearchResultValue hanldeMoreResult(SearchResultValue first, boolean isfengmian) {
        int size = getSize();
        SearchResultValue finalSrv = first;
        for (int i = 1; i < size; i++) {
            SearchResultValue handleSRV = getResultByID(i);
            ld("search resuilt " + i + ":" + handleSRV);
            if (isfengmian) {
                finalSrv = betterFengmian(handleSRV, finalSrv, i);
            } else {
                finalSrv = better(handleSRV, finalSrv, i);
            }
        }
        long du = System.currentTimeMillis() - time;
        ld("search resuilt final ===>:" + finalSrv + ";use time:" + du + "ms");
        return finalSrv;
    }

    public SearchResultValue getResult() {
        lr("mode:" + modeStr + ";result:" + result);
        return result;
    }


    /**
     * Writes the list position into the shared object so the returned value reports its own index;
     * an id outside the list makes List.get throw.
     */
    public SearchResultValue getResultByID(int id) {
        SearchResultValue searchResultValue = searchResultValues.get(id);
        searchResultValue.index = id;
        return searchResultValue;
    }

    public int getSize() {
        return searchResultValues != null ? searchResultValues.size() : 0;
    }

    /**
     * Both arguments are page names, each resolved under the current bookName before the config
     * compares them.
     */
    private boolean isSamePage(String bookName, String newer) {
        return LocalFeatureCfg.init().isSamePage(getPageInfo(bookName), getPageInfo(newer));
    }

    /**
     * Returns the name of the config page at the old page's index plus motify. For example, a page
     * at index 3 with motify -1 gives the page at index 2. Returns null when the name is empty,
     * the page is unknown, the target index is negative, or the config has no page there.
     */
    public String getMotifyPageName(String pageName, int motify) {
        String s = null;
        if (!TextUtils.isEmpty(pageName)) {
            ImageInfo.PageInfo oldPageInfo = getPageInfo(pageName);
            int index = LocalFeatureCfg.init().getIndexByPageInfo(oldPageInfo == null ? null : oldPageInfo.getPageName());
            if (index >= 0 && index + motify >= 0) {
                ImageInfo.PageInfo pageInfo = LocalFeatureCfg.init().getPageInfoByPage(index + motify);
                if (pageInfo != null) {
                    s = pageInfo.getPageName();
                }
            }
        }
        return s;
    }

    /**
     * Page info comes from an ImageInfo built on the path "bookName/pageName".
     */
    public ImageInfo.PageInfo getPageInfo(String pageName) {
        Logger.debug(TAG, "getPageInfo:" + bookName + ";pageName:" + pageName);
        ImageInfo imageInfo = new ImageInfo(bookName + "/" + pageName);
        return imageInfo.getPageInfo();
    }

    /**
     * Checks the old, next and last pages in that order. The first page that has a type other than
     * 2 or that the config flags as solid becomes the page name with a fixed score of 20. If none
     * matches, the negative score stays.
     */
    private void handleSolidPage(SearchResultValue newer, String nextPage, String lastPage) {
        String[] pageNames = new String[]{oldPage, nextPage, lastPage};
        Logger.debug(TAG, "begin handleSolidPage,pages:" + pageNames);
        for (String pageName : pageNames) {
            if (!TextUtils.isEmpty(pageName)) {
                boolean isLikeSolid = getPageInfo(pageName).getPageType() != 2;
                boolean isSolidFromCfg = LocalFeatureCfg.init().isSolidPage(pageName);
                Logger.debug(TAG, "handleSolidPage,isLikeSolid:" + isLikeSolid + ";isSolidFromCfg:" + isSolidFromCfg);
                if (isLikeSolid || isSolidFromCfg) {
                    Logger.debug(TAG, "handle solid page ..." + pageName);
                    newer.pageName = pageName;
                    newer.score = 20;
                    break;
                }
            }
        }
    }

    /**
     * The first matching rule wins: +20 for the old page, +15 for the next page, +10 for the last
     * page, and the candidate's page name is set to that page. For example, a score of 60 matching
     * the next page becomes 75. Nothing changes when isUseNearScorePlus is off.
     */
    private void handleNearPage(SearchResultValue newer) {// plus score to the closest page
        if (isUseNearScorePlus) {//是否使用近邻页+20分策略
            if (TextUtils.isEmpty(oldPage)) {
                ImageInfo.PageInfo pageInfo = LocalFeatureCfg.init().getPageInfoByPage(0);
                if (pageInfo == null) {
                    Logger.debug(TAG, "oldPage is empty...");
                    return;
                } else {
                    oldPage = pageInfo.getPageName();
                }
            }
            String nextPage = getMotifyPageName(oldPage, 1);
            String lastPage = getMotifyPageName(oldPage, -1);
            Logger.debug(TAG, "now:" + oldPage + "; newer:" + newer.getPageName() + ";next:" + nextPage + ";last:" + lastPage);
            // Negative scores skip the neighbour bonuses and go through the solid-page check
            // instead.
            if (newer.getScore() < 0) {//solid page
                handleSolidPage(newer, nextPage, lastPage);
            } else if (isSamePage(oldPage, newer.getPageName())) {
                newer.setPageName(oldPage);
                newer.setScore(newer.getScore() + 20);
                Logger.debug(TAG, "same page ..." + newer);
            } else if (nextPage != null && isSamePage(nextPage, newer.getPageName())) {
                newer.setPageName(nextPage);
                newer.setScore(newer.getScore() + 15);
                Logger.debug(TAG, "next page ..." + newer);
            } else if (lastPage != null && isSamePage(lastPage, newer.getPageName())) {
                newer.setPageName(lastPage);
                newer.setScore(newer.getScore() + 10);
                Logger.debug(TAG, "last page ..." + newer);
            }
        }
    }

    /**
     * For example, old 90 and newer 50 give a ratio of 1.8, so old becomes 100 and is kept. Old 40
     * and newer 50 give 0.8, so newer wins. Ties keep old. The division is done in double, so a
     * newer score of 0 gives an infinite or NaN ratio rather than an exception.
     */
    private SearchResultValue better(SearchResultValue newer, SearchResultValue old, int i) {
        handleNearPage(newer);
        double sizeOfV = old.score / (double) newer.score;
        if (i == 1) {
            scoreScale = sizeOfV;
        }
        if (old.score > 10 && sizeOfV > THRESH) {// old near page,use old
            ld("size Of THRESH is big:" + sizeOfV);
            old.setScore(old.score + 10);
        } else if (old.score < newer.score) {
            old = newer;
        }
        return old;
    }


    /**
     * On the first comparison the current best also gets the bonus, once. Each newer candidate
     * gets 30 when isContextPage is true and its page is not a cover, otherwise 15 for a cover and
     * 0 for any other page. For example, with isContextPage true, an old cover at 50 becomes 65
     * and a newer non-cover at 40 becomes 70, so newer wins. Ties keep old.
     */
    private SearchResultValue betterFengmian(SearchResultValue newer, SearchResultValue old, int i) {
        handleNearPage(newer);
        if (i == 1 && old.getImageInfo() != null && old.getImageInfo().getPageInfo() != null) {
            int coverBonus = old.getImageInfo().getPageInfo().isCoverPage() ? 15 : 0;
            old.setScore(old.score + ((isContextPage == null || old.getImageInfo().getPageInfo().isCoverPage() || !isContextPage) ? coverBonus : 30));
        }
        if (newer.getImageInfo() != null) {
            int coverBonus = newer.getImageInfo().getPageInfo().isCoverPage() ? 15 : 0;
            newer.setScore(newer.score + ((isContextPage == null || newer.getImageInfo().getPageInfo().isCoverPage() || !isContextPage) ? coverBonus : 30));
        }

        if (old.score < newer.score) {
            old = newer;
        }

        return old;
    }

    /**
     * Mutable candidate whose private fields the outer class reads and writes directly.
     */
    public static class SearchResultValue {
        private int score;
        private int index;
        private String pageName;
        private String bookName;
        private boolean isFengmian;
        private ImageInfo imageInfo;

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getPageName() {
            return pageName;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Creates the ImageInfo from bookName/pageName on the first call and caches it; each call
         * copies the current score into it, so later score changes show up on the next call.
         */
        public ImageInfo getImageInfo() {
            if (imageInfo != null) {
                imageInfo.setScore(score);
                return imageInfo;
            }
            imageInfo = new ImageInfo(bookName + "/" + pageName);
            imageInfo.setScore(score);
            return imageInfo;
        }

        /**
         * Negative ids give "none"; cover ids map to book names and content ids map to page names
         * through the config.
         */
        public static String getPageNameByID(int bookNo, boolean isFengmian) {
            String imageName = "none";
            if (bookNo >= 0) {
                if (isFengmian) {
                    imageName = LocalFeatureCfg.init().getBookNameFromBookId(bookNo);
                } else {
                    imageName = LocalFeatureCfg.init().getNameFromMapping(bookNo);
                }
            }
            return imageName;
        }

        /**
         * Reads rs.length / 2 pairs, so a trailing unpaired element is ignored; for example,
         * length 5 yields two candidates.
         */
        public static List<SearchResultValue> loadRS(int[] rs, boolean isFengmian, String bookName) {
            List<SearchResultValue> ss = new ArrayList<>();
            if (rs != null && rs.length > 0) {
                for (int i = 0; i < (rs.length / 2); i++) {
                    SearchResultValue srv = new SearchResultValue();
                    srv.pageName = getPageNameByID(rs[i * 2], isFengmian);
                    srv.score = rs[i * 2 + 1];
                    srv.isFengmian = isFengmian;
                    srv.bookName = bookName;
                    ss.add(srv);
                }
            }
            return ss;
        }

        public static List<SearchResultValue> loadImgs(List<ImageInfo> imgs, boolean isFengmian) {
            List<SearchResultValue> ss = new ArrayList<>();
            if (imgs != null && imgs.size() > 0) {
                for (int i = 0; i < imgs.size(); i++) {
                    SearchResultValue srv = new SearchResultValue();
                    ImageInfo imageInfo = imgs.get(i);
                    if (imageInfo != null && imageInfo.getPageInfo() != null) {
                        srv.pageName = imageInfo.getPageInfo().getPageName();
                        // The cast truncates a fractional score toward zero.
                        srv.score = (int) imageInfo.getScore();
                        srv.isFengmian = isFengmian;
                        srv.imageInfo = imageInfo;
                        srv.bookName = imageInfo.getCartoonName();
                        ss.add(srv);
                    } else {
                        Logger.error(TAG, "getResultByID ..." + i + ";pageInfo is null ...imgs:" + imgs);
                    }
                }
            }
            return ss;
        }

        @Override
        public String toString() {
            return "SearchResultValue{" +
                    "score=" + score +
                    ", bookName='" + bookName + '\'' +
                    ", pageName='" + pageName + '\'' +
                    ", isFengmian=" + isFengmian +
                    ", imageInfo=" + imageInfo +
                    '}';
        }
    }
}
