package com.fenvitra.computer.win10.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * The file explorer window shown over the desktop.
 */
public class FileExplorerFragment extends Fragment {
    public Activity mcontext;

    public void listContents(File dir) {
        throw new UnsupportedOperationException("issue 8");
    }

    public void refresh() {
        throw new UnsupportedOperationException("issue 8");
    }
}
