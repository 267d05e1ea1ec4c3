package com.caltelin.driverapp.common.models;

/**
 * One row of the action menu: its title and the drawable resource id of its icon.
 */
public class MenuItemsList {

    private final String title;
    private final int imageId;

    public MenuItemsList(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }
}
