/*
 * Exercises the file explorer inside MainActivity against real files in the app's storage folders:
 * the This PC place grid, folder listing and navigation, opening a file, and zip compression and
 * extraction from an entry's long-press menu. Each test first waits until MainActivity reports its
 * grid ready, writes the files it needs, opens This PC through openItem and then reads the
 * fragment's views by id. Results that appear later are awaited with waitFor, which alternates
 * idling the main looper with short sleeps. listed() reads names from the list's current child
 * rows, and row() and longPress locate entries by those names.
 */
package com.fenvitra.computer.win10;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvitra.computer.win10.activity.FileExplorerFragment;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.util.AppUtils;
import com.fenvitra.computer.win10.util.GridSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file explorer window, opened on This PC over the running desktop.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
    private MainActivity main;
    private FileExplorerFragment explorer;

    @Before
    public void startDesktop() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The desktop grid is ready only after some later work, so the test polls for it before
        // using main.
        waitFor(() -> GridSettings.getIsGridInitialised(main));
    }

    /** Opens This PC as a tap on the desktop's This PC icon does (DesktopTest taps it). */
    private void openThisPc() {
        main.openItem(new AppData(main.getString(R.string.this_pc), false, R.drawable.transparent, "computer.this.pc", false), "");
        // Idling lets the fragment transaction commit before findFragmentById looks the explorer
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        explorer = (FileExplorerFragment) main.getSupportFragmentManager().findFragmentById(R.id.explorer_container);
    }

    private void waitFor(BooleanSupplier done) {
        // Up to 200 rounds of idle then a 25 ms sleep, about five seconds, so both posted
        // main-thread work and other threads can progress; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private View view(int id) {
        return explorer.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The names the folder list shows, in order. */
    private List<String> listed() {
        // Idles first so a pending refresh has reached the list; only child rows laid out at this
        // moment are read, so entries scrolled out of view would not appear.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        ListView list = (ListView) view(R.id.explorer_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.entry_name)).getText().toString());
        }
        return names;
    }

    /**
     * index is the position in the This PC grid: 0 Downloads, 1 Documents, 2 Pictures, 3 Videos,
     * as the first test asserts.
     */
    private void tapPlace(int index) {
        ((ViewGroup) view(R.id.this_pc_grid)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String name) {
        ListView list = (ListView) view(R.id.explorer_list);
        // The name's position in listed() is also its child index, since both come from the same
        // laid-out children.
        return list.getChildAt(listed().indexOf(name));
    }

    /** Long-presses an entry and picks an action of its menu. */
    private void longPress(String name, int action) {
        row(name).performLongClick();
        // action is the item index in the menu dialog: in these tests 0 compresses and 1 extracts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    @Test
    public void thisPcShowsPlacesAndDownloadsListsItsFile() throws Exception {
        File downloads = AppUtils.getDownloadsFolder();
        new File(downloads, "music").mkdirs();
        Files.write(new File(downloads, "Report.txt").toPath(), "hi".getBytes());
        Files.write(new File(downloads, "a.txt").toPath(), "hi".getBytes());
        openThisPc();
        assertEquals("This PC", text(R.id.title_bar_name));
        ViewGroup grid = (ViewGroup) view(R.id.this_pc_grid);
        List<String> places = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            places.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        }
        assertEquals(Arrays.asList("Downloads", "Documents", "Pictures", "Videos"), places);

        tapPlace(0);
        // Opening a place hides the This PC layout and shows the folder's path instead.
        assertEquals(View.GONE, view(R.id.this_pc_layout).getVisibility());
        assertEquals(downloads.getPath(), text(R.id.folder_path));
        // The order shows folders first, then files by name ignoring case: in plain string order
        // Report.txt would come before a.txt because R sorts before a.
        assertEquals(Arrays.asList("music", "a.txt", "Report.txt"), listed());

        ListView list = (ListView) view(R.id.explorer_list);
        // Position 2 is Report.txt's place in the list; the file must go to a viewer as an
        // ACTION_VIEW intent carrying a content URI, not a file path.
        list.performItemClick(row("Report.txt"), 2, 2);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content", viewer.getData().getScheme());

        // Up goes to the parent of Downloads; close must remove the fragment, checked after idling
        // lets the removal commit.
        view(R.id.explorer_up).performClick();
        assertEquals(downloads.getParent(), text(R.id.folder_path));
        view(R.id.explorer_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.explorer_container));
    }

    @Test
    public void compressThenExtractFolder() throws Exception {
        File project = new File(AppUtils.getDocumentsFolder(), "project");
        project.mkdirs();
        Files.write(new File(project, "a.txt").toPath(), "alpha".getBytes());
        Files.write(new File(project, "b.txt").toPath(), "beta".getBytes());
        openThisPc();
        // Place 1 is Documents, where project was created with two files.
        tapPlace(1);

        // Action 0 compresses; the zip is written beside the folder, so the test waits until a
        // listing shows it.
        longPress("project", 0);
        waitFor(() -> listed().contains("project.zip"));
        List<String> zipped = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(project.getParent(), "project.zip"))) {
            zip.stream().forEach(e -> zipped.add(e.getName()));
        }
        // Entry order in the archive is not part of the check, so names are sorted; the folder
        // itself appears as a directory entry project/ ahead of its two files.
        Collections.sort(zipped);
        assertEquals(Arrays.asList("project/", "project/a.txt", "project/b.txt"), zipped);

        // The folder is emptied and removed so that extraction has to recreate it; delete() on a
        // folder succeeds only once it is empty.
        for (File f : project.listFiles()) {
            f.delete();
        }
        project.delete();
        // The deletion happened outside the explorer, so refresh() rereads the folder before the
        // listing is checked.
        explorer.refresh();
        assertEquals(Collections.singletonList("project.zip"), listed());

        longPress("project.zip", 1);
        waitFor(() -> listed().contains("project"));
        // Extraction restores each file with its original bytes.
        assertEquals("alpha", new String(Files.readAllBytes(new File(project, "a.txt").toPath())));
        assertEquals("beta", new String(Files.readAllBytes(new File(project, "b.txt").toPath())));

        // a file that is not an archive is refused with the error dialog
        Files.write(new File(project.getParent(), "broken.zip").toPath(), "plain text".getBytes());
        // Refresh so broken.zip has a row before longPress looks it up by name.
        explorer.refresh();
        longPress("broken.zip", 1);
        waitFor(() -> main.getString(R.string.error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void compressOffersNoExtractForOtherFiles() throws Exception {
        Files.write(new File(AppUtils.getPicturesFolder(), "cat.png").toPath(), new byte[]{1});
        openThisPc();
        tapPlace(2);
        row("cat.png").performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // A file that is not a zip gets a menu of a single item.
        assertEquals(1, shadowOf(menu).getItems().length);
    }

    /**
     * A folder whose listing fails lists nothing. The tests run as root, which reads any folder
     * whatever its mode, so a missing one (Videos opens DCIM, deleted here) stands in: both make
     * File.listFiles() answer null.
     */
    @Test
    public void unreadableFolderListsNothing() {
        File dcim = AppUtils.getDcimFolder();
        // delete() succeeds only on an empty folder, so this assert fails if DCIM already held
        // files.
        assertTrue(!dcim.exists() || dcim.delete());
        openThisPc();
        tapPlace(3);
        // Place 3, Videos, opens DCIM, and the title and path still show the folder even though it
        // no longer exists.
        assertEquals("DCIM", text(R.id.title_bar_name));
        assertEquals(dcim.getPath(), text(R.id.folder_path));
        assertEquals(Collections.emptyList(), listed());
    }
}
