/*
 * One character held as a list entry that always answers true to isSection, so list code can tell
 * it apart from ordinary rows such as AppItem.
 */
package com.fenvitra.computer.win10.model;

import com.fenvitra.computer.win10.section.ListItem;

public class AlphabetSection implements ListItem {

    private final char alphabet;

    public AlphabetSection(char alphabet) {
        this.alphabet = alphabet;
    }

    public char getAlphabet() {
        return alphabet;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
