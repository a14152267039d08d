package com.fenvitra.computer.win10.callback;

/**
 * onSuccess returns a T; onFailure receives the Throwable of a failure.
 */
public interface ResultCallback<T> {
    T onSuccess();

    void onFailure(Throwable th);
}
