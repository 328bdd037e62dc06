/*
 * Process-wide settings cache backed by the SharedPreferences file "JaltalorTemporaryProperty".
 * The constructor loads every value with a default. save replaces the in-memory values and commits
 * all of them in one edit, and the getters read only memory. The module list is stored as raw text
 * and parsed into a ModelSet both on load and on save.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 功能描述 临时属性
 */

public class TemporaryProperty {
    private static TemporaryProperty instance;
    private final SharedPreferences prefs;

    /**
     * These initial values are overwritten in the constructor by the stored values, or by the same
     * defaults.
     */
    private boolean showXmlyCategory = false;
    private int industryId = 0;
    private int hotWordCategoryId = 0;

    private ModelSet modelSet;
    private int generalizeApp;
    /**
     * Stored as given; it is "1,2,3" when nothing has been saved.
     */
    private String payType;

    private TemporaryProperty(Context context) {
        // Values are read only here, so edits to this file made outside save do not reach the
        // fields.
        prefs = context.getSharedPreferences("JaltalorTemporaryProperty", Context.MODE_PRIVATE);
        showXmlyCategory = prefs.getBoolean("showXmlyCategory", false);
        industryId = prefs.getInt("industryId", 0);
        hotWordCategoryId = prefs.getInt("hotWordCategoryId", 0);
        String modelList = prefs.getString("showModelList", "");
        // An empty string yields an empty ModelSet, so every has and is check returns false.
        modelSet = new ModelSet(modelList);
        generalizeApp = prefs.getInt("isGeneralizeApp", 0);
        payType = prefs.getString("payType", "1,2,3");
    }

    /**
     * Fields change before the commit, so readers see the new values even if the write fails. A
     * null modelList gives an empty ModelSet, and because putString with null removes the key, it
     * loads back later as the empty default.
     */
    public void save(boolean showXmlyCategory, int industryId, int hotWordCategoryId, String modelList, int isGeneralizeApp, String payType) {
        this.showXmlyCategory = showXmlyCategory;
        this.industryId = industryId;
        this.hotWordCategoryId = hotWordCategoryId;
        this.modelSet = new ModelSet(modelList);
        this.generalizeApp = isGeneralizeApp;
        this.payType = payType;
        prefs.edit()
                .putBoolean("showXmlyCategory", showXmlyCategory)
                .putInt("industryId", industryId)
                .putInt("hotWordCategoryId", hotWordCategoryId)
                .putString("showModelList", modelList)
                .putInt("isGeneralizeApp", isGeneralizeApp)
                .putString("payType", payType)
                .commit();
    }

    public int getIndustryId() {
        return industryId;
    }

    public int getHotWordCategoryId() {
        return hotWordCategoryId;
    }

    /**
     * 行业 id 为 16 时返回 true
     */
    public boolean isSpecialIndustry() {
        return getIndustryId() == 16;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Uses the application context, and only the context of the first caller matters.
     */
    public static TemporaryProperty getInstance(Context context) {
        if (instance == null)
            instance = new TemporaryProperty(context.getApplicationContext());
        return instance;
    }

    /**
     * 以 "|" 分隔的模块 id 集合
     */
    public static class ModelSet {
        /**
         * A HashSet of the parsed ids, so duplicates collapse and order is lost.
         */
        private final Set<Integer> ids = new HashSet<>();

        public ModelSet(String modelList) {
            if (!TextUtils.isEmpty(modelList)) {
                // The pipe is escaped because split takes a regex; "5| 7|8|5" yields {5, 7, 8}
                // after trimming.
                String[] modelArrays = modelList.split("\\|");
                String id;
                for (String modelArray : modelArrays) {
                    id = modelArray.trim();
                    int intValue = DensityUtils.parseInt(id);
                    // Entries that parse to 0 are dropped, so id 0 can never be present.
                    if (intValue != 0)
                        ids.add(intValue);
                }
            }
        }

        // The sections of a channel page by name (used by the audio platform UI): 5 the baby
        // header, 7 operation cards, 8 recommendations, 9 follow, 10 category albums, 11 their
        // header; 1 the user avatar, 2 search, 3 navigation, 4 knowledge card, 6 banner.
        public boolean hasLoginHeader() {
            // Tests id 5, the same id as isShowBabyHeader and hasOption5, so all three always
            // agree.
            return ids.contains(5);
        }

        public boolean isShowBabyHeader() {
            return ids.contains(5);
        }

        public boolean hasOperationCards() {
            return ids.contains(7);
        }

        public boolean hasRecommend() {
            return ids.contains(8);
        }

        public boolean hasFollow() {
            return ids.contains(9);
        }

        public boolean hasCategoryAlbums() {
            return ids.contains(10);
        }

        public boolean hasCategoryHeader() {
            return ids.contains(11);
        }

        /**
         * Each hasOptionN tests id N directly, giving the same answer as the named checks for ids
         * 5 and 7 to 11.
         */
        public boolean hasOption1() {
            return ids.contains(1);
        }

        public boolean hasOption2() {
            return ids.contains(2);
        }

        public boolean hasOption3() {
            return ids.contains(3);
        }

        public boolean hasOption4() {
            return ids.contains(4);
        }

        public boolean hasOption5() {
            return ids.contains(5);
        }

        public boolean hasOption6() {
            return ids.contains(6);
        }

        public boolean hasOption7() {
            return ids.contains(7);
        }

        public boolean hasOption8() {
            return ids.contains(8);
        }

        public boolean hasOption9() {
            return ids.contains(9);
        }

        public boolean hasOption10() {
            return ids.contains(10);
        }

        public boolean hasOption11() {
            return ids.contains(11);
        }
    }

}
