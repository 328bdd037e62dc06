/*
 * Loads the metadata tree for a category through MetadataLoader and converts it into Metadata
 * objects. Two converters call each other: a Metadata holds Attributes, and each Attributes can
 * hold child Metadata. Conversion recurses until it reaches lists that DensityUtils.isEmpty
 * reports as empty. The loader is built on the first request and reused for later categories.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.http.bean.api.catalog.MetadataListResult;
import com.jaltalor.platform.task.MetadataCallback;
import com.jaltalor.platform.task.MetadataLoader;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据分类获取对应的元数据列表
 */
public class MetadataListRequest implements XmlyRequest {

    private MetadataLoader request;
    /**
     * metadataConverter reads attributesConverter only when convert runs, after construction has
     * set both fields, so declaring it first does no harm.
     */
    private Converter<MetadataListResult.Category, Metadata> metadataConverter = new Converter<MetadataListResult.Category, Metadata>() {
        @Override
        public Metadata convert(MetadataListResult.Category data) {
            Metadata metadata = new Metadata();
            metadata.setKind(data.getKind());
            metadata.setDisplayName(data.getDisplayName());
            // When the attribute list counts as empty, setAttributes is never called, and the
            // Metadata keeps whatever default it was constructed with.
            if (!DensityUtils.isEmpty(data.getAttributes())) {
                metadata.setAttributes(AlbumConverter.convertList(attributesConverter, data.getAttributes()));
            }
            return metadata;
        }
    };
    private Converter<MetadataListResult.AlbumAttribute, Metadata.Attributes> attributesConverter = new Converter<MetadataListResult.AlbumAttribute, Metadata.Attributes>() {
        @Override
        public Metadata.Attributes convert(MetadataListResult.AlbumAttribute data) {
            Metadata.Attributes attributes = new Metadata.Attributes();
            attributes.setAttrKey(data.getAttrKey());
            attributes.setAttrValue(data.getAttrValue());
            attributes.setDisplayName(data.getDisplayName());
            // The recursion stops here: child metadata are converted only when present, and each
            // child may in turn carry attributes with children of their own.
            if (!DensityUtils.isEmpty(data.getChildMetadatas())) {
                attributes.setChildMetadatas(AlbumConverter.convertList(metadataConverter, data.getChildMetadatas()));
            }
            return attributes;
        }
    };
    /**
     * Passed to the loader so that cancel() can remove its pending loads.
     */
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public MetadataListRequest() {
    }

    public XmlyRequest requestMetadata(Category category, final XmlyCategory.MetadataListCallback callback) {
        // Only the first call builds the loader, so results for later categories still go to the
        // callback given on that first call.
        if (request == null) {
            request = new MetadataLoader(subscriptions, new MetadataCallback() {
                @Override
                public void onSuccess(List<MetadataListResult.Category> items) {
                    ArrayList<Metadata> metadatas = AlbumConverter.convertList(metadataConverter, items);
                    callback.onSuccess(metadatas);
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(new JaltalorException(message));
                }
            });
        }

        // The category id is sent as a string, and a load is started on every call.
        request.loadMetadata(String.valueOf(category.getId()));
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
