/*
 * Packs the given paths into a new zip file inside a target directory in the background, behind a
 * non-cancelable spinner. The target directory is the first execute argument; the file name is
 * fixed at construction. Dialog setup is posted to the UI thread while the worker thread calls
 * AppUtils.zip straight away. When it finishes, the dialog is dismissed and the new file is
 * scanned with a refresh and toast, or an error dialog is shown.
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

public class ZipTask extends AsyncTask<File, Integer, Boolean>
{
    private static final String TAG = "ZipTask";
    /**
     * Its mcontext is cast to MainActivity in the dismiss listener, so it must be one.
     */
    private FileExplorerFragment caller;
    /**
     * Passed unchanged to AppUtils.zip as the sources.
     */
    private String[] paths;
    private String zipFileName;
    /**
     * Kept so onPostExecute can rebuild the output path.
     */
    private File destDir;
    private ProgressDialog waitDialog;

    public ZipTask(FileExplorerFragment caller, String[] paths, String zipFileName)
    {
        this.caller = caller;
        this.paths = paths;
        this.zipFileName = zipFileName;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected Boolean doInBackground(File... files)
    {
        // Only the first argument is used; execute with no File throws here.
        destDir = files[0];
        // This method runs on a worker thread, so UI work is posted to the UI thread.
        caller.mcontext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitDialog = new ProgressDialog(new ContextThemeWrapper(caller.mcontext, R.style.AlertDialogCustom));
                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                waitDialog.setTitle("Please Wait");
                waitDialog.setMessage(caller.getString(R.string.zipping_file));
                // Only the dismiss calls in onPostExecute close it.
                waitDialog.setCancelable(false);
                waitDialog.show();
                // Every dismissal calls setFlags on the activity.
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
            // The output path is the directory plus a slash plus the name, e.g. /sdcard/Docs and
            // a.zip give /sdcard/Docs/a.zip; any exception turns into false.
            return AppUtils.zip(paths, new File(destDir.getAbsolutePath() + "/" + zipFileName));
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
        // Runs on the UI thread, so runOnUiThread executes each runnable immediately.
        if(success)
        {
            //refresh the file explorer and scan for the zip file.
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    waitDialog.dismiss();
                    // Rebuilds the same path used in doInBackground so only the new zip is
                    // scanned.
                    AppUtils.scanFiles(caller.mcontext, new File(destDir.getAbsolutePath() + "/" + zipFileName));
                    caller.refresh();
                    Toast.makeText(caller.mcontext, zipFileName + " created", Toast.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            //show that there was an error while zipping the file
            caller.mcontext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissing fires setFlags before the error dialog appears.
                    waitDialog.dismiss();
                    new AlertDialog.Builder(new ContextThemeWrapper(caller.mcontext, R.style.AlertDialogCustom))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(caller.getString(R.string.error))
                            .setMessage(caller.getString(R.string.zipping_error))
                            .show();

                }
            });
        }
    }
}
