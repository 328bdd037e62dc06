/*
 * Holds the cartoon feature state behind one shared instance returned by init(): a cover mapping
 * and a page mapping loaded by initMapping, a built-in fallback list of book names, and page
 * lookup maps rebuilt from a PBPInfo list by initPBPInfos. Book numbers resolve through the cover
 * mapping first and then the built-in list. Page numbers resolve to names through the page
 * mapping, and getLocalPageInfo builds an ImageInfo from them. setCurBookName should be called
 * before initPBPInfos, which stamps each PBPInfo with the current name, and initMapping with false
 * must succeed before page-name lookups return anything.
 */
package com.lannezo.robot.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.logging.Logger;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeaMapping;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalFeatureCfg {

    private static final String TAG = LocalFeatureCfg.class.getSimpleName();
    private static LocalFeatureCfg ins = new LocalFeatureCfg();
    public static LocalFeatureCfg init() {
        if (ins == null) {
            ins = new LocalFeatureCfg();
        }
        return ins;
    }

    /**
     * readyLib fills feaLibs on first use; names that are not in it return null.
     */
    public String getLocalFeatureNameByCatoonName(String catoonName) {
        // Since readyLib is the only writer, "fengmian" is the only name that yields a non-null
        // result.
        readyLib();
        return feaLibs.get(catoonName);
    }

    public String getLocalFeaturePathByCatoonName(String catoonName) {
        return CartoonManager.getFeatureFilePath(catoonName);
    }
    public String getLocalFeatureMappingPathByCatoonName(String catoonName) {
        return CartoonManager.getFeatureMappingFilePath(catoonName);
    }

    private HashMap<String,String> feaLibs = new HashMap<>();

    /**
     * A book's number is its position in this array; getBookNameFromBookId reads it when the cover
     * mapping cannot answer.
     */
    private String[] feafmLibs = new String[]{
            "阿利的红斗篷", "boxer_and_the_fish", "爸爸去上班", "迟到大王", "彩虹色的花", "chicken_licken",
            "cook,pot,cook!", "dick_and_his_cat", "大脚丫跳芭蕾", "动物绝对不应该穿衣服", "当我想睡的时候",
            "风到哪里去了", "get_the_rabbit!", "好安静的蟋蟀", "獾的礼物", "和甘伯伯去游河", "画了一匹蓝马的画家",
            "好想马上见到你", "I_will_get_you", "lots_of_nuts", "驴小弟变石头", "魔法亲亲", "母鸡萝丝去散步",
            "妈妈买绿豆", "你睡不着吗", "你喜欢", "那只深蓝色的鸟是我爸爸", "跑跑镇", "rabbit_and_the_run",
            "right_for_me", "run,run!", "生活微百科记事情", "生活微百科上厕所", "生活微百科做梦",
            "山姆和大卫去挖洞", "神奇变身水", "是谁嗯嗯在我的头上", "三只小猪的真实故事", "the_big_carrot",
            "逃家小兔", "the_king_and_his_wish", "小黑鸟", "小蜡笔大罢工", "小羊和蝴蝶", "小猪变形记", "一寸虫", "一园青菜成了精", "夜莺"
    };

    /**
     * indexForName and indexForIndex mirror each other and are rebuilt together by initPBPInfos.
     */
    private Map<String, Integer> indexForName;// pageName,index
    private Map<Integer, ImageInfo.PageInfo> indexForIndex;// index,pageInfo
    /**
     * Filled only while IS_USE_SIMILAR_PAGE is true; while it stays null, isSamePage falls back to
     * comparing page names.
     */
    private Map<ImageInfo.PageInfo, Set<ImageInfo.PageInfo>> pbpInfoMapping;
    private Set<String> solidPageSet;
    private LocalFeaMapping localFeaMapping;

    //fm==
    private LocalFeaMapping fmFeaMapping;

    // 索引 ：页码 (0->n）
    // value :页名、featname...（idName）
    public String getBookNameFromBookId(int bookNo) {
        // The cover mapping is used only when it has names and bookNo is within its size. For
        // example, with 5 cover names, bookNo 7 falls through to feafmLibs[7], and a negative or
        // too-large number returns an empty string.
        if (fmFeaMapping != null && fmFeaMapping.getPageNames() != null &&
                fmFeaMapping.getPageNames().size() > 0) {
            Logger.debug(TAG, "getBookNameFromBookId , bookNo:" + bookNo + " ... use fm.fead ..." + fmFeaMapping);
            int fbookno = fmFeaMapping.getPageNames().size();
            if (bookNo >= 0 && bookNo < fbookno) {
                return fmFeaMapping.getPageNames().get(bookNo);
            }
        }

        String bn = "";
        if (feafmLibs != null && bookNo >= 0 && bookNo < feafmLibs.length) {
            Logger.debug(TAG, "getBookNameFromBookId ,use inner feafmLibs ...");
            bn = feafmLibs[bookNo];
        }
        return bn;
    }

    /**
     * Only this one name is recognised; each call returns a new Book with id 3, and any other name
     * yields null.
     */
    public BookQueryResult.Book getBookByName(String name) {
        if ("小猪变形记".equals(name)) {
            BookQueryResult.Book book = new BookQueryResult.Book();
            book.id = 3;
            book.name = name;
            book.url = "http://cdn.example/小猪变形记160509.etcb";
            return book;
        }
        return null;
    }

    /**
     * isFengMian picks which field receives the mapping: the cover mapping or the page mapping. On
     * a load exception the file is deleted; the cover field keeps its previous value and the page
     * field is cleared.
     */
    public boolean initMapping(String mappingPath, boolean isFengMian) {
        boolean isInit = true;

        File f = new File(mappingPath);

        if (!f.exists()) {
            isInit = false;
            Logger.error(TAG, "mappingfile is not exists:" + mappingPath);
            return isInit;
        }

        if(isFengMian) {
            try {
                fmFeaMapping = LocalFeaMapping.load(f);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "fm fead file broken . will delete ..." + mappingPath);
                f.delete();
            }
            if (fmFeaMapping == null || fmFeaMapping.getPageNames() == null || fmFeaMapping.getPageNames().size() <= 0) {
                isInit = false;
            }
        } else {
            try {
                localFeaMapping = LocalFeaMapping.load(f);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "fead file broken . will delete ..." + mappingPath);
                localFeaMapping = null;
                f.delete();
            }
            if (localFeaMapping == null || localFeaMapping.getPageNames() == null || localFeaMapping.getPageNames().size() <= 0) {
                isInit = false;
            }
        }
        return isInit;
    }

    /**
     * Needs a page mapping from initMapping with false. For example, with 10 names, noID 10 or -1
     * returns null, as does a missing mapping.
     */
    public String getNameFromMapping(int noID) {
        String imageName = null;
        if (localFeaMapping != null) {
            if (noID < 0) {
                Logger.debug(TAG, "getNameFromMapping:noID is small ...." + noID);
                return imageName;
            }
            if (noID >= localFeaMapping.getPageNames().size()) {
                Logger.debug(TAG, "getNameFromMapping:noID is large ....:" + noID + "; size:" + localFeaMapping.getPageNames().size());
                return imageName;
            }
            imageName = localFeaMapping.getPageNames().get(noID);
            Logger.debug(TAG, "getNameFromMapping:noID:" + noID + ",name:" + imageName);
        } else {
            Logger.error(TAG, "localFeaMapping is null!!!!");
        }
        return imageName;
    }

    /**
     * While false, pbpInfoMapping is neither created nor filled.
     */
    private boolean IS_USE_SIMILAR_PAGE = false;

    /**
     * A null or empty list returns at once and leaves the previous maps untouched. Otherwise all
     * maps are cleared and rebuilt. Entries without page info are skipped after they have been
     * stamped with the book name, and for repeated page numbers or names the later entry
     * overwrites the earlier one.
     */
    public void initPBPInfos(List<CartoonBookEntity.PBPInfo> pbPInfoList) {
        if (pbPInfoList == null || pbPInfoList.size() <= 0) {
            return;
        }

        if (IS_USE_SIMILAR_PAGE) {
            if (pbpInfoMapping == null) {
                pbpInfoMapping = new HashMap<>();
            } else {
                pbpInfoMapping.clear();
            }
        }

        if (indexForIndex == null) {
            indexForIndex = new HashMap<>();
        } else {
            indexForIndex.clear();
        }

        if (indexForName == null) {
            indexForName = new HashMap<>();
        } else {
            indexForName.clear();
        }

        if (solidPageSet == null) {
            solidPageSet = new HashSet<>();
        } else {
            solidPageSet.clear();
        }

        for (int i = 0; i < pbPInfoList.size(); i++) {
            CartoonBookEntity.PBPInfo pbpInfo = pbPInfoList.get(i);
            pbpInfo.setBookName(curBookName);

            ImageInfo.PageInfo pageInfo = pbpInfo.getByPage();
            if (pageInfo == null) {
                continue;
            }
            if (pbpInfo.isSolidColor()) {
                solidPageSet.add(pageInfo.getPageName());
            }

            indexForIndex.put(pbpInfo.getPage(), pageInfo);
            indexForName.put(pageInfo.getPageName(), pbpInfo.getPage());
            if (IS_USE_SIMILAR_PAGE) {
                pbpInfoMapping.put(pageInfo, pbpInfo.getSimilar());
            }
        }
    }

    /**
     * The page must lie between 0 and the map size minus 1. For example, 4 entries keyed 0 to 3
     * accept pages 0 to 3 only, and a missing key still yields null.
     */
    public ImageInfo.PageInfo getPageInfoByPage(int page) {
        if (indexForIndex != null) {
            Logger.debug(TAG, "indexForIndex:" + indexForIndex + ";page:" + page);
            if (page >= 0 && page < indexForIndex.size()) {
                return indexForIndex.get(page);
            }
        }
        return null;
    }

    /**
     * Returns -1 for an empty name, before initPBPInfos has built the map, or for an unknown name.
     */
    public int getIndexByPageInfo(String pageName) {
        if (!TextUtils.isEmpty(pageName) && indexForName != null) {
            Logger.debug(TAG, "indexForName:" + indexForName + ";pageInfo:" + pageName);
            Logger.debug(TAG, "get:" + indexForName.get(pageName));
            return indexForName.get(pageName) != null ? indexForName.get(pageName) : -1;
        }
        return -1;
    }

    /**
     * When the similar-page map has an entry for p1, membership of p2 in that set decides the
     * result; otherwise two non-null pages match when their page names are equal, and a null page
     * gives false.
     */
    public boolean isSamePage(ImageInfo.PageInfo p1, ImageInfo.PageInfo p2) {
        if (pbpInfoMapping != null && pbpInfoMapping.get(p1) != null) {
            return pbpInfoMapping.get(p1).contains(p2);
        } else if (p1 != null && p2 != null) {
            boolean result = p1.getPageName().equals(p2.getPageName());
            Logger.debug(TAG, "isSamePage:" + result);
            return result;
        } else {
            Logger.error(LocalSearchResult.class.getSimpleName(), "p1 or p2 is null...." + p1 + p2);
            return false;
        }
    }

    /**
     * Returns false until initPBPInfos has run with a non-empty list.
     */
    public boolean isSolidPage(String pageName) {
        if (solidPageSet != null) {
            return solidPageSet.contains(pageName);
        }
        return false;
    }

    private String curBookName;
    public String getCurBookName() {
        return curBookName;
    }

    public void setCurBookName(String curBookName) {
        this.curBookName = curBookName;
    }

    /**
     * Refills only when the map is empty, and always with the single cover entry.
     */
    private void readyLib() {
        if (feaLibs == null || feaLibs.isEmpty()) {
            feaLibs = new HashMap<>();
            feaLibs.put("fengmian","fengmian4.fea");
        }
    }

    // 直接构造一个bookdata
    public ImageInfo getLocalPageInfo(String bookName, int sn, boolean isFengmian) {

        ImageInfo imageInfo = null;
        if (isFengmian) {

            imageInfo = new ImageInfo(bookName);
            imageInfo.setCartoonName(bookName);
            ImageInfo.PageInfo pageInfo = new ImageInfo.PageInfo();
            pageInfo.setBookName(bookName);
            pageInfo.setPageType(1);
            pageInfo.setPageNum(1);
            pageInfo.setPageContent("r");
            imageInfo.setPageInfo(pageInfo);
        } else {
            String imageName = getNameFromMapping(sn);
            if (imageName == null) {
                Logger.error(TAG, "image name is null ......");
                return null;
            }
            Logger.debug(TAG, "getLocalPageInfo imageName:" + imageName);
            imageInfo = new ImageInfo(bookName + "/" + imageName);
        }
        return imageInfo;
    }
}
