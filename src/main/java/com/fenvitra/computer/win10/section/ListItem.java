/*
 * Lets one list mix header rows and ordinary rows; each implementation answers isSection to say
 * which kind it is.
 */
package com.fenvitra.computer.win10.section;

public interface ListItem {
    boolean isSection();
}
