/*
 * Empty class with no fields, methods or behavior.
 */
package com.fenvitra.computer.win10;

public class Placeholder {

}
