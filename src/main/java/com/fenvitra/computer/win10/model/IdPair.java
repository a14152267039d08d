package com.fenvitra.computer.win10.model;

/**
 * Mutable holder for two integer ids that the constructor sets together.
 */
public class IdPair {
    public int id1;
    public int id2;

    public IdPair(int id1, int id2) {
        this.id1 = id1;
        this.id2 = id2;
    }

}
