package com.fenvitra.computer.win10.model.weather;

import java.io.Serializable;

/**
 * The reading's main values; the temperature is in Kelvin.
 */
public class Main implements Serializable {
    /**
     * Kelvin, kept as text: 300 means 26.85 degrees Celsius.
     */
    private String temp;

    public String getTemp() {
        return this.temp;
    }
}
