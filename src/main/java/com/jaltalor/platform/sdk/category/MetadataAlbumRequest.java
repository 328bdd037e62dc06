/*
 * Loads albums that match a category, optional attribute filters and a sort order, and serves them
 * one page at a time. The class is itself the presenter's MetadataView, so the presenter calls
 * showMetadata or showError on it, and these forward to the callback stored by the latest
 * requestAlbums call. Each page reports a SimplePage whose Runnable asks the current presenter for
 * the next page.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.album.MetadataAlbumPresenter;
import com.jaltalor.platform.http.bean.api.catalog.AlbumListResult;
import com.jaltalor.platform.http.bean.api.catalog.MetadataListResult;
import com.jaltalor.platform.sdk.album.AlbumDetailRequest;
import com.jaltalor.platform.sdk.album.SimplePage;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class MetadataAlbumRequest implements MetadataAlbumPresenter.MetadataView, XmlyRequest {
    /**
     * Overwritten by each requestAlbums call, so results from any load go to the most recent
     * callback.
     */
    private XmlyCategory.MetadataAlbumCallback callback;
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();
    private MetadataAlbumPresenter albumLoader;

    public MetadataAlbumRequest() {
    }

    /**
     * Unlike the other requests here, each call builds a new presenter; the albumLoader field then
     * points at it, and next-page runnables follow that field.
     */
    public XmlyRequest requestAlbums(Category category, List<Metadata.Attributes> filters, XmlyCategory.SortDimension sort, XmlyCategory.MetadataAlbumCallback callback) {
        this.callback = callback;
        albumLoader = new MetadataAlbumPresenter(subscriptions, null);
        albumLoader.setListener(MetadataAlbumRequest.this);
        // The category id, turned into a string, serves as the presenter's keyword.
        albumLoader.setKeyword(String.valueOf(category.getId()));

        if (!DensityUtils.isEmpty(filters)) {
            for (int i = 0; i < filters.size(); i++) {
                // Each filter goes in under its list index, converted into an AlbumAttribute
                // holding only its key and value.
                albumLoader.putFilter(i, new Converter<Metadata.Attributes, MetadataListResult.AlbumAttribute>() {

                    @Override
                    public MetadataListResult.AlbumAttribute convert(Metadata.Attributes data) {
                        MetadataListResult.AlbumAttribute attribute = new MetadataListResult.AlbumAttribute();
                        attribute.setAttrKey(data.getAttrKey());
                        attribute.setAttrValue(data.getAttrValue());
                        return attribute;
                    }
                }.convert(filters.get(i)));
            }
        }
        //默认排序
        albumLoader.setCategoryId(sort == null ? 1 : sort.getValue());
        albumLoader.loadMetadataAlbums();
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }

    @Override
    public void showMetadata(AlbumListResult.AlbumPage data) {
        // Converts the page's albums with AlbumDetailRequest's converter; the list is raw-typed
        // because it is handed on as it is.
        ArrayList albums = AlbumConverter.convertList(new AlbumDetailRequest.AlbumConverter(), data.getAlbums());

        // The runnable reads the albumLoader field when it runs, so it loads the next page from
        // whichever presenter the latest requestAlbums created.
        SimplePage page = new SimplePage(data.getTotalCount(), data.getTotalPage(), data.getCurrentPage(), new Runnable() {
            @Override
            public void run() {
                albumLoader.loadNextPage();
            }
        });

        callback.onSuccess(albums, page);
    }

    @Override
    public void showError(String message) {
        callback.onFailure(new JaltalorException(message));
    }
}
