/* Stand-in for the audio-content open SDK (com.ximalaya.ting.android.opensdk): only the members that
 * com.lannezo.xmlylib calls. No content service is reached: every request answers onError. */
package com.ximalaya.ting.android.opensdk.model.category;

public class Category {
    private long id;
    private String categoryName;

    public long getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
