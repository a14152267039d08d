package com.fenvitra.computer.win10.model;

import java.util.List;

/**
 * Groups a list of FileEntry children with an exclude-from-media flag that starts false. The
 * constructor and setChildren store the given list reference itself, so later changes the caller
 * makes to that list show through getChildren.
 */
public class ParentItem {
    private List<FileEntry> children;
    private boolean isExcludeFromMedia = false;

    public ParentItem(List<FileEntry> files) {
        this.children = files;
    }

    public List<FileEntry> getChildren() {
        return this.children;
    }

    public boolean isExcludeFromMedia() {
        return this.isExcludeFromMedia;
    }


    public void setChildren(List<FileEntry> children) {
        this.children = children;
    }

    public void setExcludeFromMedia(boolean isExcludeFromMedia) {
        this.isExcludeFromMedia = isExcludeFromMedia;
    }
}
