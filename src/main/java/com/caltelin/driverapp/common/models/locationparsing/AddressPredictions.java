package com.caltelin.driverapp.common.models.locationparsing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One address suggestion. A Places Autocomplete prediction fills description, placeId and
 * structuredFormatting; an app-side entry (a postcode or an earlier stop) fills Type,
 * PredictionName, PredictionSecondary and StopSummary instead. GooglePredictionsAdapter decides
 * from which fields are set how the row is shown.
 */
public class AddressPredictions {

    /**
     * Kind of an app-side entry, e.g. "PostCode".
     */
    @SerializedName("Type")
    @Expose
    public String Type;
    @SerializedName("PredictionName")
    @Expose
    public String PredictionName;
    @SerializedName("PredictionSecondary")
    @Expose
    public String PredictionSecondary;
    /**
     * Full one-line address of the suggestion, e.g. "10 Downing Street, London, UK".
     */
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * Full address of an earlier stop, comma separated, e.g. "10 Downing Street, London, UK".
     */
    @SerializedName("StopSummary")
    @Expose
    public String StopSummary;
    @SerializedName("place_id")
    @Expose
    public String placeId;
    @SerializedName("structured_formatting")
    @Expose
    public StructuredFormatting structuredFormatting;

    /**
     * Second line for a named entry that has no stop summary: its secondary text, else its full
     * description, else an empty string.
     */
    public String getAdStopSummary() {
        if (PredictionSecondary != null) {
            return PredictionSecondary;
        }
        if (description != null) {
            return description;
        }
        return "";
    }

    /**
     * First line of the stop summary: the text before its first comma, e.g. "10 Downing Street"
     * for "10 Downing Street, London, UK"; the whole summary when it has no comma.
     */
    public String getAd1StopSummary() {
        if (StopSummary == null) {
            return "";
        }
        int comma = StopSummary.indexOf(',');
        if (comma < 0) {
            return StopSummary.trim();
        }
        return StopSummary.substring(0, comma).trim();
    }

    /**
     * Rest of the stop summary after its first comma, e.g. "London, UK" for "10 Downing Street,
     * London, UK"; an empty string when it has no comma.
     */
    public String getAd2StopSummary() {
        if (StopSummary == null) {
            return "";
        }
        int comma = StopSummary.indexOf(',');
        if (comma < 0) {
            return "";
        }
        return StopSummary.substring(comma + 1).trim();
    }

    /**
     * The two lines Places gives for a prediction: the place itself and where it is.
     */
    public static class StructuredFormatting {

        @SerializedName("main_text")
        @Expose
        public String mainText;
        @SerializedName("secondary_text")
        @Expose
        public String secondaryText;
    }
}
