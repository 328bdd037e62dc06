/*
 * Models a search result: upload and search times, an overall score, result and errmsg strings,
 * and a list of CartoonResultInfo matches. Each match carries an info string, a float score, a
 * result image name and a LocateRsultInfo holding image-size and finger-position arrays. The
 * getters of LocateRsultInfo fall back to -1.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CartoonResult {


    /**
     * Each getter needs its array to hold at least two values, so a one-element array reads as -1
     * on both axes; with imagesize [640, 480], getImageX gives 640 and getImageY gives 480.
     */
    public static class LocateRsultInfo{
        private Integer[] imagesize;
        private Integer[] fingerpos;
        public Integer getImageX() {
            if(imagesize == null || imagesize.length < 2){
                return -1 ;
            }
            return imagesize[0];
        }

        public Integer getImageY() {
            if(imagesize == null || imagesize.length < 2){
                return -1 ;
            }
            return imagesize[1];
        }

        /**
         * Same rule as the image getters: a fingerpos that is null or shorter than two gives -1
         * for both coordinates, and [120, 300] gives 120 and 300.
         */
        public Integer getFingerX() {
            if(fingerpos == null || fingerpos.length < 2){
                return -1 ;
            }
            return fingerpos[0];
        }

        public Integer getFingerY() {
            if(fingerpos == null || fingerpos.length < 2){
                return -1 ;
            }
            return fingerpos[1];
        }
    }

    public static class CartoonResultInfo {
        @Expose
        private String info;
        /**
         * The per-match score is a float, while the top-level score of CartoonResult is an
         * Integer.
         */
        @Expose
        private float score;
        @Expose
        private LocateRsultInfo locateresult;
        private String resultimg;

        public LocateRsultInfo getLocateresult() {
            return locateresult;
        }

        public void setLocateresult(LocateRsultInfo locateresult) {
            this.locateresult = locateresult;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getResultimg() {
            return resultimg;
        }

        public void setResultimg(String resultimg) {
            this.resultimg = resultimg;
        }

        @Override
        public String toString() {
            return "CartoonResultInfo{" +
                "info='" + info + '\'' +
                ", score=" + score +
                ", locateresult=" + locateresult +
                ", resultimg='" + resultimg + '\'' +
                '}';
        }
    }

    /**
     * Integer wrappers, so these values stay null rather than 0 until set.
     */
    @Expose
    private Integer uploadtime;
    @Expose
    private Integer searchtime;
    @Expose
    private List<CartoonResultInfo> results;
    /**
     * The overall score, kept apart from each match's float score; it is null until set.
     */
    @Expose
    private Integer score;

    public Integer getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(Integer uploadtime) {
        this.uploadtime = uploadtime;
    }

    public Integer getSearchtime() {
        return searchtime;
    }

    public void setSearchtime(Integer searchtime) {
        this.searchtime = searchtime;
    }

    public List<CartoonResultInfo> getResults() {
        return results;
    }

    public void setResults(List<CartoonResultInfo> results) {
        this.results = results;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public String getErrmsg() {
        return errmsg;
    }
    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * The text result and error message, declared after their accessors; both stay null until set.
     */
    @Expose
    private String result;
    @Expose
    private String errmsg;

    @Override
    public String toString() {
        return "CartoonResult{" +
            "uploadtime=" + uploadtime +
            ", searchtime=" + searchtime +
            ", results=" + results +
            ", score=" + score +
            ", result='" + result + '\'' +
            ", errmsg='" + errmsg + '\'' +
            '}';
    }
}
