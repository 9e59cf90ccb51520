package com.lanmebex.pastlife.models;

/** Contains all data about famous persons */
public class FamousPersonData {

    private String fullName;//Full name of the person
    private int imageResourceId;//Drawable resource id
    private String description;//Description of the person

    /**
     * Leaves the name and description null and the image id 0. Only fullName can be set
     * afterwards.
     */
    public FamousPersonData() {
    }

    public FamousPersonData(String fullName, int imageResourceId, String description) {
        this.fullName = fullName;
        this.imageResourceId = imageResourceId;
        this.description = description;
    }

    public String getFullName() {
        return fullName;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }


    public String getDescription() {
        return description;
    }
}
