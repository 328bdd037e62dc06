/*
 * Maps the book lookup's reply onto public fields, with the nested Images holding three cover
 * sizes, any of which may be null. Both classes are Serializable, so a whole result can be passed
 * on.
 */
package com.lannezo.robot.app.appbean.cartoon;

import java.io.Serializable;
import java.util.List;

/**
 * A book as the Douban book API describes it (GET .../v2/book/isbn/{isbn}).
 */
public class DoubanBookResult implements Serializable {
    public String title;
    public List<String> author;
    public String summary;
    public String image;
    public Images images;

    public static class Images implements Serializable {
        public String small;
        public String medium;
        public String large;
    }

    public String getTitle() {
        return title;
    }

    /** The authors, as Douban lists them (DIYCartoonSelectFragment shows the first). */
    public List<String> getAuthor() {
        return author;
    }

    public String getSummary() {
        return summary;
    }

    /** The large cover when there is one, else the plain image. */
    public String getCover() {
        // Example: when images is null, or images.large is null, image is returned; otherwise
        // large wins even when image is set.
        return images != null && images.large != null ? images.large : image;
    }
}
