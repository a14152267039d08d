/*
 * Mutable tile record for an app, grouped under a section name and shown with either a local image
 * resource plus color or an image URL.
 */
package com.fenvitra.computer.win10.model;

public class AppTile {
    public String name;
    public String pkg;
    public String infoName;
    public int image;
    public String color;
    public String imageUrl;
    public String sectionName;

    /**
     * Local-image form: sets image, color and infoName, and leaves imageUrl null.
     */
    public AppTile(String name, String pkg, String infoName, int image,
                   String color,String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.infoName = infoName;
        this.image = image;
        this.color = color;
        this.sectionName = sectionName;
    }
    /**
     * URL form: sets imageUrl only, so image stays 0 and infoName and color stay null; readers
     * should check which of image or imageUrl is set.
     */
    public AppTile(String name, String pkg,String imageUrl,String sectionName) {
        this.name = name;
        this.pkg = pkg;
        this.imageUrl = imageUrl;
        this.sectionName = sectionName;
    }
}
