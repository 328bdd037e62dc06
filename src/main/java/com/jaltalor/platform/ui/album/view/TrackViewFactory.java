/*
 * Builds the view for each row type of AlbumTrackAdapter: a locked holder, a trial holder, the
 * album description, or the default holder.
 */
package com.jaltalor.platform.ui.album.view;

import android.view.View;

import com.jaltalor.platform.ui.adapter.view.BaseRecyclerHolder;
import com.jaltalor.platform.ui.album.view.AlbumDetailFragment.TrackHolder;
import com.jaltalor.platform.ui.album.view.AlbumDetailFragment.TryListenHolder;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;

class TrackViewFactory extends BaseRecyclerAdapter.FullWidthBinder {
    final AlbumTrackAdapter adapter;

    TrackViewFactory(AlbumTrackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View createView(int viewType) {
        if (viewType == 1) {
            return new TrackHolder(adapter.context);
        }
        if (viewType == 2) {
            return new TryListenHolder(adapter.context);
        }
        if (viewType == 3) {
            return adapter.createDescriptionView(adapter.presenter.getAlbum());
        }
        // Type 0, authorized tracks, and any unlisted type use the plain holder.
        return new BaseRecyclerHolder(adapter.context);
    }
}
