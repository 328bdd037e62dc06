/*
 * Holds a list of entries, each a name, an image string and a double score, under an answer type
 * that extends Result.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/** The covers of books asked for by name (QUERY_BOOKSBYNAMES). */
public class ImageFengmianInfo extends Result {
    /**
     * No setter exists, so only a reflective parser such as Gson fills it; getBooklist hands back
     * the list itself and returns null until then.
     */
    private List<FengmianInfo> booklist;

    public List<FengmianInfo> getBooklist() {
        return booklist;
    }

    public static class FengmianInfo implements Serializable {
        private String name;
        private String image;
        private double score;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
