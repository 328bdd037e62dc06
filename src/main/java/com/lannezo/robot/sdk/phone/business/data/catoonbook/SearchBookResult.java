/*
 * Serializable, with public fields that a JSON parser such as Gson fills by name; each ResultsBean
 * pairs an info string with a double score.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import java.io.Serializable;
import java.util.List;

/** The search server's answer to a picture: the books (or pages) it matched, best first. */
public class SearchBookResult implements Serializable {
    public String check_token_result;
    /**
     * getResults returns this list itself, not a copy, so changes to it show in the answer; it
     * stays null when nothing filled it.
     */
    public List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean implements Serializable {
        /** The book's name (or "book/page"). */
        public String info;
        public double score;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
