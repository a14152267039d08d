/*
 * A file explorer that lives in a fragment inside MainActivity's explorer_container. onCreateView
 * reads the "path" argument and either shows the This PC grid of four places, which
 * ThisPcGridAdapter drives through the layouts and title views it is given, or opens that folder.
 * currentFolder and entries are the shared state: listContents sets both and the list adapter
 * draws entries, so the up button, taps and refresh all pass through it. A tap opens a folder in
 * place or hands a file to another app. A long press starts ZipTask or UnzipTask against
 * currentFolder.
 */
package com.fenvitra.computer.win10.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.adapter.ThisPcGridAdapter;
import com.fenvitra.computer.win10.archive.UnzipTask;
import com.fenvitra.computer.win10.archive.ZipTask;
import com.fenvitra.computer.win10.model.AppData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The file explorer window shown over the desktop: opened on "This PC" it shows the grid of
 * places, opened on a folder's path it lists that folder (folders first, then files, by name).
 */
public class FileExplorerFragment extends Fragment {
    /**
     * Set in onCreateView and null before it. showActions casts it to MainActivity, so the host
     * must be that activity.
     */
    public Activity mcontext;
    /**
     * Stays null while the This PC grid is shown, so up and refresh do nothing there.
     */
    private File currentFolder;
    /**
     * The adapter is built over this same list, so listContents changes the rows by clearing and
     * refilling it and then notifying.
     */
    private final ArrayList<File> entries = new ArrayList<>();
    private ArrayAdapter<File> listAdapter;
    private ImageView titleBarImage;
    private TextView titleBarName, folderPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mcontext = getActivity();
        View view = inflater.inflate(R.layout.file_explorer, container, false);
        titleBarImage = (ImageView) view.findViewById(R.id.title_bar_image);
        titleBarName = (TextView) view.findViewById(R.id.title_bar_name);
        folderPath = (TextView) view.findViewById(R.id.folder_path);
        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.list_layout);
        LinearLayout thisPcLayout = (LinearLayout) view.findViewById(R.id.this_pc_layout);
        view.findViewById(R.id.explorer_close).setOnClickListener(v -> getFragmentManager().beginTransaction().remove(this).commit());
        view.findViewById(R.id.explorer_up).setOnClickListener(v -> {
            // At the root getParentFile() returns null, so up stops there.
            if (currentFolder != null && currentFolder.getParentFile() != null) {
                openFolder(currentFolder.getParentFile());
            }
        });

        ArrayList<AppData> places = new ArrayList<>();
        places.add(new AppData("Downloads", R.drawable.downloads_folder, null));
        places.add(new AppData("Documents", R.drawable.documents_folder, null));
        places.add(new AppData("Pictures", R.drawable.pictures_folder, null));
        places.add(new AppData("Videos", R.drawable.videos_folder, null));
        ((GridView) view.findViewById(R.id.this_pc_grid)).setAdapter(new ThisPcGridAdapter(this, places, listLayout, thisPcLayout, titleBarImage, folderPath, titleBarName));

        listAdapter = new ArrayAdapter<File>(mcontext, R.layout.file_explorer_entry, R.id.entry_name, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates the row and sets entry_name to the File's toString, the
                // full path. The next line replaces that with the bare name.
                View row = super.getView(position, convertView, parent);
                File file = getItem(position);
                ((TextView) row.findViewById(R.id.entry_name)).setText(file.getName());
                ((ImageView) row.findViewById(R.id.entry_icon)).setImageResource(file.isDirectory() ? R.drawable.dir_icon : R.drawable.file_icon);
                return row;
            }
        };
        ListView list = (ListView) view.findViewById(R.id.explorer_list);
        list.setAdapter(listAdapter);
        // The list has no headers, so the position indexes entries directly.
        list.setOnItemClickListener((parent, row, position, id) -> open(entries.get(position)));
        list.setOnItemLongClickListener((parent, row, position, id) -> {
            showActions(entries.get(position));
            // Returning true consumes the long press, so no click follows it.
            return true;
        });

        // Requires arguments holding "path". MainActivity passes either "This PC" or an absolute
        // folder path.
        String path = getArguments().getString("path");
        if ("This PC".equals(path)) {
            listLayout.setVisibility(View.GONE);
            thisPcLayout.setVisibility(View.VISIBLE);
            titleBarImage.setImageResource(R.drawable.this_pc);
            titleBarName.setText(R.string.this_pc);
            folderPath.setText(R.string.this_pc);
        } else {
            openFolder(new File(path));
        }
        return view;
    }

    /**
     * Lists dir and shows its path; a folder that cannot be read lists nothing.
     */
    public void listContents(File dir) {
        currentFolder = dir;
        folderPath.setText(dir.getAbsolutePath());
        // listFiles() returns null for a folder that cannot be read or a path that is not a
        // folder. In that case entries stays empty.
        File[] files = dir.listFiles();
        entries.clear();
        if (files != null) {
            // Folders come before files, and each group is ordered by name ignoring case. Example:
            // b.txt, Docs, apps become apps, Docs, b.txt when apps and Docs are folders.
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            entries.addAll(Arrays.asList(files));
        }
        // Needed because entries was changed behind the adapter's back.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Lists the current folder again.
     */
    public void refresh() {
        if (currentFolder != null) {
            listContents(currentFolder);
        }
    }

    private void openFolder(File dir) {
        // Every folder gets the same title icon. The root's getName() is empty, so its title is
        // blank.
        titleBarImage.setImageResource(R.drawable.empty_file_folder);
        titleBarName.setText(dir.getName());
        listContents(dir);
    }

    /**
     * A folder opens in the window; a file opens in the system's viewer for its type.
     */
    private void open(File file) {
        if (file.isDirectory()) {
            openFolder(file);
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.US));
        // A content URI from the app's FileProvider, with a read grant, lets the chosen viewer
        // open the file.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(mcontext, mcontext.getPackageName() + ".fileprovider", file), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app views this type; the tap does nothing.
        }
    }

    /**
     * Long press: Compress the entry into name.zip beside it, and for a .zip also Extract it here.
     */
    @SuppressLint("RestrictedApi")
    private void showActions(final File file) {
        // The check ignores case, so "Photos.ZIP" also gets Extract.
        final boolean isZip = file.getName().toLowerCase(Locale.US).endsWith(".zip");
        String[] actions = isZip ? new String[]{getString(R.string.compress), getString(R.string.extract)} : new String[]{getString(R.string.compress)};
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(mcontext, R.style.AlertDialogCustom))
                .setTitle(file.getName())
                .setItems(actions, (d, which) -> {
                    // Index 0 is Compress in both lists. Index 1, Extract, exists only for a zip.
                    if (which == 0) {
                        // The archive is named after the full name, so "a.txt" becomes
                        // "a.txt.zip". Both tasks receive currentFolder as their folder.
                        new ZipTask(this, new String[]{file.getAbsolutePath()}, file.getName() + ".zip").execute(currentFolder);
                    } else {
                        new UnzipTask(this, file).execute(currentFolder);
                    }
                })
                .create();
        // Closing the dialog re-applies MainActivity's full-screen flags.
        dialog.setOnDismissListener(d -> ((MainActivity) mcontext).setFlags());
        dialog.show();
    }
}
