/*
 * Fetches playable URLs for a batch of track ids and hands them to a callback. getBatchAudioUrl
 * checks the ids, joins them into a comma list and fills in a device id when none is given. It
 * then takes the paid path, which first obtains a compound token and chains the URL request onto
 * it, or the free path, which calls the URL service directly. Both paths turn each result into an
 * XmlyAudioUrl with the serial appended. They also register their subscription so that cancel can
 * reach every request they started.
 */
package com.jaltalor.platform.sdk.burl;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.GetBurlBatch;
import com.jaltalor.platform.http.bean.net.res.GetPaidBurlBatch;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

public final class GetBurlImpl implements XmlyRequest {

    /**
     * Holds the subscription of every request started by this instance; cancel calls
     * removeSubscription on it.
     */
    public final SimpleSubscriptionEnable subscriptionEnable;

    public GetBurlImpl() {
        subscriptionEnable = new SimpleSubscriptionEnable();
    }

    /**
     * Returns this at once and delivers results later through callback. A null deviceId is
     * replaced by the local device id, although both loaders overwrite it anyway for Phone.
     * callback must not be null, because the empty-ids case calls it before any request is made.
     */
    public XmlyRequest getBatchAudioUrl(String[] ids, boolean paid, final GetBurl.PlayDeviceType deviceType,
                                        String deviceId, final String sn, final GetBurl.BatchAudioUrlCallback callback) {
        // Empty input fails at once with a ServerException instead of sending a request with an
        // empty id list.
        if (ids == null || ids.length == 0) {
            callback.onBatchAudioUrlFailure(new ServerException("ids is Empty."));
            return this;
        }
        // For example, {"1","2","3"} becomes "1,2,3".
        String idTxts = parseIds(ids);
        String appKey = Properties.getInstance(AppInstance.sApplication).getJaltalorAppKey();
        if (deviceId == null) {
            deviceId = DeviceIdUtil.id(AppInstance.sApplication);
        }
        if (paid) {
            loadPaidUrls(deviceType, deviceId, sn, callback, idTxts, appKey);
        } else {
            loadUrls(deviceType, deviceId, sn, callback, idTxts, appKey);
        }
        return this;
    }


    /**
     * For Phone, this device's own id and configured serial replace the arguments; other device
     * types send the caller's deviceId and sn.
     */
    private void loadPaidUrls(final GetBurl.PlayDeviceType deviceType,
                              String deviceId, final String sn,
                              final GetBurl.BatchAudioUrlCallback callback, final String idTxts, final String appKey) {
        String deviceSn = sn;
        // 手机设备使用本机的设备 ID 和序列号
        if (deviceType == GetBurl.PlayDeviceType.Phone) {
            deviceId = DeviceIdUtil.id(AppInstance.sApplication);
            deviceSn = Properties.getInstance(AppInstance.sApplication).getJaltalorSN();
        }
        // Copied into finals because the anonymous Func1 below captures them and deviceId may have
        // been reassigned above.
        final String final_deviceId = deviceId;
        final String final_sn = deviceSn;
        // The URL request is only built once callCompoundToken emits. Its access token and
        // third-party uid are forwarded, so a token failure reaches onError without any URL call.
        Subscription subscription = UserHandler.Instance.INSTANCE
                .callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<List<GetPaidBurlBatch>>>() {
                    @Override
                    public Observable<List<GetPaidBurlBatch>> call(CompoundToken compoundToken) {
                        // The device type value and final_deviceId each fill two argument
                        // positions.
                        return HttpClient.Builder.getResBurlService().getPaidBurlBatch(idTxts,
                                compoundToken.accessToken, compoundToken.thirdUid, deviceType.getValue(),
                                final_deviceId, final_sn, deviceType.getValue(), final_deviceId);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<List<GetPaidBurlBatch>>() {
                    @Override
                    public void onError(String errorMsg) {
                        // Only the error text is kept; it is wrapped as a JaltalorException.
                        callback.onBatchAudioUrlFailure(new JaltalorException(errorMsg));
                    }

                    @Override
                    public void onNext(List<GetPaidBurlBatch> batches) {
                        List<XmlyAudioUrl> urls = ConverterManager.parseToList(new Converter<GetPaidBurlBatch, XmlyAudioUrl>() {
                            @Override
                            public XmlyAudioUrl convert(GetPaidBurlBatch from) {
                                // mergeUrl gives null for a missing play URL, so such items keep
                                // their id but have a null URL.
                                return new XmlyAudioUrl(from.getId(), mergeUrl(from.getValidPlayUrl(), sn));
                            }
                        }, batches);
                        callback.onBatchAudioUrlSuccess(urls);
                    }
                });

        // Registered so that a later cancel can reach this request.
        subscriptionEnable.addSubscription(subscription);
    }


    /**
     * Uses the same device handling as loadPaidUrls but needs no token, so the URL request is
     * built directly.
     */
    private void loadUrls(final GetBurl.PlayDeviceType deviceType,
                          String deviceId, final String sn,
                          final GetBurl.BatchAudioUrlCallback callback, final String idTxts, final String appKey) {
        String deviceSn = sn;
        // 手机设备使用本机的设备 ID 和序列号
        if (deviceType == GetBurl.PlayDeviceType.Phone) {
            deviceId = DeviceIdUtil.id(AppInstance.sApplication);
            deviceSn = Properties.getInstance(AppInstance.sApplication).getJaltalorSN();
        }
        final String final_deviceId = deviceId;
        // As in the paid call, the device type and device id each fill two argument positions.
        Observable<List<GetBurlBatch>> observable = HttpClient.Builder.getResBurlService().getBurlBatch(idTxts,
                deviceType.getValue(), final_deviceId, deviceSn, deviceType.getValue(), final_deviceId);
        Subscription subscription = observable.subscribeOnMainUI(new CommonObserver<List<GetBurlBatch>>() {
            @Override
            public void onError(String errorMsg) {
                callback.onBatchAudioUrlFailure(new JaltalorException(errorMsg));
            }

            @Override
            public void onNext(List<GetBurlBatch> batches) {
                List<XmlyAudioUrl> urls = ConverterManager.parseToList(new Converter<GetBurlBatch, XmlyAudioUrl>() {
                    @Override
                    public XmlyAudioUrl convert(GetBurlBatch from) {
                        return new XmlyAudioUrl(from.getId(), mergeUrl(from.getValidPlayUrl(), sn));
                    }
                }, batches);
                callback.onBatchAudioUrlSuccess(urls);
            }
        });

        subscriptionEnable.addSubscription(subscription);
    }


    private final String mergeUrl(String id, String sn) {
        // A null or empty URL gives null instead of a bare "&sn=..." string.
        if (id == null || id.isEmpty()) {
            return null;
        }
        return id + "&sn=" + sn;
    }

    /**
     * Joins with commas and no trailing separator. Null or empty arrays give "", though
     * getBatchAudioUrl already rejects those, and null elements become the text "null".
     */
    private String parseIds(String[] ids) {
        if (ids == null) {
            return "";
        }
        int size = ids.length;
        if (size == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        // The loop has no condition and ends only at the break after the last element. That is why
        // the empty case must return first; otherwise ids[0] would throw.
        for (int i = 0; ; i++) {
            builder.append(ids[i]);
            if (i == (size - 1)) {
                break;
            }
            builder.append(",");
        }
        return builder.toString();
    }

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }
}
