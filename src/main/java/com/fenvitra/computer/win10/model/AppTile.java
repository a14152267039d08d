package com.fenvitra.computer.win10.model;

/**
 * Two build paths: a local image int plus color, or an image URL; fields of the other path stay
 * null or 0.
 */
public class AppTile {
    public String name;
    public String pkg;
    public String infoName;
    public int image;
    public String color;
    public String imageUrl;
    public String sectionName;

    public AppTile(String n, String p, String infoName, int i,
                   String color,String sectionName) {
        name = n;
        pkg = p;
        this.infoName = infoName;
        image = i;
        this.color = color;
        this.sectionName = sectionName;
    }
    /**
     * Here image stays 0 and color and infoName null, so renderers must fall back to imageUrl.
     */
    public AppTile(String n, String p,String imageUrl,String sectionName) {
        name = n;
        pkg = p;
        this.imageUrl = imageUrl;
        this.sectionName = sectionName;
    }
}
