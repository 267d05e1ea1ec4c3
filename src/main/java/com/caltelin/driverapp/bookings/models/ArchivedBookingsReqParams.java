package com.caltelin.driverapp.bookings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paging and date window for the archived job-pool list; the presenter copies the values into
 * the query parameters of the same names (a null date is left out).
 */
public class ArchivedBookingsReqParams {

    @SerializedName("pageNumber")
    @Expose
    private Integer pageNumber;
    @SerializedName("records")
    @Expose
    private Integer records;
    /**
     * Start of the window, e.g. "2024-05-03T00:00:00Z".
     */
    @SerializedName("startDate")
    @Expose
    private String startDate;
    /**
     * End of the window, e.g. "2024-05-10T23:59:59Z".
     */
    @SerializedName("endDate")
    @Expose
    private String endDate;

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getRecords() {
        return records;
    }

    public void setRecords(Integer records) {
        this.records = records;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
