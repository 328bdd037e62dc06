/*
 * Chooses the best page or cover match from a recognizer's ranked candidates, adjusting raw scores
 * with page-turn rules and cover preferences. The factories build candidates either from a flat
 * id/score array via SearchResult.fromIds or from a ready list, copy the settings, and run search
 * at once, so getResult is usable right after construction. search takes the first candidate as
 * the starting best and, depending on mode, compares later ones with pickLinear or pickBoosted;
 * both call applyPageRules, which relies on PageIndexManager having indexed the current book to
 * find the current, next and previous pages. Scores are changed in place on the candidate objects.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.doclog.ImageLogger;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PageSearch {

    private SearchResult best;
    private List<SearchResult> results;
    private String bookName;
    /**
     * Set only by pickLinear on its first comparison, as the leading score divided by the second
     * candidate's score; stays 0 when pickLinear never runs.
     */
    private double threshRatio = 0;
    private String source;
    private boolean handleSolid = false;
    private boolean autoTurn = true;
    private boolean isCoverMode;
    private String currentPage;

    private long startTime;

    public double getScaleRatio() {
        return threshRatio;
    }

    /**
     * Null means no preference; true gives non-cover candidates a 30-point boost in pickBoosted.
     */
    private Boolean preferCover;

    private PageSearch() {

    }

    /**
     * The ids array holds pairs of match id and score, which are turned into candidates before
     * search runs.
     */
    public static PageSearch newFromIds(int[] ids, String currentPage, String bookName, boolean isCoverMode, boolean autoTurn, boolean handleSolid, String source, Boolean preferCover) {
        PageSearch pageSearch = new PageSearch();
        pageSearch.currentPage = currentPage;
        pageSearch.results = SearchResult.fromIds(ids, isCoverMode, bookName);
        pageSearch.bookName = bookName;
        pageSearch.isCoverMode = isCoverMode;
        pageSearch.autoTurn = autoTurn;
        pageSearch.handleSolid = handleSolid;
        pageSearch.source = source;
        pageSearch.preferCover = preferCover;
        pageSearch.search();
        return pageSearch;
    }

    public static PageSearch newFromResults(List<SearchResult> results, String currentPage, String bookName, boolean isCoverMode, boolean autoTurn, boolean handleSolid, String source, Boolean preferCover) {
        PageSearch pageSearch = new PageSearch();
        pageSearch.currentPage = currentPage;
        pageSearch.results = results;
        pageSearch.bookName = bookName;
        pageSearch.isCoverMode = isCoverMode;
        pageSearch.autoTurn = autoTurn;
        pageSearch.handleSolid = handleSolid;
        pageSearch.source = source;
        pageSearch.preferCover = preferCover;
        pageSearch.search();
        return pageSearch;
    }

    public String getBookName() {
        return bookName;
    }

    private final static String logTag = "c";

    private void logSearch(String message) {
        Log.d(logTag, message);
        ImageLogger.logDebugMessage(message);
    }

    private void logResult(String message) {
        Log.d(logTag, message);
        ImageLogger.logResult(message);
    }

    /**
     * 计算结果
     */
    public void search() {

        // With no candidates, a new result with score -1 and book name "None" becomes best. In
        // cover mode the first candidate wins unless source is "net", where later ones are
        // compared through pickBoosted. Otherwise the first candidate gets the page rules and
        // later ones are compared through pickLinear; a negative first score ends the search at
        // that candidate, which gets solid-page handling only when handleSolid is set.
        startTime = System.currentTimeMillis();
        best = new SearchResult();
        best.isCover = isCoverMode;
        logSearch("============>search " + source + ";book name:" + bookName + ";isFenmgian:" + isCoverMode);
        if (getResultCount() < 1) {
            logSearch("search resuilt -1: no find ...");
            best.score = -1;
            best.bookName = "None";
        } else if (isCoverMode) {
            best = getResultAt(0);
            logSearch("search resuilt 0:" + best);
            if ("net".equals(source)) {
                best = searchRest(best, true);
            }
        } else {
            int resultCount = getResultCount();
            best = getResultAt(0);
            logSearch("search resuilt 0:" + best);
            if (best.score < 0) {
                if (handleSolid) {
                    applyPageRules(best);
                }
                return;
            }
            applyPageRules(best);
            if (resultCount > 1) {
                best = searchRest(best, false);
            }
        }
    }

    /**
     * Compares candidates 1..n-1 in order against the running winner, which each picker may also
     * re-score; isOld selects pickBoosted, used in cover mode, instead of pickLinear.
     */
    private SearchResult searchRest(SearchResult bestParam, boolean isOld) {
        SearchResult best = bestParam;
        int resultCount = getResultCount();
        for (int i = 1; i < resultCount; i++) {
            SearchResult resultValue = getResultAt(i);
            logSearch("search resuilt " + i + ":" + resultValue);
            if (isOld) {
                best = pickBoosted(resultValue, best, i);
            } else {
                best = pickLinear(resultValue, best, i);
            }
        }

        long useTime = System.currentTimeMillis() - startTime;
        logSearch("search resuilt final ===>:" + best + ";use time:" + useTime + "ms");
        return best;
    }

    public SearchResult getResult() {
        logResult("mode:" + source + ";result:" + best);
        return best;
    }

    /**
     * Stamps each fetched candidate with its position, so getIndex reflects where it was last read
     * from.
     */
    public SearchResult getResultAt(int i) {
        SearchResult resultValue = results.get(i);
        resultValue.index = i;
        return resultValue;
    }

    public int getResultCount() {
        int resultCount = 0;
        if (results != null) {
            resultCount = results.size();
        }
        return resultCount;
    }

    /**
     * 是否相同
     */
    private boolean isSamePageName(String oldPage, String newPage) {
        // Resolves both names to page info from the book's local data and defers to
        // PageIndexManager.isSamePage, so missing info for the older page makes the two count as
        // different.
        ImageInfo.PageInfo p1 = getPageInfo(oldPage);
        ImageInfo.PageInfo p2 = getPageInfo(newPage);
        PageIndexManager nameIndex = PageIndexManager.getInstance();
        return nameIndex.isSamePage(p1, p2);
    }

    /**
     * find next or last
     *
     * @param direction -1 前一页
     *                  1 下一页
     */
    public String getNeighborPage(String pageName, int direction) {
        // Looks the page up in the indexed book and returns the name at its page number plus
        // direction; for page number 4 and direction -1 the result is the name at 3. Returns null
        // for an empty name, an unindexed page, going back from page 0, or a target beyond the
        // index.
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        ImageInfo.PageInfo pageInfo = getPageInfo(pageName);
        PageIndexManager nameIndex = PageIndexManager.getInstance();

        int id = nameIndex.getIndexByName(pageInfo != null ? pageInfo.getPageName() : null);
        int nextId = -100;
        if (id >= 0 && (nextId = id + direction) >= 0) {
            ImageInfo.PageInfo nextPage = nameIndex.getPageInfoByIndex(nextId);
            if (nextPage != null) {
                return nextPage.getPageName();
            }
        }

        return null;
    }

    /**
     * 获取本地JSON上的 页面的信息
     */
    public ImageInfo.PageInfo getPageInfo(String pageName) {

        ImageInfo.PageInfo result = null;
        Log.d(logTag, "getPageInfo:" + bookName + ";pageName:" + pageName);
        // Page info comes from an ImageInfo built on the path bookName/pageName, so it depends on
        // bookName being set for this search.
        ImageInfo imageInfo = new ImageInfo(bookName + "/" + pageName);
        result = imageInfo.getPageInfo();
        return result;
    }

    /**
     * Tries the current, next and previous pages in that order and takes the first that either has
     * page info with a page type other than 2 or is marked solid by the index; that page's name
     * replaces the candidate's and its score becomes 20. If none qualifies, the candidate is left
     * unchanged.
     */
    private void handleSolidPage(SearchResult oldBest, String nextPageName, String lastPageName) {
        String[] solidPageNames = new String[]{currentPage, nextPageName, lastPageName};
        Log.d(logTag, "begin handleSolidPage,pages:" + solidPageNames);
        for (String solidPName : solidPageNames) {
            if (!TextUtils.isEmpty(solidPName)) {
                boolean isSolidLike = true;
                ImageInfo.PageInfo solidInfo = getPageInfo(solidPName);
                isSolidLike = solidInfo != null && solidInfo.getPageType() != 2;
                boolean isSolid = PageIndexManager.getInstance().isSolidPage(solidPName);
                Log.d(logTag, "handleSolidPage,isLikeSolid:" + isSolidLike + ";isSolidFromCfg:" + isSolid);
                if (isSolidLike || isSolid) {
                    Log.d(logTag, "handle solid page ..." + solidPName);
                    oldBest.pageName = solidPName;
                    oldBest.score = 20;
                    break;
                }
            }
        }
    }

    /**
     * 应用翻页规则，计算结果。
     * 1. 与当前页面相同+20（主界面忙时+10）
     * 2. 与下一页相同+15（主界面忙时不加）
     * 3. 与上一页相同+10（主界面忙时不加）
     *
     * @param resultValue 要加分的搜索结果
     */
    private void applyPageRules(SearchResult resultValue) {
        // With autoTurn off, scores stay as the recognizer gave them.
        if (!autoTurn) {
            return;
        }

        // Without a current page, the page numbered 0 in the index stands in for it; with no index
        // the rules are skipped.
        if (TextUtils.isEmpty(currentPage)) {
            ImageInfo.PageInfo oldPage = PageIndexManager.getInstance().getPageInfoByIndex(0);
            if (oldPage == null) {
                Log.d(logTag, "oldPage is empty...");
                return;
            }
            currentPage = oldPage.getPageName();
        }

        String nextPageName = getNeighborPage(currentPage, 1);
        String lastPageName = getNeighborPage(currentPage, -1);
        Log.d(logTag, "now:" + currentPage + "; newer:" + resultValue.getPageName() + ";next:" + nextPageName + ";last:" + lastPageName);
        // A negative score skips the bonuses and goes to solid-page handling, which may replace
        // the page and set the score to 20.
        if (resultValue.getScore() < 0) {
            handleSolidPage(resultValue, nextPageName, lastPageName);
            return;
        }
        // Only the first matching rule applies. While the main screen is busy the current page
        // still gets +10 but next and previous pages get nothing, so a candidate scored 40 that
        // matches the next page ends at 55 when idle and stays at 40 when busy.
        if (isSamePageName(currentPage, resultValue.getPageName())) {
            if (MainPageManager.getInstance().isMainFragmentBusy()) {
                resultValue.setScore(resultValue.getScore() + 10);
            } else {
                resultValue.setScore(resultValue.getScore() + 20);
            }
            Log.d(logTag, "same page ..." + resultValue);
        } else if (nextPageName != null && isSamePageName(nextPageName, resultValue.getPageName())) {
            if (MainPageManager.getInstance().isMainFragmentBusy()) {
                return;
            } else {
                resultValue.setScore(resultValue.getScore() + 15);
            }
            Log.d(logTag, "next page ..." + resultValue);
        } else if (lastPageName != null && isSamePageName(lastPageName, resultValue.getPageName())) {
            if (MainPageManager.getInstance().isMainFragmentBusy()) {
                return;
            } else {
                resultValue.setScore(resultValue.getScore() + 10);
            }
            Log.d(logTag, "last page ..." + resultValue);
        }
    }

    /**
     * 按无序计算结果
     */
    private SearchResult pickLinear(SearchResult resultValue, SearchResult best, int i) {
        // Scores the challenger first, then compares. If best scores over 10 and more than 1.5
        // times the challenger, best keeps its place and gains 10: best 30 against 15 gives ratio
        // 2.0 and best becomes 40, and this can repeat for each later challenger. A zero
        // challenger score makes the double ratio infinite, which counts as large. Ties keep the
        // current best.
        applyPageRules(resultValue);
        double thresh = (0.0 + best.score) / resultValue.score;
        if (i == 1) {
            threshRatio = thresh;
        }
        if (best.score > 10 && thresh > 1.5) {
            logSearch("size Of THRESH is big:" + thresh);
            best.setScore(best.score + 10);
            return best;
        } else if (best.score < resultValue.score) {
            return resultValue;
        } else {
            return best;
        }
    }

    /**
     * 按权重计算结果
     */
    private SearchResult pickBoosted(SearchResult resultValue, SearchResult best, int index) {
        // On the first comparison the starting best gets the same boost as each challenger: +15
        // for a cover page, or +30 for a non-cover page when preferCover is true, nothing
        // otherwise. Candidates whose image info has no page info get no boost. Ties keep the
        // current best.
        applyPageRules(resultValue);
        if (index == 1) {
            if (best.getImageInfo() != null && best.getImageInfo().getPageInfo() != null) {
                int boost1 = best.getImageInfo().getPageInfo().isCoverPage() ? 15 : 0;
                int boost2 = boost1;
                if (preferCover != null && !best.getImageInfo().getPageInfo().isCoverPage() && preferCover) {
                    boost2 = 30;
                }
                best.setScore(best.score + boost2);
            }
        }
        if (resultValue.getImageInfo() != null && resultValue.getImageInfo().getPageInfo() != null) {
            int boost1 = resultValue.getImageInfo().getPageInfo().isCoverPage() ? 15 : 0;
            int boost2 = boost1;
            if (preferCover != null && !resultValue.getImageInfo().getPageInfo().isCoverPage() && preferCover) {
                boost2 = 30;
            }
            resultValue.setScore(resultValue.score + boost2);
        }
        if (best.score >= resultValue.score) {
            return best;
        } else {
            return resultValue;
        }
    }

    /**
     * One candidate: match id, page name, score and cover flag. getImageInfo builds its ImageInfo
     * lazily from bookName/pageName and copies the current score into it on every call, so image
     * info read later sees score changes.
     */
    public static class SearchResult {
        public String bookName;
        private int score;
        private int index;
        private String pageName;
        private boolean isCover;
        private ImageInfo imageInfo;
        private int mark; //the feature id that matched, for the native check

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

        public int getMark() {
            return mark;
        }

        /** The page's name, "none" when nothing matched. */
        public String getPageUrl() {
            return pageName;
        }

        public int getPageNum() {
            // getImageInfo never returns null, but missing page info or page number yields 0.
            ImageInfo.PageInfo info = getImageInfo().getPageInfo();
            return info == null || info.getPageNum() == null ? 0 : info.getPageNum();
        }

        public int getIndex() {
            return index;
        }

        public ImageInfo getImageInfo() {
            if (imageInfo != null) {
                imageInfo.setScore(score);
                return imageInfo;
            } else {
                imageInfo = new ImageInfo(bookName + "/" + pageName);
                imageInfo.setScore(score);
                return imageInfo;
            }
        }

        /**
         * 根据对比结果返回图片名字
         *
         * @param reliableId
         * @param isFengmian 是否是封面
         * @return
         */
        public static String pageNameFor(int reliableId, boolean isFengmian) {
            // Ids below 0 give "none". Cover ids resolve through the book mapping and page ids
            // through the main mapping, and when a book is open the name is passed through
            // Utils.addBookId with that book's id.
            String pageName = "none";

            if (reliableId >= 0) {
                if (isFengmian) {
                    pageName = PageIndexManager.getInstance().getBookNameById(reliableId);
                } else {
                    pageName = PageIndexManager.getInstance().getNameFromMapping(reliableId);
                }
                CartoonBookEntity book = CartoonBookManager.getInstance().getBook();
                if (book != null) {
                    int bookId = book.getBookId();
                    pageName = Utils.addBookId(bookId, pageName);
                }
            }
            return pageName;
        }

        /**
         * 转换为SearchResultValue格式
         *
         * @param reliableIds [<res[0],score[0], <res[1],score[1], <res[2],score[2]]]
         * @param isFengmian  是否为封面
         * @param book        绘本名
         * @return
         */
        public static List<SearchResult> fromIds(int[] reliableIds, boolean isFengmian, String book) {
            List<SearchResult> results = new ArrayList<SearchResult>();
            // Reads the array as id, score pairs, ignoring an odd trailing element. For [7, 80, 3,
            // 55, 9] two candidates are made: id 7 with score 80 and id 3 with score 55.
            if (reliableIds != null && reliableIds.length > 0) {
                for (int i = 0; i < reliableIds.length / 2; i++) {
                    SearchResult resultValue = new SearchResult();
                    resultValue.pageName = pageNameFor(reliableIds[2 * i], isFengmian);
                    resultValue.score = reliableIds[2 * i + 1];
                    resultValue.mark = reliableIds[2 * i];
                    resultValue.isCover = isFengmian;
                    resultValue.bookName = book;
                    results.add(resultValue);
                }
            }
            return results;
        }

        @Override
        public String toString() {
            return "SearchResultValue{" +
                    "score=" + score +
                    ", bookName='" + bookName + '\'' +
                    ", pageName='" + pageName + '\'' +
                    ", isFengmian=" + isCover +
                    ", imageInfo=" + imageInfo +
                    '}';
        }
    }
}
