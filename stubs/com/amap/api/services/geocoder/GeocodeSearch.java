// Stand-in for AMap's geocoding search, com.amap.api.services.geocoder.GeocodeSearch of search
// 9.7.1, which asks AMap's web service (keyed, abroad). Only the members the app calls: a place
// name is looked up through the platform's Geocoder on a worker thread and the result comes back
// on the main thread, code 1000 on success, 1902 (client IO error) when the lookup fails.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public final class GeocodeSearch {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_NULLPOINT_EXCEPTION);
        }
        this.context = context.getApplicationContext();
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final void getFromLocationNameAsyn(GeocodeQuery query) {
        new Thread(() -> {
            List<GeocodeAddress> found = new ArrayList<>();
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                List<Address> addresses = new Geocoder(context).getFromLocationName(query.getLocationName(), 10);
                if (addresses != null) {
                    for (Address address : addresses) {
                        GeocodeAddress geocodeAddress = new GeocodeAddress();
                        geocodeAddress.setFormatAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                        geocodeAddress.setCountry(address.getCountryName());
                        geocodeAddress.setProvince(address.getAdminArea());
                        geocodeAddress.setCity(address.getLocality());
                        geocodeAddress.setDistrict(address.getSubLocality());
                        geocodeAddress.setPostcode(address.getPostalCode());
                        geocodeAddress.setLatLonPoint(new LatLonPoint(address.getLatitude(), address.getLongitude()));
                        found.add(geocodeAddress);
                    }
                }
            } catch (Exception e) {
                code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
            }
            final int resultCode = code;
            final GeocodeResult result = new GeocodeResult(query, found);
            handler.post(() -> {
                if (listener != null) {
                    listener.onGeocodeSearched(result, resultCode);
                }
            });
        }).start();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code);

        void onGeocodeSearched(GeocodeResult geocodeResult, int code);
    }
}
