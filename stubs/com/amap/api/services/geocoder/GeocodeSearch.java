// Stand-in for AMap's geocoding search, com.amap.api.services.geocoder.GeocodeSearch of search
// 9.7.1, which asks AMap's keyed web service. Only the members the app calls: a place name is
// looked up on a worker thread at the geocoding service named by the system property
// amap.geocode.url (GeocodeStandInServer on this machine), and the result comes back on the main
// thread, code 1000 on success, 1902 (client IO error) when no service is set or it can't be read.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class GeocodeSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_NULLPOINT_EXCEPTION);
        }
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final void getFromLocationNameAsyn(GeocodeQuery query) {
        new Thread(() -> {
            List<GeocodeAddress> found = new ArrayList<>();
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                String base = System.getProperty("amap.geocode.url");
                if (base == null) {
                    throw new java.io.IOException("no geocoding service set (amap.geocode.url)");
                }
                URL url = new URL(base + "?address=" + URLEncoder.encode(query.getLocationName(), "UTF-8")
                        + "&city=" + URLEncoder.encode(query.getCity() == null ? "" : query.getCity(), "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    JSONArray geocodes = new JSONObject(out.toString(StandardCharsets.UTF_8.name())).getJSONArray("geocodes");
                    for (int i = 0; i < geocodes.length(); i++) {
                        JSONObject item = geocodes.getJSONObject(i);
                        GeocodeAddress address = new GeocodeAddress();
                        address.setFormatAddress(item.optString("name"));
                        address.setAdcode(item.optString("adcode"));
                        address.setLatLonPoint(new LatLonPoint(item.getDouble("lat"), item.getDouble("lng")));
                        found.add(address);
                    }
                } finally {
                    connection.disconnect();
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
