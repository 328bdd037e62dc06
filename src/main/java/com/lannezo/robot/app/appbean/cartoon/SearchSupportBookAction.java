/*
 * Paged request for books filtered by status and type.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class SearchSupportBookAction extends BaseActionData {
    public int status; //0全部，1已选，2未选
    public int type; //绘本分类 0：全部，1：英文，2：社会，3：艺术，4：科学，5：习惯，6：品格
    public Integer bookindex;
    public int pageindex;
    public int pagesize;

    /**
     * Values for type. ALL through CHARACTER run 0 to 6, as listed on the field; NEW is 8 and
     * NO_SYSTEMAUDIO is 9 but they are declared in the opposite order, so match on the value
     * rather than on the order of declaration.
     */
    public static final int BOOKCLASSIFY_ALL = 0;
    public static final int BOOKCLASSIFY_ENGLISH = 1;
    public static final int BOOKCLASSIFY_SOCIETY = 2;
    public static final int BOOKCLASSIFY_ART = 3;
    public static final int BOOKCLASSIFY_SCIENCE = 4;
    public static final int BOOKCLASSIFY_HABIT = 5;
    public static final int BOOKCLASSIFY_CHARACTER = 6;
    public static final int BOOKCLASSIFY_NO_SYSTEMAUDIO = 9;
    public static final int BOOKCLASSIFY_NEW = 8;
}
