/*
 * Shows free and total internal storage in the storage_widget layout, each value formatted by
 * AppUtils and followed by " GB". The constructor registers the widget on MainActivity as
 * storageWidget and fills both texts; updateStorageWidget refreshes them.
 */
package com.fenvitra.computer.win10.desktop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.util.AppUtils;

public class StorageWidget {

    public StorageWidget(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        viewContainer = inflater.inflate(R.layout.storage_widget, null, false);
        // The context must be a MainActivity, or this cast throws.
        final MainActivity activity = (MainActivity) context;
        activity.storageWidget = this;
        updateStorageWidget();
    }

    private View viewContainer;

    public View getViewContainer() {
        return viewContainer;
    }

    /**
     * The text views are looked up on every call rather than kept in fields.
     */
    public void updateStorageWidget(){
        ((TextView) viewContainer.findViewById(R.id.tv_free_space)).setText(AppUtils.formatSize(AppUtils.getFreeInternalMemorySize())+" GB");
        ((TextView) viewContainer.findViewById(R.id.tv_total_space)).setText(AppUtils.formatSize(AppUtils.getTotalInternalMemorySize())+" GB");
    }
}
