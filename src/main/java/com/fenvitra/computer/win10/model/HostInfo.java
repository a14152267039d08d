package com.fenvitra.computer.win10.model;

import com.fenvitra.computer.win10.desktop.Desktop;

/**
 * Pairs a Desktop instance with a host name; both public fields can be reassigned after
 * construction.
 */
public class HostInfo {
    public Desktop host;
    public String hostName;

    public HostInfo(Desktop desktop, String hostName) {
        host = desktop;
        this.hostName = hostName;
    }
}
