/*
 * Loads the metadata filter tree for a category and converts it from server beans into SDK
 * Metadata objects. The AlbumClassifyViewModel and its navigator are created on the first query,
 * so the callback captured then also receives every later result. Two converters call each other:
 * metadataConverter maps an item and its attributes, and attributesConverter maps each attribute
 * and recurses into its child metadata. Together they cover any depth the server returns.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.AlbumClassifyNavigator;
import com.jaltalor.platform.viewmodel.AlbumClassifyViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class MetadataCategoryImpl implements XmlyRequest {

    public final SimpleSubscriptionEnable subscriptionEnable;

    public MetadataCategoryImpl() {
        subscriptionEnable = new SimpleSubscriptionEnable();
    }

    public AlbumClassifyViewModel viewModel;

    /**
     * Each call reloads the tags for the given category id, but the callback is captured only on
     * the first call.
     */
    public XmlyRequest queryMetadata(Category category, final XmlyCategory.MetadataListCallback callback) {
        if (viewModel == null) {
            viewModel = new AlbumClassifyViewModel(subscriptionEnable, new AlbumClassifyNavigator() {
                @Override
                public void showLoadSuccess(List<MetadataList.SelectItem> items) {
                    List<Metadata> metadataList = ConverterManager.parseToList(metadataConverter, items);
                    callback.onSuccess(metadataList);
                }

                @Override
                public void showLoadFailedView(String errorMsg) {
                    callback.onFailure(new JaltalorException(errorMsg));
                }
            });
        }
        viewModel.loadTags(String.valueOf(category.getId()));
        return this;
    }

    /**
     * Field initializers run in order, but this converter reads attributesConverter only when
     * convert runs after construction, so the later-declared field is already set by then.
     */
    public Converter<MetadataList.SelectItem, Metadata> metadataConverter = new Converter<MetadataList.SelectItem, Metadata>() {
        @Override
        public Metadata convert(MetadataList.SelectItem from) {
            Metadata metadata = new Metadata();
            metadata.setKind(from.getKind());
            metadata.setDisplayName(from.getDisplayName());
            // A null or empty attribute list leaves attributes null.
            if (!CommonUtils.isNullOrEmpty(from.getAttributes())) {
                metadata.setAttributes(ConverterManager.parseToList(attributesConverter, from.getAttributes()));
            }
            return metadata;
        }
    };

    /**
     * Recursion stops at attributes whose childMetadatas is null or empty, so its depth follows
     * the server data.
     */
    public Converter<MetadataList.Attributes, Metadata.Attributes> attributesConverter =
            new Converter<MetadataList.Attributes, Metadata.Attributes>() {
                @Override
                public Metadata.Attributes convert(MetadataList.Attributes from) {
                    Metadata.Attributes attributes = new Metadata.Attributes();
                    attributes.setAttrKey(from.getAttrKey());
                    attributes.setAttrValue(from.getAttrValue());
                    attributes.setDisplayName(from.getDisplayName());
                    if (!CommonUtils.isNullOrEmpty(from.getChildMetadatas())) {
                        attributes.setChildMetadatas(ConverterManager.parseToList(metadataConverter, from.getChildMetadatas()));
                    }
                    return attributes;
                }
            };

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }
}
