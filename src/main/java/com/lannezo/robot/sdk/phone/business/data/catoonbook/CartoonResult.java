/*
 * Models a cartoon search response: upload and search times, an overall score, result and errmsg
 * strings, a token check flag, and a list of matches. Each CartoonResultInfo carries an info
 * string, a float score, an optional result image and a LocateRsultInfo. LocateRsultInfo reads
 * image size and finger position out of two-element arrays and answers -1 when an array is missing
 * or too short.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CartoonResult {
    public String check_token_result;
    /**
     * A boxed Integer rather than an int, so a missing value stays null instead of becoming 0; the
     * same holds for searchtime and score.
     */
    @Expose
    private Integer uploadtime;
    @Expose
    private Integer searchtime;
    @Expose
    private List<CartoonResultInfo> results;
    @Expose
    private Integer score;
    @Expose
    private String result;
    @Expose
    private String errmsg;

    public String getCheck_token_result() {
        return check_token_result;
    }

    public void setCheck_token_result(String check_token_result) {
        this.check_token_result = check_token_result;
    }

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

    public static class CartoonResultInfo {
        @Expose
        private String info;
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

    public static class LocateRsultInfo {
        private Integer[] imagesize; //图片尺寸
        private Integer[] fingerpos; //手指在坐标轴点的位置

        public Integer getImageX() {
            if (imagesize == null || imagesize.length < 2) {
                return -1;
            }
            return imagesize[0];
        }

        public Integer getImageY() {
            if (imagesize == null || imagesize.length < 2) {
                return -1;
            }
            return imagesize[1];
        }

        public Integer getFingerX() {
            if (fingerpos == null || fingerpos.length < 2) {
                return -1;
            }
            return fingerpos[0];
        }

        public Integer getFingerY() {
            if (fingerpos == null || fingerpos.length < 2) {
                return -1;
            }
            return fingerpos[1];
        }

    }
}
