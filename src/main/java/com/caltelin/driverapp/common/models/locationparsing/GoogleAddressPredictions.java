package com.caltelin.driverapp.common.models.locationparsing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a Places Autocomplete reply; only the list of predictions is kept.
 */
public class GoogleAddressPredictions {

    @SerializedName("predictions")
    @Expose
    public ArrayList<AddressPredictions> predictions;
}
