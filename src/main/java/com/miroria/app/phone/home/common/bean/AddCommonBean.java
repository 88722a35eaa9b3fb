package com.miroria.app.phone.home.common.bean;

/**
 * A saved route: start and destination names with the geocoded destination coordinates.
 */
public class AddCommonBean {
    private String startName = "";
    private String stopName = "";
    private String latLocation = "";
    private String stopLocation = "";

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public String getLatLocation() {
        return latLocation;
    }

    public void setLatLocation(String latLocation) {
        this.latLocation = latLocation;
    }

    public String getStopLocation() {
        return stopLocation;
    }

    public void setStopLocation(String stopLocation) {
        this.stopLocation = stopLocation;
    }
}
