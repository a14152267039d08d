package com.fenvitra.computer.win10.model;

/**
 * Mutable bean for displayed weather: location, temperature, condition text and icon, all held as
 * strings and null until set.
 */
public class WeatherInfo {
    private String location;
    /**
     * Field spellings differ from their accessors: temprature backs get/setTemperature and
     * weatherConditiongString backs get/setWeatherConditionString, so a name-based mapper sees
     * different names for field and property.
     */
    private String temprature;
    private String weatherConditiongString;
    private String weatherIcon;

    public String getLocation() {
        return this.location;
    }

    public String getTemperature() {
        return this.temprature;
    }

    public String getWeatherConditionString() {
        return this.weatherConditiongString;
    }

    public String getWeatherIcon() {
        return this.weatherIcon;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTemperature(String temprature) {
        this.temprature = temprature;
    }

    public void setWeatherConditionString(String weatherConditiongString) {
        this.weatherConditiongString = weatherConditiongString;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
}
