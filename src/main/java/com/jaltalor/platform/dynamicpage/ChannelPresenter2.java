/*
 * Builds the recommended-content items of a channel page. The constructor wraps a
 * RecommendPresenter whose callbacks forward failures to the ChannelView and send loaded entities
 * into buildItems. bindSubject passes on the profile that selects the recommendation tag.
 * loadWithColors stores the colour pair before starting the load, because buildItems reads its
 * primary value as the sort base. Each kept entity becomes a spacer, a header item, and either
 * paired cards or one single card.
 */
package com.jaltalor.platform.dynamicpage;

import android.text.TextUtils;

import com.jaltalor.platform.dynpage.adapter.ChannelAdapter;
import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.item.SpaceItem;
import com.jaltalor.platform.ui.item.Sortable.ColorPair;
import com.jaltalor.platform.dynpage.model.data.TrackDataItem;
import com.jaltalor.platform.dynpage.model.single.AlbumPairItem;
import com.jaltalor.platform.dynpage.model.single.SingleAlbumItem;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AlbumEntity;
import com.jaltalor.platform.user.BabyInfo2;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.TemporaryProperty;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class ChannelPresenter2 {
    private final TemporaryProperty.ModelSet config;
    private RecommendPresenter recommendPresenter;
    private ChannelView view;
    /**
     * Set by loadWithColors, the only method that starts a load; buildItems dereferences it.
     */
    private ColorPair subjectInfo;

    public ChannelPresenter2(SubscriptionEnable subscriptions, final ChannelView view, TemporaryProperty.ModelSet modelSet) {
        config = modelSet;
        recommendPresenter = new RecommendPresenter(subscriptions, new RecommendPresenter.RecommendView() {
            @Override
            public void onLoadFailed() {
                view.onLoadFailed();
            }

            @Override
            public void onLoaded(List<AlbumEntity> list) {
                buildItems(list);
            }
        });
        this.view = view;
    }

    public void bindSubject(BabyInfo2 subject) {
        recommendPresenter.setProfile(subject);
    }

    public void loadWithColors(ColorPair colorPair) {
        subjectInfo = colorPair;
        recommendPresenter.loadRecommend();
    }

    private void buildItems(List<AlbumEntity> list) {
        final List<BaseItem> items = new ArrayList<>();
        boolean first = true;
        // The default-subject flag holds only when no profile is bound and the config has option
        // 1. The age tag falls back to a fixed value when the profile or its age tag is missing.
        final boolean isDefaultSubject = recommendPresenter.profile == null && config.hasOption1();
        final String ageTag = recommendPresenter.profile == null || TextUtils.isEmpty(recommendPresenter.profile.getAgeTag())
                ? "3-6岁" : recommendPresenter.profile.getAgeTag();
        for (AlbumEntity entity : list) {
            // For styles 1 to 3, an entity is skipped when the list its type selects is empty
            // (type 0 audios, 1 albums, 2 pay albums), so no spacer or header is added for it.
            switch (entity.getStyleId()) {
                case 1:
                case 2:
                case 3:
                    final int type = entity.getType();
                    if ((type == 0 && DensityUtils.isEmpty(entity.getAudios()))
                            || (type == 1 && DensityUtils.isEmpty(entity.getAlbums()))
                            || (type == 2 && DensityUtils.isEmpty(entity.getPayAlbums()))) {
                        continue; // skip empty list.
                    }
            }
            items.add(new SpaceItem(30));
            switch (entity.getStyleId()) {
                case 1:
                case 2:
                case 3: {
                    // The header gets true for the grouped styles and false for style 4. first is
                    // true only for the first entity actually added, because skipped entities
                    // never reach the reset below.
                    items.add(new TrackDataItem(entity, ageTag, true, isDefaultSubject, first));
                    addGroupItems(items, entity);
                    break;
                }
                case 4: {
                    items.add(new TrackDataItem(entity, ageTag, false, isDefaultSubject, first));
                    addTagItem(items, entity);
                    break;
                }
            }
            first = false;
        }
        // All items share one sort base taken from the primary colour value.
        ChannelAdapter.assignSort(items, subjectInfo.getPrimary());
        view.onItemsReady(items);
    }

    /**
     * Style 4 entities are shown as one SingleAlbumItem built from the whole entity.
     */
    private void addTagItem(final List<BaseItem> list, AlbumEntity entity) {
        list.add(new SingleAlbumItem(entity));
    }

    private void addGroupItems(final List<BaseItem> list, AlbumEntity entity) {
        // Entries are split into groups of two, and each group becomes one AlbumPairItem; e.g.
        // four albums give two pair items. A type other than 0, 1 or 2 adds no cards.
        switch (entity.getType()) {
            case 0:
                CardListPresenter.partitionList(entity.getAudios(), AlbumEntityResponse.AudioSummary.class, 2, new CardListPresenter.GroupCallback<AlbumEntityResponse.AudioSummary>() {
                    @Override
                    public void onGroup(AlbumEntityResponse.AudioSummary[] group, int step) {
                        list.add(new AlbumPairItem(group[0], group[1]));
                    }
                });
                break;
            case 1:
                CardListPresenter.partitionList(entity.getAlbums(), AlbumEntityResponse.AlbumSummary.class, 2, new CardListPresenter.GroupCallback<AlbumEntityResponse.AlbumSummary>() {
                    @Override
                    public void onGroup(AlbumEntityResponse.AlbumSummary[] group, int step) {
                        list.add(new AlbumPairItem(group[0], group[1]));
                    }
                });
                break;
            case 2:
                CardListPresenter.partitionList(entity.getPayAlbums(), AlbumEntityResponse.PayAlbum.class, 2, new CardListPresenter.GroupCallback<AlbumEntityResponse.PayAlbum>() {
                    @Override
                    public void onGroup(AlbumEntityResponse.PayAlbum[] group, int step) {
                        list.add(new AlbumPairItem(group[0], group[1]));
                    }
                });
                break;
        }
    }

    public interface ChannelView {
        void onItemsReady(List<BaseItem> items);

        void onLoadFailed();
    }
}
