/*
 * Plain data holder with no logic beyond accessors and toString. It carries a version number,
 * filler page names, book names for fuzzy OCR matching, and per-model camera orientation settings.
 * fillerList and ocrBookList are public fields with setters, while specialDevList is private and
 * reached only through its getter and setter.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import java.util.List;

public class Mistake {
    /**
     * fillerList : // 插页列表
     specialDevList : // 特殊机型列表
     */

    public int versionCode;//版本号
    /**
     * Has a setter but no getter, so callers read the public field directly.
     */
    public List<FillerListBean> fillerList ;
    public List<FillerListBean> ocrBookList;//不能连续OCR的书籍 模糊匹配
    private List<SpecialDevListBean> specialDevList ;


    public List<FillerListBean> getOcrBookList() {
        return ocrBookList;
    }

    public void setOcrBookList(List<FillerListBean> ocrBookList) {
        this.ocrBookList = ocrBookList;
    }

    @Override
    public String toString() {
        return "Mistake{" +
                "versionCode=" + versionCode +
                ", fillerList=" + fillerList +
                ", ocrBookList=" + ocrBookList +
                ", specialDevList=" + specialDevList +
                '}';
    }

    public void setFillerList(List<FillerListBean> fillerList) {
        this.fillerList = fillerList;
    }


    public List<SpecialDevListBean> getSpecialDevList() {
        return specialDevList;
    }

    public void setSpecialDevList(List<SpecialDevListBean> specialDevList) {
        this.specialDevList = specialDevList;
    }

    /**
     * Pairs a filler page name with an OCR book name; both public fields may be null if unset.
     */
    public static class FillerListBean {
        public String fillerName;//插页名
        public String ocrBookName;//支持模糊匹配的ocr名字，主要用于匹配的情况下，连续OCR

        @Override
        public String toString() {
            return "FillerListBean{" +
                    "fillerName='" + fillerName + "'" +
                    "fillerName='" + ocrBookName + "'}";
        }
    }

    /**
     * One device model with three int camera settings, reached only through getters and setters.
     */
    public static class SpecialDevListBean {
        private String model;
        private int transe;//转置
        private int flip ;//镜像
        private int previewflip ;//都是镜像

        @Override
        public String toString() {
            return "SpecialDevListBean{" +
                    "model='" + model + '\'' +
                    ", transe=" + transe +
                    ", flip=" + flip +
                    ", previewflip=" + previewflip +
                    '}';
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getTranse() {
            return transe;
        }

        /**
         * Stores its argument into transe; the parameter name differs from the field.
         */
        public void setTranse(int trans) {
            this.transe = trans;
        }

        public int getFlip() {
            return flip;
        }

        public void setFlip(int flip) {
            this.flip = flip;
        }

        public int getPreviewflip() {
            return previewflip;
        }

        /**
         * Stores its argument into previewflip, despite the parameter name swapUV.
         */
        public void setPreviewflip(int swapUV) {
            this.previewflip = swapUV;
        }
    }
}
