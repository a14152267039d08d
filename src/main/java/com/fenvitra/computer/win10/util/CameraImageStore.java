package com.fenvitra.computer.win10.util;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos of the camera folder (DCIM/Camera) as file:// URI strings, for the photos tile.
 */
public class CameraImageStore {
    private static final CameraImageStore instance = new CameraImageStore();
    /**
     * Null until load() first runs.
     */
    private ArrayList<String> cameraImagesList;

    public static CameraImageStore getInstance() {
        return instance;
    }

    /**
     * Reads the camera folder again; an empty or missing folder leaves an empty list.
     */
    public void load() {
        ArrayList<String> images = new ArrayList<>();
        File[] files = new File(AppUtils.getDcimFolder(), "Camera").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // The extension is matched case-insensitively. Subfolders and other files are
                // skipped.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    images.add(Uri.fromFile(file).toString());
                }
            }
        }
        // A new list replaces the old one, so a list handed out before is not changed by a later
        // load.
        cameraImagesList = images;
    }

    public ArrayList<String> getCameraImagesList() {
        return cameraImagesList;
    }
}
