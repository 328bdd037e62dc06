package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;
import com.lannezo.robot.sdk.app.doclog.ImageLogger;
import com.lannezo.robot.sdk.app.api.ApiUrls;

/**
 * Identification result for one image. The name "book/page.ext" is split into the book name and
 * page info.
 */
public class ImageInfo {
    private static final String TAG = "ImageInfo";
    private String cartoonName;
    private String imgName;
    private String cartoonInfo;
    private String name;
    private String uri;

    private EvPoint fingerPoint;

    //服务器返回结果图片
    private String resultImg;

    private float score;

    private ShowType showType;

    private PageInfo pageInfo;


    /**
     * A parse failure is only logged, so the object can be left with some fields unset.
     */
    public ImageInfo(String imageName) {
        try {
            handleName(imageName);
        } catch (Exception e) {
            e.printStackTrace();
            ImageLogger.logResult("ImageInfo handleName crash ...imageName:" + imageName);
        }
    }

    public String getPathName() {
        return name;
    }

    public void setPathName(String pathName) {
        this.name = pathName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public String getImgName() {
        return imgName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Adds the server host and "/result/" in front of the stored file name; null stays null.
     */
    public String getResultImg() {
        return (null == resultImg ? null : ApiUrls.baseUrl + "/result/" + resultImg);
    }

    public void setResultImg(String resultImg) {
        this.resultImg = resultImg;
    }

    public EvPoint getFingerPoint() {
        return fingerPoint;
    }

    public void setFingerPoint(EvPoint fingerPoint) {
        this.fingerPoint = fingerPoint;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public boolean isCard() {
        return showType == ShowType.card;
    }

    public boolean isCartoon() {
        return showType == ShowType.cartoonName;
    }

    public boolean isFinger() {
        return showType == ShowType.finger;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /**
     * Example: "book/2_1_6_l.jpg" gives cartoonName "book", imgName "2_1_6_l", type 1, number 6
     * and content "l". The first part is not read. Only a bare "card" as the book part gives the
     * card type.
     */
    private void handleName(String imageName) {

        Log.d(TAG, "handleName:" + imageName);
        if (TextUtils.isEmpty(imageName)) {
            return;
        }
        this.cartoonInfo = imageName;

        name = imageName;
        String[] ns = imageName.split("/");
        if (null == ns || ns.length < 2) {
            cartoonName = imageName;
        } else {
            if (ns.length >= 2) {
                cartoonName = ns[0];
                imgName = ns[1];
            }
        }

        if ("card".equals(cartoonName)) {
            showType = ShowType.card;
        } else {
            showType = ShowType.cartoonName;
        }

        //解析页名称
        if (TextUtils.isEmpty(imgName)) {
            return;
        }

        //解析后缀名
        String[] fs = imgName.split("\\.");
        // Reads fs[0] before the null check. split never returns an empty array for a non-empty
        // name, so this does not throw.
        Log.d("LocalFeatureCfg", "fs:" + fs[0]);
        if (null != fs && fs.length >= 2) {
            imgName = fs[0];
        }

        //解析页面信息
        String[] namePros = imgName.split("_");
        try {
            // Fewer than four underscore parts leaves pageInfo as it was, which is null on the
            // first parse.
            if (null == namePros || namePros.length < 4) {
                Log.e(TAG, "page info is less 4...:" + imgName);
                return;
            }
            pageInfo = new PageInfo();
            pageInfo.pageName = imgName;
            pageInfo.setBookName(cartoonName);
            pageInfo.setPageType(Integer.valueOf(namePros[1]));
            pageInfo.setPageNum(Integer.valueOf(namePros[2]));
            pageInfo.setPageContent(namePros[3]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the name set through setPathName again. The second emptiness check repeats the first.
     */
    public void handle() {
        if (TextUtils.isEmpty(this.name))
            return;

        cartoonInfo = this.name;

        if (TextUtils.isEmpty(this.name))
            return;
        try {
            handleName(this.name);
        } catch (Exception e) {
            e.printStackTrace();
            ImageLogger.logResult("ImageInfo handleName crash ...imageName:" + this.name);
        }
    }

    /**
     * showType is set after parsing so that the argument overrides the type handleName picked; it
     * is also set when parsing fails.
     */
    public void handle(ShowType showType) {

        cartoonInfo = this.name;

        if (TextUtils.isEmpty(this.name)) {
            Log.d(TAG, "handle... name is empty...");
            return;
        }
        try {
            handleName(this.name);
        } catch (Exception e) {
            e.printStackTrace();
            ImageLogger.logResult("ImageInfo handleName crash ...imageName:" + this.name);
        }
        this.showType = showType;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "cartoonName='" + cartoonName + '\'' +
                ", imgName='" + imgName + '\'' +
                ", cartoonInfo='" + cartoonInfo + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", fingerPoint=" + fingerPoint +
                ", resultImg='" + resultImg + '\'' +
                ", score=" + score +
                ", showType=" + showType +
                ", pageInfo=" + pageInfo +
                '}';
    }

    public enum ShowType {
        cartoonName,
        card,
        finger
    }


    public static class PageInfo {
        public static final int PAGE_TYPE_COVER = 1;
        private String bookName;
        private String pageName;
        private Integer pageType;
        public static final int PAGE_TYPE_CONTENT = 2;
        public static final int PAGE_TYPE_OTHER = 3;
        private Integer pageNum;
        /**
         * Page numbers above this value are reported by isNoContentPage.
         */
        public static final int OTHER_PAGE_BASE_NUM = 1000;

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public Integer getPageType() {
            return pageType;
        }

        public void setPageType(Integer pageType) {
            this.pageType = pageType;
        }

        public Integer getPageNum() {
            return pageNum;
        }

        public boolean isRightPage() {
            return PAGE_CONTENT_TYPE_RIGHT.equals(pageContent);
        }

        public boolean isLeftPage() {
            return PAGE_CONTENT_TYPE_LEFT.equals(pageContent);
        }

        public boolean isAllPage() {
            return PAGE_CONTENT_TYPE_ALL.equals(pageContent);
        }

        public boolean isCoverPage() {
            // The cover takes the right half and the back cover the left half, both with type 1.
            // Auto-unboxing throws if pageType is null.
            return isRightPage() && getPageType() == PAGE_TYPE_COVER;
        }

        public boolean isContentPage() {
            Log.d(TAG, "getPageType..." + getPageType());
            return getPageType() == PAGE_TYPE_CONTENT;
        }

        public boolean isBackCoverPage() {
            return isLeftPage() && getPageType() == PAGE_TYPE_COVER;
        }

        public boolean isNoContentPage() {
            // Throws NullPointerException if pageNum was never set.
            return getPageNum() > OTHER_PAGE_BASE_NUM;
        }

        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        private String pageContent;
        public static final String PAGE_CONTENT_TYPE_RIGHT = "r";
        public static final String PAGE_CONTENT_TYPE_LEFT = "l";
        public static final String PAGE_CONTENT_TYPE_ALL = "a";

        public String getPageContent() {
            return pageContent;
        }

        public void setPageContent(String pageContent) {
            this.pageContent = pageContent;
        }

        //插图
        private String bulge;

        private void setPageBulge(String bulge) {
            this.bulge = bulge;
        }

        /**
         * No visible code calls the private setter, so this returns false unless the setter is
         * reached some other way.
         */
        public boolean isPageBulge() {
            return !TextUtils.isEmpty(bulge);
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "bookName='" + bookName + '\'' +
                    ", pageType=" + pageType +
                    ", pageNum=" + pageNum +
                    ", pageContent='" + pageContent + '\'' +
                    '}';
        }


        @Override
        public boolean equals(Object o) {
            // Equality uses pageName only, and hashCode is not overridden, so equal objects may
            // fall in different hash buckets.
            return (null != getPageName() && null != o && o instanceof PageInfo) ? getPageName().equals(((PageInfo) o).getPageName()) : false;
        }

        public String getPageName() {
            return pageName;
        }
    }
}
