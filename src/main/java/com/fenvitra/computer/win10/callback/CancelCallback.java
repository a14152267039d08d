package com.fenvitra.computer.win10.callback;

/**
 * Callback with one no-argument method, onCancel, for cancellation notice.
 */
public interface CancelCallback {
    void onCancel();
}
