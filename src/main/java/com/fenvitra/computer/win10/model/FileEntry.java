package com.fenvitra.computer.win10.model;

/**
 * A child entry of a ParentItem; holds no members.
 */
public class FileEntry {
}
