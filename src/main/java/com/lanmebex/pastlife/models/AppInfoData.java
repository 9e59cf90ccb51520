/*
 * Holds the details of one related app: icon url, title, description, store package id and a
 * drawable id to fall back on. The constructor sets every field once, and the getters only read
 * them afterwards.
 */
package com.lanmebex.pastlife.models;

/** Contains data about one of the related apps; the field names are the server's JSON names */
public class AppInfoData {

    private String imageUrl;//Url of the app's icon, null for the built-in list
    private String title;//Title of the app
    private String description;//Short description of the app
    private String downloadUrl;//Package id of the app in the store
    private int pictureResource;//Drawable resource id used when there is no image url

    /**
     * Takes every field at once in declaration order. Nothing is checked, so null strings and a
     * zero resource id are stored as given.
     */
    public AppInfoData(String imageUrl, String title, String description, String downloadUrl, int pictureResource) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.pictureResource = pictureResource;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getPictureResource() {
        return pictureResource;
    }
}
