package com.fenvitra.computer.win10.model;

/**
 * Two ints kept as given; their order is the only thing telling them apart.
 */
public class IdPair {
    public int id1;
    public int id2;

    public IdPair(int i1, int i2) {
        id1 = i1;
        id2 = i2;
    }

}
