/*
 * Holds a category's name and id as set from outside. toString joins them as id:name, so id 12
 * with name Kids gives 12:Kids, and an unset part prints as null.
 */
package com.lannezo.xmlylib.bean;

/**
 * One content category: its name and id.
 */
public class CategotyBean {
    private String categoryName;
    private String categoryID;

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    @Override
    public String toString() {
        return categoryID + ":" + categoryName;
    }
}
