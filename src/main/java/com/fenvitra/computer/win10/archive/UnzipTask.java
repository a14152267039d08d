/*
 * Extracts an archive file into a target directory in the background while a spinner dialog blocks
 * the screen. The archive comes from the constructor and the target directory from the first
 * execute argument. The dialog is built by a runnable posted to the UI thread, and the worker
 * thread goes on to AppUtils.unzip without waiting for it. onPostExecute then dismisses the dialog
 * and either rescans and refreshes the explorer or shows an error dialog.
 */
package com.fenvitra.computer.win10.archive;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.FileExplorerFragment;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.util.AppUtils;

import java.io.File;

public class UnzipTask extends AsyncTask<File, Integer, Boolean>
{
    private static final String TAG = "UnzipTask";
    /**
     * Supplies mcontext, strings and refresh; mcontext is cast to MainActivity when the dialog is
     * dismissed, so it must be one.
     */
    private FileExplorerFragment caller;
    private File unzipFile;
    /**
     * Read again in onPostExecute to choose which files to scan.
     */
    private File destDir;
    /**
     * Assigned on the UI thread by the runnable posted from doInBackground, not on the worker
     * thread.
     */
    private ProgressDialog waitDialog;

    public UnzipTask(FileExplorerFragment caller, File unzipFile)
    {
        this.caller = caller;
        this.unzipFile = unzipFile;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected Boolean doInBackground(File... files)
    {
        // Only the first argument is used, so execute needs at least one File or this throws.
        destDir = files[0];
        // doInBackground runs off the UI thread, so the dialog has to be created through
        // runOnUiThread.
        caller.mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitDialog = new ProgressDialog(
                        new ContextThemeWrapper(caller.mcontext, R.style.AlertDialogCustom));
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setTitle("Please Wait");
                waitDialog.setMessage(caller.getString(R.string.unzipping_file));
                // The user cannot close it; only the dismiss calls in onPostExecute close it.
                waitDialog.setCancelable(false);
                waitDialog.show();
                // Registered after show, but before any dismiss, so every close path calls
                // setFlags.
                waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ((MainActivity)caller.mcontext).setFlags();
                    }
                });
            }
        });
        try
        {
            return AppUtils.unzip(unzipFile, destDir);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onPostExecute(Boolean success)
    {
        Log.v(TAG, "In post execute. Result of zipping was - " + success);
        // onPostExecute already runs on the UI thread, where runOnUiThread executes its runnable
        // at once.
        if(success)
        {
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissing fires the listener, so setFlags runs before scanning and refresh;
                    // the loop below scans every direct child of destDir, including entries that
                    // were there before.
                    waitDialog.dismiss();

                    //scan for files
                    for(File file: destDir.listFiles())
                        AppUtils.scanFiles(caller.mcontext, file);

                    //refresh the file explorer
                    caller.refresh();

                    //show toast
                    Toast.makeText(caller.mcontext, R.string.file_decompressed, Toast.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            //show that there was an error while unzipping the file
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the spinner before the error dialog opens, also triggering setFlags.
                    waitDialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(caller.mcontext, R.style.AlertDialogCustom))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(caller.getString(R.string.error))
                            .setMessage(caller.getString(R.string.unzipping_error))
                            .show();

                }
            });
        }
    }
}
