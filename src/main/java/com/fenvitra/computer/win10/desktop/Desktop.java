package com.fenvitra.computer.win10.desktop;

/**
 * The desktop a HostInfo names; holds no members.
 */
public class Desktop {
}
