// Stand-in for the Baidu location SDK (com.baidu.location): a located place.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String cityCode;
    private final String street;

    /**
     * Values are fixed at construction, whereas Baidu's BDLocation is filled through setters.
     */
    public BDLocation(double latitude, double longitude, String city, String cityCode, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getStreet() {
        return street;
    }
}
