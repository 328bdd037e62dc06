/*
 * Picks the holder class for a layout resource id by comparing the id with R.layout constants in
 * turn, and returns a new holder that has already inflated that layout. The result is cast to
 * whatever ViewHolder type the caller assigns it to. The requested type and the layout id must
 * therefore agree, or the failure appears at the caller.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;

import com.jaltalor.platform.R;

/**
 * 布局管理类
 */
public class ViewHolderFactory {

    /**
     * Because of erasure, the cast is only checked where the result is assigned. For example,
     * asking for a SearchHolder with R.layout.jaltalor_fragment_track_list builds a
     * TrackListHolder and then throws ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public static <SV extends ViewHolder> SV createHolder(LayoutInflater inflater, int layoutId, Object owner, boolean attachToRoot) {

        // Ids are compared with == in a fixed order and the first match wins, so a layout id
        // listed twice would only reach the earlier branch.
        if (layoutId == R.layout.jaltalor_base_header_title_bar) {
            // The same layoutId is passed through, so each holder inflates exactly the resource
            // that selected it.
            return (SV) new BaseHeaderHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_activity_confirm_pay_album) {
            return (SV) new ConfirmPayHolder(inflater, layoutId);

        } else if (layoutId == R.layout.jaltalor_flavor_wifi_fragment_album_detail_header) {
            return (SV) new AlbumDetailPushHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_category) {
            return (SV) new TitleXRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_classify) {
            return (SV) new ClassifyTabPagerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_classify_list) {
            return (SV) new XRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_confirm_pay) {
            return (SV) new PayOrderHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_detail_header) {
            return (SV) new AlbumDetailHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_detail_intro) {
            return (SV) new AuthorIntroHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_detail_list) {
            return (SV) new XRecyclerListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_album_list) {
            return (SV) new TitleXRecyclerListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_all_subject_catagory) {
            return (SV) new TitleRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_base_channel) {
            return (SV) new DynPageRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_base_recycler_header) {
            return (SV) new HeaderRecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_batch_download) {
            return (SV) new TrackSelectHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_content_music) {
            return (SV) new MainTitleHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_download_manager) {
            return (SV) new TitleTabPagerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_downloaded) {
            return (SV) new RecyclerListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_downloaded_album_detail_content) {
            return (SV) new RecyclerHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_downloaded_album_detail_header) {
            return (SV) new AlbumTrackHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_downloading) {
            return (SV) new RecyclerGridHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_listen_list_detail_header) {
            return (SV) new ExpandableIntroHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_music) {
            return (SV) new SkinFrameHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_trials_pay_track) {
            return (SV) new TrialsPayTrackHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_pay_album_detail_bottom_patch) {
            return (SV) new BuyBarHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_pay_album_detail_header) {
            return (SV) new AlbumChannelHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_pay_track_list) {
            // PayTrackListHolder looks up R.id.recyclerView and R.id.tv_intro_rich, so this layout
            // must provide both ids with matching view types.
            return (SV) new PayTrackListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_recent_play) {
            return (SV) new RecentPlayHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search) {
            // SearchHolder casts eleven lookups, so a layout change that drops or retypes any of
            // those ids breaks construction here.
            return (SV) new SearchHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search_album) {
            return (SV) new SearchAlbumHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search_result) {
            return (SV) new SearchResultHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_search_track) {
            return (SV) new SearchTrackHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_subject_album_detail_header) {
            // AlbumDetailHeaderHolder belongs to the subject album header layout.
            // jaltalor_fragment_album_detail_header is sent to a different holder above.
            return (SV) new AlbumDetailHeaderHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_subject_loading) {
            return (SV) new SubjectLoadingHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_subscribed_album_list) {
            return (SV) new SubscribedAlbumListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_track_list) {
            return (SV) new TrackListHolder(inflater, layoutId);
        } else if (layoutId == R.layout.jaltalor_fragment_user_setting) {
            return (SV) new UserSettingHolder(inflater, layoutId);
        } else {
            // Any layout id not listed gives null, so callers must check the result before calling
            // getView().
            return null;
        }
    }

}
