package com.fenvitra.computer.win10.model.weather;

import java.io.Serializable;

/**
 * Part of WeatherResponse that the weather fetch does not read.
 */
public class Coord implements Serializable {
}
