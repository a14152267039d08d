package com.fenvitra.computer.win10.model.weather;

import java.io.Serializable;

/**
 * One weather condition: its text and its icon code (such as "01d").
 */
public class Weather implements Serializable {
    /**
     * The condition's short text, shown beside the icon.
     */
    private String main;
    private String icon;

    public String getMain() {
        return this.main;
    }

    public String getIcon() {
        return this.icon;
    }
}
