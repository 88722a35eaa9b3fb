/*
 * Answers whether the user owns an album. For type 4098 it queries the bought state and reports
 * it, and any other type is reported as owned at once. The query view model is not kept, but it is
 * built on the subscription holder that cancel() clears.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumBoughtStatusViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

public class HasBoughtAlbumImpl implements BoughtAlbum,XmlyRequest {
    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }

    public XmlyRequest queryBoughtAlbum(final AlbumCore album, final HasBoughtAlbumCallback callback) {
        // 4098: paid album, needs a bought-state query
        if (album.getType()== 4098){
            new PayAlbumBoughtStatusViewModel(subscriptionEnable, new PayAlbumBoughtStatusViewModel.Navigator() {
                @Override
                public void onGetBoughtStatus(boolean hasBought, String hint) {
                    // Only the flag is passed on, and the hint text is dropped.
                    callback.onSuccess(hasBought);
                }

                @Override
                public void onGetFailure(String reason) {
                    callback.onFailure(new JaltalorException(reason));
                }
            }).queryState(album.getAlbumId());
        }else {
            // For any other type, this callback runs synchronously, before the caller has received
            // the returned request.
            callback.onSuccess(true);
        }
        return this;
    }
}
