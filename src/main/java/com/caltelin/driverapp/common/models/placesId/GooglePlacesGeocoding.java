package com.caltelin.driverapp.common.models.placesId;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a Geocoding reply for a place id; only the coordinates of each result are kept
 * (results[].geometry.location.lat/lng).
 */
public class GooglePlacesGeocoding {

    @SerializedName("results")
    @Expose
    public List<Result> results;

    public static class Result {

        @SerializedName("geometry")
        @Expose
        public Geometry geometry;
    }

    public static class Geometry {

        @SerializedName("location")
        @Expose
        public Location location;
    }

    public static class Location {

        @SerializedName("lat")
        @Expose
        public double lat;
        @SerializedName("lng")
        @Expose
        public double lng;
    }
}
