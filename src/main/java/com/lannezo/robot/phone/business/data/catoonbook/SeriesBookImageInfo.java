/*
 * Holds a server response on top of Result: per-stage counters, an error number and message, a
 * pagemode flag, and a list of ResultsBean matches. Field names match the keys of the sample in
 * the class comment word for word, including those that begin with an underscore. In the sample,
 * each match's info value has the book/page_a_b_c shape that ImageInfo.handleName splits.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * Series book image info
 */
public class SeriesBookImageInfo extends Result {


    /**
     * uploadtime : 276
     * searchtime : 186
     * loadtime : 8
     * errnum : 0
     * readytime : 9
     * warpdatatime : 0
     * pagemode : true
     * calfeatime : 71
     * fingertime : 12
     * errmsg :
     * results : [{"info":"heisemiaopianlv/2_1_6_l","homocheck":true,"feaInfo":{"fea":"","feaMd5":"","fead":"","feadMd5":""},"score":0.008666666666666666,"resultimg":"20150616164554html5_8_1445156169625.png","_querysize":[638,311],"_dbsize":[764,374],"_homo":[0.170365,0.010136,-37.576164,-0.002951,1.024888,-17.508297,-0.000005,0.000033,1]},{"info":"heisemiaopianlv/2_1_6_r","homocheck":true,"feaInfo":{"fea":"","feaMd5":"","fead":"","feadMd5":""},"score":0.008666666666666666,"resultimg":"20150622191028html5_2_1445156165489.png","_querysize":[582,245],"_dbsize":[733,340],"_homo":[2.216326,0.027862,-806.153384,-0.03859,1.72795,-369.494204,-0.000075,0.000033,1]},{"info":"heisemiaopianlv/2_1_6_a","homocheck":true,"feaInfo":{"fea":"","feaMd5":"","fead":"","feadMd5":""},"score":0.008666666666666666,"resultimg":"20150617151621html5_8_1445156180569.png","_querysize":[607,274],"_dbsize":[755,378],"_homo":[0.996739,0.022965,-100.649576,-0.070035,1.490322,-202.004213,0.000036,0,1]}]
     */

    private int uploadtime;
    /**
     * The counters are plain ints as received; the sample gives whole numbers with no unit stated.
     */
    private int searchtime;
    private int loadtime;
    /**
     * The sample pairs errnum 0 with an empty errmsg.
     */
    private int errnum;
    private int readytime;
    private int warpdatatime;
    /**
     * Its getter is isPagemode, following the bean naming for booleans.
     */
    private boolean pagemode;
    private int calfeatime;
    private int fingertime;
    private String errmsg;
    /**
     * Null when the response has no results key; the sample holds three entries whose info differs
     * only in the last part, l, r and a.
     */
    private List<ResultsBean> results;

    public int getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(int uploadtime) {
        this.uploadtime = uploadtime;
    }

    public int getSearchtime() {
        return searchtime;
    }

    public void setSearchtime(int searchtime) {
        this.searchtime = searchtime;
    }

    public int getLoadtime() {
        return loadtime;
    }

    public void setLoadtime(int loadtime) {
        this.loadtime = loadtime;
    }

    public int getErrnum() {
        return errnum;
    }

    public void setErrnum(int errnum) {
        this.errnum = errnum;
    }

    public int getReadytime() {
        return readytime;
    }

    public void setReadytime(int readytime) {
        this.readytime = readytime;
    }

    public int getWarpdatatime() {
        return warpdatatime;
    }

    public void setWarpdatatime(int warpdatatime) {
        this.warpdatatime = warpdatatime;
    }

    public boolean isPagemode() {
        return pagemode;
    }

    public void setPagemode(boolean pagemode) {
        this.pagemode = pagemode;
    }

    public int getCalfeatime() {
        return calfeatime;
    }

    public void setCalfeatime(int calfeatime) {
        this.calfeatime = calfeatime;
    }

    public int getFingertime() {
        return fingertime;
    }

    public void setFingertime(int fingertime) {
        this.fingertime = fingertime;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * One match from results. Getters keep the underscore of their keys, as get_querysize shows.
     */
    public static class ResultsBean {
        /**
         * info : heisemiaopianlv/2_1_6_l
         * homocheck : true
         * feaInfo : {"fea":"","feaMd5":"","fead":"","feadMd5":""}
         * score : 0.008666666666666666
         * resultimg : 20150616164554html5_8_1445156169625.png
         * _querysize : [638,311]
         * _dbsize : [764,374]
         * _homo : [0.170365,0.010136,-37.576164,-0.002951,1.024888,-17.508297,-0.000005,0.000033,1]
         */

        private String info;
        /**
         * True in every sample entry.
         */
        private boolean homocheck;
        private FeaInfoBean feaInfo;
        /**
         * Held as a float, so a value such as the sample's 0.008666666666666666 keeps only about
         * seven significant digits.
         */
        private float score;
        /**
         * Bare file name as received; unlike ImageInfo.getResultImg, nothing here adds a host.
         */
        private String resultimg;
        /**
         * Both size lists hold two integers in the sample, such as [638,311].
         */
        private List<Integer> _querysize;
        private List<Integer> _dbsize;
        /**
         * Nine numbers in the sample, the last being 1, stored as Doubles in list order.
         */
        private List<Double> _homo;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public boolean isHomocheck() {
            return homocheck;
        }

        public void setHomocheck(boolean homocheck) {
            this.homocheck = homocheck;
        }

        public FeaInfoBean getFeaInfo() {
            return feaInfo;
        }

        public void setFeaInfo(FeaInfoBean feaInfo) {
            this.feaInfo = feaInfo;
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

        /**
         * Returns the stored list itself, so a caller that modifies it changes this bean.
         */
        public List<Integer> get_querysize() {
            return _querysize;
        }

        public void set_querysize(List<Integer> _querysize) {
            this._querysize = _querysize;
        }

        public List<Integer> get_dbsize() {
            return _dbsize;
        }

        public void set_dbsize(List<Integer> _dbsize) {
            this._dbsize = _dbsize;
        }

        public List<Double> get_homo() {
            return _homo;
        }

        public void set_homo(List<Double> _homo) {
            this._homo = _homo;
        }

        /**
         * Two values, fea and fead, each paired with an Md5 string; all four are empty in the
         * sample.
         */
        public static class FeaInfoBean {
            /**
             * fea :
             * feaMd5 :
             * fead :
             * feadMd5 :
             */

            private String fea;
            private String feaMd5;
            private String fead;
            private String feadMd5;

            public String getFeadMd5() {
                return feadMd5;
            }

            public void setFeadMd5(String feadMd5) {
                this.feadMd5 = feadMd5;
            }

            public String getFead() {
                return fead;
            }

            public void setFead(String fead) {
                this.fead = fead;
            }

            public String getFeaMd5() {
                return feaMd5;
            }

            public void setFeaMd5(String feaMd5) {
                this.feaMd5 = feaMd5;
            }

            public String getFea() {
                return fea;
            }

            public void setFea(String fea) {
                this.fea = fea;
            }
        }
    }
}
