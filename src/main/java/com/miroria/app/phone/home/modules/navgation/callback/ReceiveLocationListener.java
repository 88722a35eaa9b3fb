/*
 * Callback interface that hands a received AMap location fix to its implementer.
 */
package com.miroria.app.phone.home.modules.navgation.callback;

import com.amap.api.location.AMapLocation;

public interface ReceiveLocationListener {
    void onReceiveAMapLocation(AMapLocation aMapLocation);
}
