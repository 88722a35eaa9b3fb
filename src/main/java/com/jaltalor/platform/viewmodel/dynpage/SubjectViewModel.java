/*
 * Loads one subject for a category, filtered by a set of attribute values, and hands the navigator
 * either the whole entity or the list matching the subject's type. Attributes are kept in a
 * SparseArray keyed by int and joined into one comma-separated string on each load, sent together
 * with the app key, device id and user id. The TYPE_ constants are shared with RecommendViewModel,
 * which filters and lays out recommended subjects by the same type values. Callers set categoryId
 * and attributes before loading; the request is registered with subscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import android.util.SparseArray;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubjectViewModel {
    public static final int TYPE_SUBJECT_AUDIO = 0;                                                                //声音专题
    public static final int TYPE_SUBJECT_ALBUM = 1;                                                                //专辑专题
    public static final int TYPE_SUBJECT_PAY_ALBUM = 2;                                                            //付费专题
    public static final int TYPE_SUBJECT_MIX_ALBUM = 6;

    /**
     * Holds one value per int key; putting an existing key replaces its value.
     */
    public final SparseArray<String> attributesSparseArray = new SparseArray<>();
    public int mPage = 1;
    public String categoryId;
    public SubjectNavigator navigator;
    public SubscriptionEnable subscriptionEnable;

    public SubjectViewModel(SubscriptionEnable subscriptionEnable, SubjectNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    /**
     * SparseArray iterates in ascending key order, so values are joined by key, not by insertion
     * order: put(2, "b") then put(1, "a") gives "a,b", and an empty array gives an empty string.
     */
    private String parseAttributes(SparseArray<String> sparseArray) {
        int size = sparseArray.size();
        Logger.v("SubjectAlbumFragment", "parseAttributes() size = ", size, sparseArray.toString());
        if (size == 0) return "";
        StringBuilder builder = new StringBuilder();
        // Appends every value but the last followed by a comma, then the last alone, so the string
        // has no trailing comma.
        for (int i = 0; i < size - 1; i++) {
            builder.append(sparseArray.valueAt(i));
            builder.append(",");
        }
        builder.append(sparseArray.valueAt(size - 1));
        return builder.toString();
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void loadData() {
        Subscription subscription = HttpClient.Builder.getResSubjectService().getSubject(categoryId, parseAttributes(attributesSparseArray),
                Properties.getInstance(AppInstance.sApplication).getJaltalorAppKey(), DeviceIdUtil.id(AppInstance.sApplication), UserManager.getUid())
                .subscribeOnMainUI(new Observer<GetSubject>() {
                    @Override
                    public void onError(Throwable e) {
                        Logger.v("SubjectAudioTAG", "ViewModel onError", e);
                        navigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(GetSubject getSubject) {
                        if (!getSubject.hasSuccess()) {
                            navigator.showLoadFailedView(getSubject.getMsg());
                            return;
                        }
                        GetSubject.Entity entity = getSubject.getResult().getEntity();
                        // If the navigator returns true it has handled the entity itself and no
                        // list is shown.
                        if (navigator.showAlbum(entity)) {
                            return;
                        }
                        int type = entity.getType();
                        // Types 1 and 6 both show the album list; a type not listed here shows
                        // nothing and reports no error.
                        switch (type) {
                            case TYPE_SUBJECT_AUDIO:
                                navigator.showSubjectList(entity.getAudios());
                                break;
                            case TYPE_SUBJECT_ALBUM:
                            case TYPE_SUBJECT_MIX_ALBUM:
                                navigator.showSubjectList(entity.getAlbums());
                                break;
                            case TYPE_SUBJECT_PAY_ALBUM:
                                navigator.showSubjectList(entity.getPayAlbums());
                                break;
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void loadNextPage() {
        // mPage is advanced before the reload, which uses the current category and attributes.
        mPage++;
        loadData();
    }

    public void putAttributes(int key, String value) {
        attributesSparseArray.put(key, value);
    }

    /**
     * Removing a key that is not present leaves the array unchanged.
     */
    public void removeAttributes(int key) {
        attributesSparseArray.remove(key);
    }
}
