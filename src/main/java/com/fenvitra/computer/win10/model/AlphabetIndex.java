/*
 * Immutable pairing of an alphabet string with an integer position; both are fixed at construction
 * and read only through getters.
 */
package com.fenvitra.computer.win10.model;

public class AlphabetIndex {

    private final String alphabet;
    private final int position;

    public AlphabetIndex(String alphabet, int position) {
        this.alphabet = alphabet;
        this.position = position;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public int getPosition() {
        return position;
    }
}
