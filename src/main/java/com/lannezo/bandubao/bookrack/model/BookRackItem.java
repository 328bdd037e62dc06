/*
 * A public-field value object; being Serializable, it can be put in an Intent or Bundle as an
 * extra.
 */
package com.lannezo.bandubao.bookrack.model;

import java.io.Serializable;

/**
 * One picture of a home-made (DIY) book on its way to the crop screen: the book's name, the picture
 * file, whether it is the cover or the back cover, and its slot (1 for a cover, pages from 2).
 */
public class BookRackItem implements Serializable {
    public String name;
    public String imageUrl;
    public boolean isCover;
    public boolean isBackCover;
    public int position;

    /**
     * Stores the five values as given, with no check that isCover and isBackCover are not both
     * true or that position matches them.
     */
    public BookRackItem(String name, String imageUrl, boolean isCover, boolean isBackCover, int position) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.isCover = isCover;
        this.isBackCover = isBackCover;
        this.position = position;
    }
}
