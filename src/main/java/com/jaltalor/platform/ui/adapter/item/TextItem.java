/*
 * Holds a text and a number as a TypedItem of type 1, which DownloadedAdapter renders as a
 * SearchTitleItemView.
 */
package com.jaltalor.platform.ui.adapter.item;

import com.jaltalor.platform.ui.adapter2.TypedItem;

/**
 * 文本列表项
 */

public class TextItem implements TypedItem {
    public String text;
    public int number;

    public TextItem(String text, int number) {
        this.text = text;
        this.number = number;
    }

    @Override
    public int getType() {
        return 1;
    }
}
