/*
 * Serializable holder for a weather response, mixing plain strings with nested objects for clouds,
 * coordinates, main readings, system data, wind and a list of weather entries. Each field has a
 * matching getter and setter that read or replace the stored reference directly, with no checks or
 * copying.
 */
package com.fenvitra.computer.win10.model.weather;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also needs every nested type held here (Clouds, Coord, Main,
 * Sys, Weather, Wind) to be Serializable.
 */
public class WeatherResponse implements Serializable {
    private String base;
    private Clouds clouds;
    /**
     * cod, dt, id, name and sys have package access, so code in this package can read and write
     * them without going through the accessors.
     */
    String cod;
    private Coord coord;
    /**
     * dt, id and visibility are kept as strings, so any numeric use needs parsing by the caller.
     */
    String dt;
    String id;
    private Main main;
    String name;
    Sys sys;
    private String visibility;
    private ArrayList<Weather> weather;
    private Wind wind;

    public String getBase() {
        return this.base;
    }

    public Clouds getClouds() {
        return this.clouds;
    }

    public String getCod() {
        return this.cod;
    }

    public Coord getCoord() {
        return this.coord;
    }

    public String getDt() {
        return this.dt;
    }

    public String getId() {
        return this.id;
    }

    public Main getMain() {
        return this.main;
    }

    public String getName() {
        return this.name;
    }

    public Sys getSys() {
        return this.sys;
    }

    public String getVisibility() {
        return this.visibility;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this response's state.
     */
    public ArrayList<Weather> getWeather() {
        return this.weather;
    }

    public Wind getWind() {
        return this.wind;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setClouds(Clouds clouds) {
        this.clouds = clouds;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public void setCoord(Coord coord) {
        this.coord = coord;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSys(Sys sys) {
        this.sys = sys;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setWeather(ArrayList<Weather> weather) {
        this.weather = weather;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }
}
