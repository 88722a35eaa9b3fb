/*
 * Serializable pair of latitude and longitude kept as strings, set by the constructor or setters
 * and returned unchanged; nothing here parses them or checks their range.
 */
package com.miroria.app.phone.home.modules.navgation.bean;

import java.io.Serializable;

public class LatitudeAndLongitude implements Serializable {
    public String Latitude;
    public String Longitude;

    public LatitudeAndLongitude(String Latitude, String Longitude) {
        this.Latitude = Latitude;
        this.Longitude = Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
