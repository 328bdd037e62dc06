/*
 * Process-wide singleton that holds two loaded page mappings and the page index of the current
 * book, and answers id-to-name and name-to-index questions for PageSearch. loadMapping fills
 * either the book mapping, used to turn a cover match id into a book name, or the main mapping,
 * used to turn a page match id into a page name. indexBook rebuilds the page-number and page-name
 * maps plus the solid-page set from a book entity, and the neighbor and solid-page lookups read
 * from them, so it must run before those lookups give results. setBookName should come before
 * indexBook, because indexing stamps each page with the current bookName.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PageIndexManager {
    private static final String logTag = "b";
    private static PageIndexManager instance = new PageIndexManager();
    private LocalFeaMapping mainMapping;
    private LocalFeaMapping bookMapping;

    /**
     * The field is filled when the class loads, so a new instance is built here only if that field
     * is null.
     */
    public static PageIndexManager getInstance() {
        if (instance == null) {
            instance = new PageIndexManager();
        }
        return instance;
    }

    private HashMap<String, String> cache = new HashMap<>();

    public String getFeaturePath(String bookName) {
        return CartoonManager.getFeatureFilePath(bookName);
    }

    public String getFeaMappingPath(String bookName) {
        return CartoonManager.getFeatureMappingFilePath(bookName);
    }

    /**
     * 特征库中的 apk内置的 book名字
     */
    private String innerBookNames[] = {
            "阿利的红斗篷",
            "boxer_and_the_fish",
            "爸爸去上班",
            "迟到大王",
            "彩虹色的花",
            "chicken_licken",
            "cook,pot,cook!",
            "dick_and_his_cat",
            "大脚丫跳芭蕾",
            "动物绝对不应该穿衣服",
            "当我想睡的时候",
            "风到哪里去了",
            "get_the_rabbit!",
            "好安静的蟋蟀",
            "獾的礼物",
            "和甘伯伯去游河",
            "画了一匹蓝马的画家",
            "好想马上见到你",
            "I_will_get_you",
            "lots_of_nuts",
            "驴小弟变石头",
            "魔法亲亲",
            "母鸡萝丝去散步",
            "妈妈买绿豆",
            "你睡不着吗",
            "你喜欢",
            "那只深蓝色的鸟是我爸爸",
            "跑跑镇",
            "rabbit_and_the_run",
            "right_for_me",
            "run,run!",
            "生活微百科记事情",
            "生活微百科上厕所",
            "生活微百科做梦",
            "山姆和大卫去挖洞",
            "神奇变身水",
            "是谁嗯嗯在我的头上",
            "三只小猪的真实故事",
            "the_big_carrot",
            "逃家小兔",
            "the_king_and_his_wish",
            "小黑鸟",
            "小蜡笔大罢工",
            "小羊和蝴蝶",
            "小猪变形记",
            "一寸虫",
            "一园青菜成了精",
            "夜莺"
    };

    /**
     * 获取bookID对应的书名
     */
    public String getBookNameById(int bookNo) {
        // The book mapping takes precedence when it has at least one name and the id is in range;
        // otherwise the built-in list is consulted, then an empty string is returned. For a book
        // mapping of 3 names, id 1 returns its second name, while id 5 falls through to
        // innerBookNames[5].
        if (bookMapping == null || bookMapping.getPageNames() == null || bookMapping.getPageNames().size() <= 0) {
        } else {//如果fm.feaLib已经下载， 当做bookName的文件看待
            Log.d(logTag, "getBookNameFromBookId , bookNo:" + bookNo + " ... use fm.fead ..." + bookMapping);
            int count = bookMapping.getPageNames().size();
            if (bookNo >= 0 && bookNo < count) {
                return bookMapping.getPageNames().get(bookNo);
            }
        }
        if (innerBookNames != null && bookNo >= 0 && bookNo < innerBookNames.length) {
            Log.d(logTag, "getBookNameFromBookId ,use inner feafmLibs ...");
            return innerBookNames[bookNo];
        }
        return "";
    }

    /**
     * 加载特征库Mapping文件
     */
    public boolean loadMapping(String mappingFilePath, boolean isBookMapping) {
        // A missing file returns false and leaves the previously loaded mapping of that kind in
        // place. An exception during load deletes the file and clears that mapping. True is
        // returned only when the resulting mapping has at least one page name.
        File mappingFile = new File(mappingFilePath);
        if (!mappingFile.exists()) {
            Log.e(logTag, "mappingfile is not exists:" + mappingFilePath);
            return false;
        } else if (isBookMapping) {
            try {
                bookMapping = LocalFeaMapping.load(mappingFile);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag, "fm fead file broken . will delete ..." + mappingFilePath);
                mappingFile.delete();
                bookMapping = null;
            }
            return !(bookMapping == null || bookMapping.getPageNames() == null || bookMapping.getPageNames().size() <= 0);
        } else {
            try {
                mainMapping = LocalFeaMapping.load(mappingFile);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(logTag, "fead file broken . will delete ..." + mappingFilePath);
                mappingFile.delete();
                mainMapping = null;
            }
            return !(mainMapping == null || mainMapping.getPageNames() == null || mainMapping.getPageNames().size() <= 0);
        }
    }

    /**
     * 从localFeaMapping获取图片名字
     */
    public String getNameFromMapping(int noId) {
        // Returns null when no main mapping is loaded or the id is outside 0..size-1, logging
        // which case applied.
        if (mainMapping != null) {
            if (noId < 0) {
                Log.d(logTag, "getNameFromMapping:noID is small ...." + noId);
                return null;
            } else if (noId >= mainMapping.getPageNames().size()) {
                Log.d(logTag, "getNameFromMapping:noID is large ....:" + noId + "; size:" + mainMapping.getPageNames().size());
                return null;
            } else {
                String name = mainMapping.getPageNames().get(noId);
                Log.d(logTag, "getNameFromMapping:noID:" + noId + ",name:" + name);
                return name;
            }
        } else {
            Log.e(logTag, "localFeaMapping is null!!!!");
        }
        return null;
    }

    /**
     * Filled by indexBook: keys are the book's page numbers, and pageToIndex below is the reverse
     * lookup keyed by page name.
     */
    private Map<Integer, ImageInfo.PageInfo> indexToPage; //索引对照
    private Map<String, Integer> pageToIndex; //索引对照
    private Set<String> solidPages; //全白全黑的页面
    private Map<ImageInfo.PageInfo, Set<ImageInfo.PageInfo>> similarPages; //几页图片非常相似，可以认为是同一页
    private String bookName;
    private boolean useSimilar = false;

    /**
     * 获取JSON格式每页的索引
     */
    public void indexBook(CartoonBookEntity book) {
        // An absent or empty page list returns at once, leaving the maps from the previous book
        // untouched.
        List<CartoonBookEntity.PBPInfo> bypageses = book.getPagebypage();
        if (bypageses != null && bypageses.size() > 0) {
            if (useSimilar) {
                if (similarPages == null) {
                    similarPages = new HashMap<>();
                } else {
                    similarPages.clear();
                }
            }
            // Maps are cleared and reused rather than replaced, so no entry from an earlier book
            // survives a non-empty rebuild.
            if (indexToPage == null) {
                indexToPage = new HashMap<>();
            } else {
                indexToPage.clear();
            }
            if (pageToIndex == null) {
                pageToIndex = new HashMap<>();
            } else {
                pageToIndex.clear();
            }
            if (solidPages == null) {
                solidPages = new HashSet<>();
            } else {
                solidPages.clear();
            }

            for (CartoonBookEntity.PBPInfo page : bypageses) {
                // Each page's by-page data is rewritten through Utils.addBookId with the book id
                // and stamped with the current bookName before being read back. Pages without page
                // info are skipped, and a repeated page number or page name overwrites the earlier
                // entry.
                page.setBypage(Utils.addBookId(book.getBookId(), page.bypage));
                page.setBookName(bookName);
                ImageInfo.PageInfo pageInfo = page.getByPage();
                if (pageInfo != null) {
                    if (page.isSolidColor()) {
                        solidPages.add(pageInfo.getPageName());
                    }
                    indexToPage.put(page.getPage(), pageInfo);
                    pageToIndex.put(pageInfo.getPageName(), page.getPage());
                    if (useSimilar) {
                        similarPages.put(pageInfo, page.getSimilar());
                    }
                }
            }
        }
    }

    public ImageInfo.PageInfo getPageInfoByIndex(int pageNo) {
        if (indexToPage == null) {
            return null;
        }
        Log.d(logTag, "indexForIndex:" + indexToPage + ";page:" + pageNo);

        // Treats page numbers as running from 0 to size-1: a number at or above the map size
        // returns null even if it is a key, so lookups assume contiguous numbering from 0.
        if (pageNo >= 0 && pageNo < indexToPage.size()) {
            return indexToPage.get(pageNo);
        }
        return null;
    }

    public int getIndexByName(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return -1;
        }
        if (pageToIndex == null) {
            return -1;
        }
        Log.d(logTag, "indexForName:" + pageToIndex + ";pageInfo:" + pageName);
        Log.d(logTag, "get:" + pageToIndex.get(pageName));
        // Returns -1 for an empty name, before any book is indexed, or for a name not in the
        // index.
        return pageToIndex.get(pageName) != null ? pageToIndex.get(pageName) : -1;
    }

    public boolean isSamePage(ImageInfo.PageInfo p1, ImageInfo.PageInfo p2) {
        // When similarity sets were recorded for p1, only membership of p2 in that set decides and
        // names are not compared; otherwise two non-null pages match when their page names are
        // equal.
        if (similarPages != null && similarPages.get(p1) != null) {
            return similarPages.get(p1).contains(p2);
        } else {
            if (p1 == null || p2 == null) {
                Log.e(PageSearch.class.getSimpleName(), "p1 or p2 is null...." + p1 + p2);
                return false;
            } else {
                boolean rtn = p1.getPageName().equals(p2.getPageName());
                Log.d(logTag, "isSamePage:" + rtn);
                return rtn;
            }
        }
    }

    public boolean isSolidPage(String pageName) {
        if (solidPages != null) {
            return solidPages.contains(pageName);
        }
        return false;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
