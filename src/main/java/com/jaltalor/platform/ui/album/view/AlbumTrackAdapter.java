/*
 * Chooses each album row's view type from the track's marker id, its authorization and the
 * presenter's paidTrackIds, and builds the rich-text description row. TrackViewFactory turns each
 * type into a view.
 */
package com.jaltalor.platform.ui.album.view;

import android.content.Context;
import android.util.TypedValue;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.adapter.TrackAdapter;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.view.RichTextView;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.DeviceUtils;

class AlbumTrackAdapter extends TrackAdapter {
    final AlbumDetailFragment.AlbumDetailPresenter presenter;

    AlbumTrackAdapter(AlbumDetailFragment.AlbumDetailPresenter presenter, Context context, String albumId) {
        super(context, albumId);
        this.presenter = presenter;
    }

    @Override
    protected BaseRecyclerAdapter.ItemFactory createFactory() {
        return new TrackViewFactory(this);
    }

    @Override
    public int getItemViewType(int position) {
        Track track = getItem(position);
        // The marker is checked first. It is the data id TrialTrackLoader gives its single
        // placeholder track.
        if (track.getDataId() == -15728655L) {
            return 3;
        } else if (track.isAuthorized()) {
            return 0;
        } else {
            // An unauthorized track in paidTrackIds can be trial-listened (2); any other
            // unauthorized track is locked (1).
            if (presenter.paidTrackIds.contains(track.getDataId())) {
                //able to trial listen
                return 2;
            } else { //locked
                return 1;
            }
        }
    }

    /**
     * 创建专辑描述视图
     */
    public RichTextView createDescriptionView(Album album) {
        RichTextView view = new RichTextView(presenter.recyclerView.getContext());
        int px12 = DensityUtils.dp2px(12.0F);
        view.setPadding(px12, px12, px12, DensityUtils.dp2px(50.0F));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        view.setTextColor(0xFF666666);
        // The text width is the screen width minus both 12dp side paddings; for example, 1080px
        // with 36px padding gives 1008px.
        view.setViewWidth(DeviceUtils.getScreenWidth(context) - px12 - px12);
        view.setRichText(album.getRichIntro());
        return view;
    }
}
