/*
 * Shows a list of Album objects, each in a full-width AlbumItemView. The base adapter holds the
 * list and does the binding, so only the factory that builds the row view is defined here.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.view.AlbumItemView;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;

/**
 * 专辑列表适配器
 */
public class AlbumAdapter extends BaseRecyclerAdapter<Album> {

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemFactory createFactory() {
        return new FullWidthBinder() {
            @Override
            public View createView(int viewType) {
                return new AlbumItemView(context);
            }
        };
    }
}
