package com.app.vsionteq.omega.model;

/**
 * A notes location: a name and a notes count like a tag, plus its coordinates as text.
 */
public class LocationItem extends TagItem {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
