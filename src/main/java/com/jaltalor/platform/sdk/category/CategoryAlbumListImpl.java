/*
 * Queries the albums of one category, filtered by metadata attributes and sorted by a dimension,
 * and reports each page to a callback. queryMetadataAlbums builds a fresh
 * AlbumClassifyListViewModel and registers this object as its navigator. It then copies the
 * attributes and the sort value into the view model and starts loading, and the view model answers
 * through onAlbumSuccess or onAlbumFailure. Each success wraps the albums in an XmlyPage whose
 * runnable asks the latest query's view model for the next page.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.platform.http.bean.net.res.V2AlbumsList;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.impl.AlbumDetailPageImpl;
import com.jaltalor.platform.sdk.impl.XmlyPageImpl;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.album.AlbumClassifyListViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class CategoryAlbumListImpl implements XmlyRequest, AlbumClassifyListViewModel.Navigator {
    public final SimpleSubscriptionEnable subscriptionEnable;

    public CategoryAlbumListImpl() {
        subscriptionEnable = new SimpleSubscriptionEnable();
    }

    /**
     * Overwritten by every query; responses from an earlier view model still go through this
     * field, so they reach the latest callback.
     */
    public XmlyCategory.MetadataAlbumCallback albumCallback;
    public AlbumClassifyListViewModel classifyListViewModel;

    public XmlyRequest queryMetadataAlbums(Category category, List<Metadata.Attributes> attributeList,
                                           XmlyCategory.SortDimension dimension, XmlyCategory.MetadataAlbumCallback callback) {
        albumCallback = callback;
        // A new view model is created per call and shares subscriptionEnable, so cancel covers its
        // requests.
        classifyListViewModel = new AlbumClassifyListViewModel(subscriptionEnable, null);
        classifyListViewModel.setInterNavigator(this);
        classifyListViewModel.setCategoryId(String.valueOf(category.getId()));
        // Attributes are stored by list index, so the second filter goes to key 1. A null or empty
        // list adds no filters.
        if (!CommonUtils.isNullOrEmpty(attributeList)) {
            for (int i = 0; i < attributeList.size(); i++) {
                MetadataList.Attributes json;
                // Only the key and value are copied; display name and child metadata are not
                // passed on.
                json = new Converter<Metadata.Attributes, MetadataList.Attributes>() {
                    @Override
                    public MetadataList.Attributes convert(Metadata.Attributes from) {
                        MetadataList.Attributes json = new MetadataList.Attributes();
                        json.setAttrKey(from.getAttrKey());
                        json.setAttrValue(from.getAttrValue());
                        return json;
                    }
                }.convert(attributeList.get(i));
                classifyListViewModel.putAttributes(i, json);
            }
        }
        // A null dimension defaults to 1, the Hottest value.
        classifyListViewModel.setCalcDimension(dimension == null ? 1 : dimension.getValue());
        classifyListViewModel.loadData();
        return this;
    }

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }

    @Override
    public void onAlbumSuccess(V2AlbumsList.Json json) {
        List<XmlyAlbum> xmlyAlbums = ConverterManager.parseToList(new AlbumDetailPageImpl.AlbumToXmlyAlbum(), json.getAlbums());
        XmlyPage page = new XmlyPageImpl(json.getTotalCount(), json.getTotalPage(), json.getCurrentPage(), new Runnable() {
            @Override
            public void run() {
                // Loads the next page on the latest view model; its result comes back through
                // onAlbumSuccess again.
                classifyListViewModel.loadNextPage();
            }
        });
        albumCallback.onSuccess(xmlyAlbums, page);
    }

    @Override
    public void onAlbumFailure(String errorMsg) {
        // The error text is wrapped as JaltalorException.
        albumCallback.onFailure(new JaltalorException(errorMsg));
    }
}
