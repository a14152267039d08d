/*
 * Renders a launcher-style desktop: icons are painted straight onto the canvas from a list of
 * DesktopItemInfo entries, while widgets, menus and folder windows are child views of this
 * FrameLayout. refreshAppGrid must run first; it sizes the grid, loads saved items, builds icon
 * bitmaps and, on the first run in an orientation, lays items out and saves them. Each item keeps
 * separate portrait and landscape coordinates, and the current orientation picks the pair
 * everywhere. onTouch records touch points that onClick and onLongClick hit-test; a long-press
 * starts a drag and opens a menu, and the release swaps icons, files apps into folders or removes
 * widgets.
 */
package com.fenvitra.computer.win10.desktop.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.contextmenu.AppMenu;
import com.fenvitra.computer.win10.desktop.contextmenu.WallpaperMenu;
import com.fenvitra.computer.win10.desktop.contextmenu.DesktopMenu;
import com.fenvitra.computer.win10.desktop.contextmenu.FolderMenu;
import com.fenvitra.computer.win10.desktop.contextmenu.ItemContextMenu;
import com.fenvitra.computer.win10.desktop.contextmenu.PromotionMenu;
import com.fenvitra.computer.win10.desktop.contextmenu.SystemIconContextMenu;
import com.fenvitra.computer.win10.desktop.contextmenu.WidgetsContextMenu;
import com.fenvitra.computer.win10.desktop.menu.AppFolderWindow;
import com.fenvitra.computer.win10.desktop.menu.DraggableMenu;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.items.IconFactory;
import com.fenvitra.computer.win10.desktop.items.ShadowHelper;
import com.fenvitra.computer.win10.desktop.listener.OnItemClickListener;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.util.AppUtils;
import com.fenvitra.computer.win10.util.GridSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own click, long-click and touch listener, set up in initView. The touch listener
 * always returns false, so the standard click and long-click detection still runs after each touch
 * point has been recorded.
 */
public class DesktopView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    Paint mNotiPaint;
    private Context mContext;
    /**
     * Starts as a dp count; setViewParams replaces it with the pixel size of one square grid cell,
     * which every hit box, icon bitmap and spacing sum uses.
     */
    public int mViewSize = 75;
    /**
     * Holds every desktop entry: icons, AppEmpty placeholders and widgets. List order decides draw
     * order and which entry a hit test finds first; the dragged icon is found again through its
     * index in currentIndex.
     */
    private ArrayList<DesktopItemInfo> mViews = new ArrayList<>();
    /**
     * Horizontal room around an icon inside its cell: refreshAppGrid makes the icon mViewSize
     * minus this, and setBitmapAndText puts half of it on the left.
     */
    private int mViewPadding = 30;
    int iconScaledSize = 45;
    int textSize = 12;
    int maxTextLength = 12;
    /**
     * Chooses which coordinate pair, xP/yP or xL/yL, every method reads and writes; only
     * refreshAppGrid updates it, so a rotation takes effect at the next refresh.
     */
    int orientation = Configuration.ORIENTATION_UNDEFINED;
    Paint mGridPaint;
    Paint mShadowPaint;
    Paint mTextPaint;
    /**
     * Filled by getGridSize; calculateGridPositions walks totalGridSize cells and starts a new
     * column after every totalRows of them.
     */
    int totalRows = 0;
    int totalCol = 0;
    public int totalGridSize = 0;
    int ySpacing = 0;
    int xSpacing = 0;
    /**
     * Extra shift, 4dp once initView runs, applied up and to the left when the dragged icon is
     * painted under the finger.
     */
    int rectOffset;
    /**
     * Set by a long-press; cleared on the next ACTION_DOWN, or at release when an item was picked
     * up. While set, taps launch nothing, the dragged icon's label is hidden and the drop shadow
     * is drawn.
     */
    boolean isInDragMode = false;
    /**
     * Point of the last ACTION_DOWN; widget long-press hit tests use it.
     */
    private int[] lastTouchDownXY = new int[2];
    /**
     * Latest finger position, seeded on ACTION_DOWN; icon long-presses, drag drawing, drop
     * previews and swapIcons all read it.
     */
    private int[] lastTouchMoveXY = new int[2];
    /**
     * Point of the last ACTION_UP, read by onClick, which runs after the touch listener has stored
     * it.
     */
    private int[] lastTouchUpXY = new int[2];
    /**
     * Index in mViews of the icon being dragged, or -1. Only icon long-presses set it, so a
     * dragged widget leaves it at -1.
     */
    private int currentIndex = -1;
    /**
     * True while a menu or window opened by this view is on screen; onClick and ACTION_MOVE
     * consult it so that a tap or a move closes the menu instead of acting.
     */
    boolean isMenuVisible = false;
    public AppMenu contextMenu;
    public WidgetsContextMenu widgetsMenu;
    private DesktopMenu desktopMenu;
    private SystemIconContextMenu systemMenu;
    /**
     * Shadow of the dragged icon, drawn on whichever cell lies under the finger; handed back to
     * ShadowHelper on every ACTION_UP.
     */
    private Bitmap tempShadowBitmap;
    private Paint mRemovePaint;
    /**
     * Size of the "X Remove" label. The width is measured once in initView, the height only when
     * drawRemove runs, so the height is 0 until a widget has been dragged.
     */
    int removeTextWidth;
    int removeTextHeight;
    Paint shadowPaint;
    ItemContextMenu folderContextMenu;
    private AppFolderWindow appFolderWindow;
    private DraggableMenu desktopIconWindow;
    PromotionMenu adAppContextMenu;
    FolderMenu fileFolderContextMenu;
    /**
     * The draggable desktop window while it is open. While non-null, long-presses do nothing, drop
     * previews are skipped and drawIcons moves the window to follow the finger.
     */
    public View currentWindow;
    /**
     * Bitmap handed to every AppAdIcon by setBitmapAndText; while null, ad icons keep whatever
     * bitmap they already had.
     */
    public Bitmap adsBitmap;
    public WallpaperMenu wallpaperMenu;
    /**
     * Last item picked up by a long-press. ACTION_UP ends a drag only when it is non-null, and
     * swapIcons deletes a widget only if it is this same object.
     */
    private DesktopItemInfo draggedItem;
    /**
     * Background shape for masked icons; refreshAppGrid rescales it to iconScaledSize so that
     * getMask can centre an app icon inside it.
     */
    private Bitmap iconBg;
    /**
     * When true, setBitmapAndText passes the whole composed cell through IconFactory.recreateIcon
     * and keeps that result as the icon.
     */
    private boolean enableShadow = true;

    /**
     * Each constructor keeps the context and runs initView. The context is cast to MainActivity
     * when items or widget settings are opened; in onClick and on ACTION_DOWN a different context
     * only logs the ClassCastException.
     */
    public DesktopView(Context context) {
        super(context);
        mContext = context;
        this.initView();
    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.initView();
    }

    public DesktopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.initView();
    }

    /**
     * Assigns cells column by column, top to bottom, and pads mViews with AppEmpty placeholders up
     * to totalGridSize entries. An item is moved only if both of its values for the current
     * orientation are -1. totalRows is at least 1 whenever the loop runs, because totalGridSize is
     * totalRows times totalCol. Example with mViewSize 225, ySpacing 42, xSpacing 15 and totalRows
     * 4: cells 0 to 3 get y 42, 284, 526 and 768 at x 0, and cell 4 restarts at y 42 with x 240.
     */
    private void calculateGridPositions() {
        int y = ySpacing;
        int rowInColumn = 0;
        int columnX = 0;
        for (int i = 0; i < totalGridSize; i++) {
            // A filled column sends y back to the top margin and moves x one cell plus xSpacing to
            // the right.
            if (rowInColumn == totalRows) {
                y = ySpacing;
                columnX += mViewSize + xSpacing;
                rowInColumn = 0;
            }

            rowInColumn++;

            // The first cell of each column, where i is a multiple of totalRows, stays at the top
            // margin; every later cell moves down by one cell plus the spacing.
            if (i % totalRows != 0) {
                y = y + mViewSize + ySpacing;
            }
            // Existing entries are placed in list order, so an entry's index decides its cell.
            if (i < mViews.size()) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mViews.get(i).xP == -1 && mViews.get(i).yP == -1) {
                        mViews.get(i).xP = columnX;
                        mViews.get(i).yP = y;

                    }

                } else {

                    if (mViews.get(i).xL == -1 && mViews.get(i).yL == -1) {
                        mViews.get(i).xL = columnX;
                        mViews.get(i).yL = y;
                    }
                }

            } else {
                // Indices past the end of the list become AppEmpty placeholders. These take part
                // in the swap hit tests, so dropping an icon on an empty cell moves it there.
                DesktopItemInfo mEmpty = new DesktopItemInfo();
                mEmpty.type = "AppEmpty";
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mEmpty.xP == -1 && mEmpty.yP == -1) {
                        mEmpty.xP = columnX;
                        mEmpty.yP = y;

                    }

                } else {

                    if (mEmpty.xL == -1 && mEmpty.yL == -1) {
                        mEmpty.xL = columnX;
                        mEmpty.yL = y;
                    }
                }
                mViews.add(mEmpty);

            }

        }
    }

    /**
     * Opens the menu for an ad icon next to the cell at deskX, deskY. The 170dp menu width decides
     * horizontal placement: if the menu would run past the right edge, its right edge is lined up
     * with the cell's right edge; in the right half it is shifted one menu width left. Example at
     * 3 px per dp, width 1080 and mViewSize 225: deskX 700 gives 700 + 510 > 1080, so x becomes
     * 700 - 510 + 225 = 415. In the lower half it opens 110dp plus a quarter cell above the cell,
     * otherwise just below it.
     */
    private void createAdAppMenu(int index, int deskX, int deskY) {
        adAppContextMenu = new PromotionMenu(mContext);
        // The menu view is added as a child before createMenu fills it and showMenu places it;
        // hideMenu later removes this same view.
        addView(adAppContextMenu.getMenu());
        adAppContextMenu.createMenu(mViews.get(index));
        if (deskX + DesktopItems.convertDpToPixel(mContext, 170) > getWidth()) {

            deskX = (deskX - DesktopItems.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (deskX > (getWidth() / 2)) {
            deskX -= DesktopItems.convertDpToPixel(mContext, 170);
        }

        if (deskY > (getHeight() / 2)) {
            deskY -= DesktopItems.convertDpToPixel(mContext, 110) + (mViewSize / 4);
        } else {
            deskY += mViewSize;
        }

        adAppContextMenu.showMenu(deskX, deskY);
        // Marks the menu as shown, so the next tap in onClick only closes it.
        isMenuVisible = true;
    }

    /**
     * Places the app icon menu by the same rules as createAdAppMenu, but in the lower half it is
     * lifted by 190dp instead of 110dp. Its item listener only redraws the desktop after a choice.
     */
    private void createAppMenu(int index, int deskX, int deskY) {
        contextMenu = new AppMenu(mContext, new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int subPosition) {
                invalidate();
            }
        });
        addView(contextMenu.getMenu());
        contextMenu.createMenu(mViews.get(index));
        if (deskX + DesktopItems.convertDpToPixel(mContext, 170) > getWidth()) {

            deskX = (deskX - DesktopItems.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (deskX > (getWidth() / 2)) {
            deskX -= DesktopItems.convertDpToPixel(mContext, 170);
        }

        if (deskY > (getHeight() / 2)) {
            deskY -= DesktopItems.convertDpToPixel(mContext, 190) + (mViewSize / 4);
        } else {
            deskY += mViewSize;
        }

        contextMenu.showMenu(deskX, deskY);
        isMenuVisible = true;
    }

    /**
     * Opens the desktop menu, which a long-press on no icon or widget brings up. It is placed
     * 130dp left of and 140dp above the view's centre, whatever the touch point.
     */
    private void createDesktopMenu() {
        desktopMenu = new DesktopMenu(mContext, DesktopView.this);
        addView(desktopMenu.getMenu());
        desktopMenu.createMenu();
        desktopMenu.showMenu((int) (getWidth() / 2 - AppUtils.convertDpToPixel(130, mContext)), (int) (getHeight() / 2 - AppUtils.convertDpToPixel(140, mContext)));
        isMenuVisible = true;
    }

    /**
     * Menu for a file folder icon, placed with the same 170dp and 110dp rules as createAdAppMenu.
     */
    private void createFileFolderMenu(int index, int deskX, int deskY) {
        fileFolderContextMenu = new FolderMenu(mContext);
        addView(fileFolderContextMenu.getMenu());
        fileFolderContextMenu.createMenu(mViews.get(index));
        if (deskX + DesktopItems.convertDpToPixel(mContext, 170) > getWidth()) {

            deskX = (deskX - DesktopItems.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (deskX > (getWidth() / 2)) {
            deskX -= DesktopItems.convertDpToPixel(mContext, 170);
        }

        if (deskY > (getHeight() / 2)) {
            deskY -= DesktopItems.convertDpToPixel(mContext, 110) + (mViewSize / 4);
        } else {
            deskY += mViewSize;
        }

        fileFolderContextMenu.showMenu(deskX, deskY);
        isMenuVisible = true;
    }

    /**
     * Menu for an app folder icon. Unlike the other item menus it gets the item and this view in
     * its constructor rather than through createMenu; placement follows the same 170dp and 110dp
     * rules.
     */
    private void createFolderMenu(int index, int deskX, int deskY) {
        folderContextMenu = new ItemContextMenu(mContext, mViews.get(index), DesktopView.this);
        addView(folderContextMenu.getMenu());
        folderContextMenu.createMenu();
        if (deskX + DesktopItems.convertDpToPixel(mContext, 170) > getWidth()) {

            deskX = (deskX - DesktopItems.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (deskX > (getWidth() / 2)) {
            deskX -= DesktopItems.convertDpToPixel(mContext, 170);
        }

        if (deskY > (getHeight() / 2)) {
            deskY -= DesktopItems.convertDpToPixel(mContext, 110) + (mViewSize / 4);
        } else {
            deskY += mViewSize;
        }

        folderContextMenu.showMenu(deskX, deskY);
        isMenuVisible = true;
    }

    /**
     * Takes the item itself and reads its coordinates for the current orientation. Horizontal
     * placement matches the other menus; in the lower half the item labelled exactly "Recycle Bin"
     * is lifted by 190dp plus a quarter cell and every other system icon by 140dp.
     */
    private void createSystemMenu(DesktopItemInfo item) {
        systemMenu = new SystemIconContextMenu(mContext, DesktopView.this);
        addView(systemMenu.getMenu());
        systemMenu.createMenu(item);
        int x = 0;
        int y = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            x = item.xP;
            y = item.yP;
        } else {
            x = item.xL;
            y = item.yL;
        }
        if (x + DesktopItems.convertDpToPixel(mContext, 170) > getWidth()) {

            x = (x - DesktopItems.convertDpToPixel(mContext, 170)) + mViewSize;
        } else if (x > (getWidth() / 2)) {
            x -= DesktopItems.convertDpToPixel(mContext, 170);
        }

        if (y > (getHeight() / 2)) {
            if (item.label.equals("Recycle Bin")) {
                y -= DesktopItems.convertDpToPixel(mContext, 190) + (mViewSize / 4);
            } else {
                y -= DesktopItems.convertDpToPixel(mContext, 140) + (mViewSize / 4);
            }

        } else {
            y += mViewSize;
        }

        systemMenu.showMenu(x, y);
        isMenuVisible = true;
    }

    /**
     * Opens the draggable window at 0, 0 and stores it in currentWindow; from then on drawIcons
     * moves it on every draw and long-presses do nothing. Only its own click listener closes it,
     * removing the view and clearing currentWindow; hideMenu leaves it alone.
     */
    public void createDesktopWindow() {
        desktopIconWindow = new DraggableMenu(mContext);
        addView(desktopIconWindow.getMenu());
        desktopIconWindow.showMenu(0, 0);
        desktopIconWindow.setOnViewClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int subPosition) {
                DesktopView.this.removeView(desktopIconWindow.getMenu());
                currentWindow = null;
            }
        });
        isMenuVisible = true;
        currentWindow = desktopIconWindow.getMenu();
    }

    /**
     * Runs after ACTION_UP and hit-tests lastTouchUpXY against every item. If a menu was open, the
     * first loop pass clears isMenuVisible and stops, so the tap only closes the menu. Widgets
     * open settings or a permission request by widgetId; icons open by type through MainActivity.
     * A tap on an app folder keeps shouldHideMenu false, so the closing hideMenu call does not
     * remove the folder window just opened.
     */
    @Override
    public void onClick(View view) {
        boolean shouldHideMenu = true;
        try {
            outer:
            for (int i = 0; i < mViews.size(); i++) {
                if (isMenuVisible) {
                    isMenuVisible = false;
                    break outer;
                }

                // Widget bounds start at the child view's current position but end at the stored
                // coordinates plus its size; the two agree once drawIcons has applied the stored
                // margins.
                if (mViews.get(i).type.equals("AppWidget")) {
                    Rect bounds = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        bounds.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).xP + mViews.get(i).view.getWidth(), mViews.get(i).yP + mViews.get(i).view.getHeight());
                    } else {
                        bounds.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).xL + mViews.get(i).view.getWidth(), mViews.get(i).yL + mViews.get(i).view.getHeight());
                    }

                    if (bounds.contains(lastTouchUpXY[0], lastTouchUpXY[1])) {
                        if (!isInDragMode) {
                            // The clock widget opens the system date settings directly; the other
                            // known ids go to MainActivity, and any other widgetId is ignored.
                            if (mViews.get(i).widgetId == DesktopItems.CLOCK_WIDGET_ID) {
                                ((Activity) mContext).startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            } else if (mViews.get(i).widgetId == DesktopItems.STORAGE_WIDGET_ID) {
                                ((MainActivity) mContext).openWidgetSettings("storage");
                            } else if (mViews.get(i).widgetId == DesktopItems.BATTERY_WIDGET_ID) {
                                ((MainActivity) mContext).openWidgetSettings("Battery");
                            } else if (mViews.get(i).widgetId == DesktopItems.WEATHER_WIDGET_ID) {
                                ((MainActivity) mContext).getLocationPermission();
                            } else if (mViews.get(i).widgetId == DesktopItems.RAM_WIDGET_ID) {
                                ((MainActivity) mContext).openWidgetSettings("RAM");
                            }
                        }
                    }
                } else {
                    // An icon's hit box is one full mViewSize square from its stored corner, label
                    // area included.
                    Rect bounds = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        bounds.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
                    } else {
                        bounds.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
                    }
                    if (bounds.contains(lastTouchUpXY[0], lastTouchUpXY[1])) {
                        if (!isInDragMode) {
                            // AppEmpty cells match no case, so tapping an empty cell opens
                            // nothing.
                            switch (mViews.get(i).type) {
                                case "AppIcon":
                                    ((MainActivity) mContext).openItem(new AppData(mViews.get(i).label, true, mViews.get(i).pkg, mViews.get(i).infoName, false), "");
                                    break;
                                case "AppFolderIcon":
                                    shouldHideMenu = false;
                                    createFolderWindow(mViews.get(i).label);
                                    break;
                                // Ad icons pass their url and time to AppData and the time again
                                // as openItem's second argument; the other types pass an empty
                                // string there.
                                case "AppAdIcon":
                                    ((MainActivity) mContext).openItem(new AppData(mViews.get(i).label, true, mViews.get(i).pkg, mViews.get(i).url,mViews.get(i).time), mViews.get(i).time);
                                    break;
                                // System icons are built with a transparent drawable and file
                                // folders with the folder drawable, both with false as the second
                                // AppData argument, unlike app and ad icons.
                                case "SystemIcon":
                                    ((MainActivity) mContext).openItem(new AppData(mViews.get(i).label, false, R.drawable.transparent, mViews.get(i).pkg, false), "");
                                    break;
                                case "FileFolderIcon":
                                    ((MainActivity) mContext).openItem(new AppData(mViews.get(i).label, false, R.drawable.dir_icon, mViews.get(i).pkg, false), "");
                                    break;
                            }

                        }
                    }
                }

            }


        } catch (ClassCastException e) {
            // Reached when the context is not the expected activity type; the tap still closes
            // open menus below.
            e.printStackTrace();
        }
        if (shouldHideMenu)
            hideMenu();
    }

    /**
     * Stores the touch points the other handlers read and always returns false, so View's own
     * click and long-click detection still runs. Every action except ACTION_DOWN ends with
     * invalidate, which keeps a dragged icon or widget under the finger.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {

            // Each new press resets drag state and drops open menus; when one was on screen,
            // isMenuVisible stays set, so the click that follows only closes it. Returning false
            // lets click and long-click detection go on.
            case MotionEvent.ACTION_DOWN:
                try {
                    ((MainActivity) mContext).setFlags();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                // A fresh press forgets any earlier drag and seeds the move point with the down
                // point, so a long-press without movement still hit-tests the pressed cell.
                isInDragMode = false;
                currentIndex = -1;
                lastTouchDownXY[0] = (int) event.getX();
                lastTouchDownXY[1] = (int) event.getY();
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                int shownBefore = countVisibleChildren();
                hideMenu();
                isMenuVisible = countVisibleChildren() < shownBefore;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isMenuVisible) {
                    // Moving more than 10 px on either axis since the previous move event closes
                    // an open menu; smaller jitter keeps it. Example: x from 300 to 305 keeps it,
                    // to 312 closes it.
                    if ((Math.abs(lastTouchMoveXY[0] - event.getX()) > 10) || (Math.abs(lastTouchMoveXY[1] - event.getY()) > 10)) {
                        hideMenu();
                    }
                }
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag started by onLongClick is finished here. The item is dropped through
                // swapIcons at lastTouchMoveXY, the last move point, not at the up point stored
                // just after.
                if (draggedItem != null) {
                    if (isInDragMode) {
                        isInDragMode = false;
                        draggedItem.isDragging = false;
                        swapIcons();
                    }
                }
                lastTouchUpXY[0] = (int) event.getX();
                lastTouchUpXY[1] = (int) event.getY();
                // The drag shadow goes back to ShadowHelper on every release, whether or not a
                // drag took place.
                ShadowHelper.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                break;

        }
        invalidate();
        return false;
    }

    /**
     * Children on screen: the widgets and any menu or folder window that is shown.
     */
    private int countVisibleChildren() {
        int shown = 0;
        for (int c = 0; c < getChildCount(); c++) {
            if (getChildAt(c).getVisibility() == VISIBLE) shown++;
        }
        return shown;
    }

    /**
     * Starts a drag and opens a context menu, but only while no draggable window is open. Widgets
     * are tested against the down point and picked up without a menu; icons are tested against the
     * move point, become the dragged item, open the menu for their type and get a shadow bitmap
     * for previewSwap. A press on no item, or on an AppEmpty cell, opens the desktop menu instead.
     * Returning true in both branches consumes the gesture, so no click follows.
     */
    @Override
    public boolean onLongClick(View view) {
        if (currentWindow == null) {
            isInDragMode = true;

            boolean noItemHit = true;
            outer:
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget")) {
                    Rect bounds = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        bounds.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).xP + mViews.get(i).view.getWidth(), mViews.get(i).yP + mViews.get(i).view.getHeight());
                    } else {
                        bounds.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).xL + mViews.get(i).view.getWidth(), mViews.get(i).yL + mViews.get(i).view.getHeight());
                    }

                    if (bounds.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                        mViews.get(i).isDragging = true;
                        draggedItem = mViews.get(i);
                        noItemHit = false;
                        break outer;
                    }
                } else if (mViews.get(i).type.equals("AppIcon") || mViews.get(i).type.equals("SystemIcon") ||
                        mViews.get(i).type.equals("AppAdIcon") ||
                        mViews.get(i).type.equals("FileFolderIcon") ||
                        mViews.get(i).type.equals("AppFolderIcon")) {
                    // Only the listed icon types can be picked up; AppEmpty cells are left out, so
                    // a long-press on one falls through to the desktop menu.
                    Rect bounds = new Rect();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        bounds.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
                    } else {
                        bounds.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
                    }
                    if (bounds.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                        mViews.get(i).isDragging = true;
                        draggedItem = mViews.get(i);
                        noItemHit = false;
                        // currentIndex lets drawIcons, drawText, drawDesktopIconTop and swapIcons
                        // find the dragged icon again by position.
                        currentIndex = i;
                        if (isInDragMode && currentIndex != -1) {

                            if (mViews.get(i).type.equals("AppIcon")) {
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    createAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                } else {
                                    createAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                }

                            } else if (mViews.get(i).type.equals("AppAdIcon")) {
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    createAdAppMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                } else {
                                    createAdAppMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                }


                            } else if (mViews.get(i).type.equals("SystemIcon")) {
                                createSystemMenu(mViews.get(i));
                            } else if (mViews.get(i).type.equals("FileFolderIcon")) {
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    createFileFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                } else {
                                    createFileFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                }


                            } else if (mViews.get(i).type.equals("AppFolderIcon")) {
                                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    createFolderMenu(currentIndex, mViews.get(currentIndex).xP, mViews.get(currentIndex).yP);
                                } else {
                                    createFolderMenu(currentIndex, mViews.get(currentIndex).xL, mViews.get(currentIndex).yL);
                                }

                            }

                            // The shadow is built from the icon bitmap after the menu opens, then
                            // outlined and blurred in place on its own canvas; previewSwap draws
                            // it while it is non-null.
                            tempShadowBitmap = ShadowHelper.getInstance(mContext).createMediumDropShadow(mViews.get(i).icon);
                            if (tempShadowBitmap != null) {
                                Canvas tempShadowCanvas = new Canvas(tempShadowBitmap);
                                ShadowHelper.getInstance(mContext).applyExpensiveOutlineWithBlur(tempShadowBitmap, tempShadowCanvas);
                            }
                            // The first matching item ends the search, so with overlapping boxes
                            // the earlier list entry is picked.
                            break outer;
                        }
                    }
                }

            }

            if (noItemHit) {
                createDesktopMenu();
            }
            invalidate();
            return true;
        } else {
            return true;
        }
    }

    /**
     * Paints the drop preview first so that icons land on top of it, then every icon. Child views
     * such as widgets and menus are drawn by the framework after onDraw, so they appear above the
     * painted icons.
     */
    @Override
    protected void onDraw(Canvas canvas) {


        if (mViews != null) {

            if (isInDragMode && currentWindow == null) {
                previewSwap(canvas);
            }


            drawIcons(canvas);
        }

        super.onDraw(canvas);


    }

    /**
     * Walks mViews once per frame. Widgets are child views, so they move by rewriting their layout
     * margins: the dragged one follows the finger and stores its new position, the rest are pinned
     * to their saved coordinates. Icons, empty cells included, are painted at their saved cell,
     * except the dragged icon, which is skipped in the loop and painted last at the finger so it
     * stays on top.
     */
    private void drawIcons(Canvas canvas) {
        // An open draggable window is centred horizontally on the finger with its top held 30dp
        // above it.
        if (currentWindow != null) {
            currentWindow.setX(lastTouchMoveXY[0] - (currentWindow.getWidth() / 2));
            currentWindow.setY(lastTouchMoveXY[1] - DesktopItems.convertDpToPixel(mContext, 30));
        }
        boolean showTopDraw = false;
        for (int i = 0; i < mViews.size(); i++) {

            if (mViews.get(i).type.equals("AppWidget")) {
                if (isInDragMode) {

                    if (mViews.get(i).isDragging) {

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();

                        // The widget is centred on the finger, then clamped to stay inside the
                        // view. Example: view width 1080, widget width 600, finger x 1000: 1000 -
                        // 300 = 700, clamped to 1080 - 600 = 480.
                        layoutParams.leftMargin = lastTouchMoveXY[0] - (mViews.get(i).view.getWidth() / 2);
                        layoutParams.leftMargin = ensureRange(layoutParams.leftMargin, getWidth() - mViews.get(i).view.getWidth());
                        layoutParams.topMargin = lastTouchMoveXY[1] - (mViews.get(i).view.getHeight() / 2);
                        layoutParams.topMargin = ensureRange(layoutParams.topMargin, getHeight() - mViews.get(i).view.getHeight());
                        // The clamped margins become the stored coordinates for the current
                        // orientation, which swapIcons later persists.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            mViews.get(i).xP = layoutParams.leftMargin;
                            mViews.get(i).yP = layoutParams.topMargin;

                        } else {
                            mViews.get(i).xL = layoutParams.leftMargin;
                            mViews.get(i).yL = layoutParams.topMargin;
                        }
                        mViews.get(i).view.setLayoutParams(layoutParams);
                        // The remove target is drawn only while a widget is being dragged.
                        drawRemove(canvas);
                    }
                } else {

                    // Resting widgets take their margins from the stored coordinates on every
                    // frame, so a finished drag or a refresh after rotation shows on the next
                    // draw.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                        layoutParams.leftMargin = mViews.get(i).xP;
                        layoutParams.topMargin = mViews.get(i).yP;
                    } else {

                        layoutParams.leftMargin = mViews.get(i).xL;
                        layoutParams.topMargin = mViews.get(i).yL;
                    }

                    mViews.get(i).view.setLayoutParams(layoutParams);

                }

            } else if (mViews.get(i).type.equals("AppIcon") ||
                    mViews.get(i).type.equals("AppFolderIcon") ||
                    mViews.get(i).type.equals("FileFolderIcon") ||
                    mViews.get(i).type.equals("AppAdIcon") ||
                    mViews.get(i).type.equals("SystemIcon") ||
                    mViews.get(i).type.equals("AppEmpty")) {

                if (isInDragMode) {
                    if (mViews.get(i).isDragging) {
                        showTopDraw = true;
                        continue;
                    }

                }
                drawDesktopIcon(canvas, i);
            }

        }
        if (showTopDraw) {

            // The top-left corner is the finger minus half a cell and rectOffset, clamped into the
            // view. Example: mViewSize 225, rectOffset 12, finger at (400, 100): x = 400 - 112 -
            // 12 = 276 and y = 100 - 124 = -24, clamped to 0.
            int lastX = ensureRange(lastTouchMoveXY[0] - (mViewSize / 2) - rectOffset, getWidth() - mViewSize);
            int lastY = ensureRange(lastTouchMoveXY[1] - (mViewSize / 2) - rectOffset, getHeight() - mViewSize);
            drawDesktopIconTop(canvas, currentIndex, lastX, lastY);
        }

    }

    /**
     * Paints one cell: the prepared bitmap at the stored corner, its label, and, when noti_count
     * is above 0, a dot of notiColor, 6dp in radius, centred 55dp right of and 7dp below the
     * corner.
     */
    private void drawDesktopIcon(Canvas canvas, int index) {
        // Drawing a recycled bitmap makes Canvas throw, so items without a usable bitmap draw
        // nothing, label included.
        if (mViews.get(index).icon == null || mViews.get(index).icon.isRecycled()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                ;
            else {

            }
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xP, mViews.get(index).yP, null);
            drawText(canvas, index, mViews.get(index).xP, mViews.get(index).yP);
            if (mViews.get(index).noti_count > 0) {
                mNotiPaint.setColor(mViews.get(index).notiColor);
                canvas.drawCircle(mViews.get(index).xP + DesktopItems.convertDpToPixel(mContext, 55), mViews.get(index).yP + DesktopItems.convertDpToPixel(mContext, 7), DesktopItems.convertDpToPixel(mContext, 6), mNotiPaint);
            }


        } else {

            canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xL, mViews.get(index).yL, null);
            drawText(canvas, index, mViews.get(index).xL, mViews.get(index).yL);
            if (mViews.get(index).noti_count > 0) {
                mNotiPaint.setColor(mViews.get(index).notiColor);
                canvas.drawCircle(mViews.get(index).xL + DesktopItems.convertDpToPixel(mContext, 55), mViews.get(index).yL + DesktopItems.convertDpToPixel(mContext, 7), DesktopItems.convertDpToPixel(mContext, 6), mNotiPaint);
            }

        }

    }

    /**
     * Paints the dragged icon, without label, at a corner the caller has already clamped. An index
     * of -1 or beyond the end of mViews, or a missing or recycled bitmap, draws nothing.
     */
    private void drawDesktopIconTop(Canvas canvas, int index, int lastX, int lastY) {
        if (index == -1) {
            return;
        } else if (mViews.size() > index) {

            if (mViews.get(index).icon == null || mViews.get(index).icon.isRecycled()) {
                return;
            }
        } else {
            return;
        }
        canvas.drawBitmap(mViews.get(index).icon, lastX, lastY, null);
    }

    /**
     * Draws the label centred near the bottom of the cell at x, y, except for the dragged icon
     * during a drag. Labels of maxTextLength characters or more are cut to maxTextLength - 2
     * characters, trimmed and given "..": with 12, "Calculator Pro" becomes "Calculator..". Width
     * is measured with mTextPaint but drawn with shadowPaint; initView and setViewParams give both
     * the same size, so the centring holds.
     */
    private void drawText(Canvas canvas, int i, int x, int y) {

        if (isInDragMode) {
            if (i == currentIndex) {
                return;
            }
        }

        String text = "";
        if (mViews.get(i).label.length() >= maxTextLength) {
            text = mViews.get(i).label.substring(0, maxTextLength - 2).trim() + "..";
        } else {
            text = mViews.get(i).label;
        }

        int textWidth = (int) mTextPaint.measureText(text);
        // Example: cell 225 and text 120 px wide give an offset of 52. A label wider than the cell
        // gives a negative offset and spills evenly over both sides.
        int textLeft = (mViewSize - textWidth) / 2;
        // The text baseline sits textYOffset (8dp) above the cell's bottom edge.
        canvas.drawText(text, x + textLeft, y + mViewSize - textYOffset, shadowPaint);
    }

    /**
     * While an icon is dragged, paints its shadow bitmap on every item whose cell-sized square
     * contains the finger, showing where the drop will land. Widgets are tested with a cell-sized
     * square from their stored corner too. Nothing is painted until onLongClick sets currentIndex,
     * or if ShadowHelper returned no bitmap.
     */
    private void previewSwap(Canvas canvas) {

        for (int i = 0; i < mViews.size(); i++) {
            Rect bounds = new Rect();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bounds.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
            } else {
                bounds.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
            }

            if (bounds.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {

                if (currentIndex != -1 && tempShadowBitmap != null) {

                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xP, mViews.get(i).yP, mShadowPaint);
                    } else {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xL, mViews.get(i).yL, mShadowPaint);
                    }


                }

            }
        }
    }

    /**
     * Sets up listeners and paints and arranges the first grid build. It runs from every
     * constructor and may run again from its own retry; each run recreates the paints and
     * registers the same listeners again.
     */
    private void initView() {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        rectOffset = DesktopItems.convertDpToPixel(mContext, 4);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.RED);
        mGridPaint.setStrokeWidth(DesktopItems.convertDpToPixel(mContext, 1));
        mGridPaint.setStyle(Paint.Style.STROKE);
        mNotiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNotiPaint.setColor(Color.RED);
        mNotiPaint.setStyle(Paint.Style.FILL);
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // mTextPaint only measures labels; they are painted with shadowPaint, set up below.
        mTextPaint.setTextSize(DesktopItems.convertDpToPixel(mContext, textSize));
        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.white));

        textYOffset = DesktopItems.convertDpToPixel(mContext, 8);
        // Until the grid has been built once, a check is posted 10 ms later: when getGridSize
        // reports cells it marks the grid built and runs refreshAppGrid, otherwise it reruns
        // initView, which posts the next check. When the flag is already set, nothing here builds
        // the grid; that waits for a call to the public refreshAppGrid.
        if (!GridSettings.getIsGridInitialised(mContext)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getGridSize() > 0) {
                        GridSettings.setIsGridInitialised(mContext, true);
                        refreshAppGrid();
                        Log.d("DesktopView", "refreshAppGrid");
                    } else {
                        initView();
                    }
                }
            }, 10);

        }
        // Label paint: white fill with a black shadow that is offset and blurred by 2dp.
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setTextSize(DesktopItems.convertDpToPixel(mContext, textSize));
        shadowPaint.setStrokeWidth(2f);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(DesktopItems.convertDpToPixel(mContext, 2), DesktopItems.convertDpToPixel(mContext, 2), DesktopItems.convertDpToPixel(mContext, 2), Color.BLACK);
        mRemovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRemovePaint.setColor(Color.WHITE);
        mRemovePaint.setTextSize(DesktopItems.convertDpToPixel(mContext, 16));
        mRemovePaint.setShadowLayer(DesktopItems.convertDpToPixel(mContext, 2), DesktopItems.convertDpToPixel(mContext, 2), DesktopItems.convertDpToPixel(mContext, 2), Color.BLACK);
        // Measured once, since mRemovePaint's size never changes; drawRemove and swapIcons both
        // reuse this width.
        removeTextWidth = (int) mRemovePaint.measureText("X Remove");
    }

    /**
     * Java runs field initializers before any constructor body, wherever they are declared, so
     * this 0 is set before initView and does not overwrite the 8dp value.
     */
    int textYOffset = 0;

    /**
     * Draws "X Remove" centred horizontally with its baseline 50 px above the bottom, and stores
     * the label's height for the remove hit box in swapIcons.
     */
    private void drawRemove(Canvas canvas) {
        canvas.drawText("X Remove", (getWidth() / 2) - (removeTextWidth / 2), getHeight() - 50, mRemovePaint);
        Rect bounds = new Rect();
        mRemovePaint.getTextBounds("X Remove", 0, "X Remove".length(), bounds);
        removeTextHeight = bounds.height();

    }

    /**
     * Builds the cell bitmap for one item and returns the same, now changed, object. The type
     * picks the source: app icons come from the app or an icon theme, ad icons from adsBitmap, and
     * system, file folder and app folder icons from bundled drawables or the theme. The source is
     * then masked or scaled and drawn into an mViewSize square, which with enableShadow replaces
     * the icon. Other types match no case and keep their current icon.
     */
    private DesktopItemInfo setBitmapAndText(DesktopItemInfo item) {
        int typeIndex = -1;

        switch (item.type) {
            case "AppIcon":
                typeIndex = 0;
                break;
            case "AppAdIcon":
                typeIndex = 1;
                break;
            case "SystemIcon":
                typeIndex = 2;
                break;
            case "FileFolderIcon":
                typeIndex = 3;
                break;
            case "AppFolderIcon":
                typeIndex = 4;
                break;
        }
        switch (typeIndex) {
            case 0:

                // A theme icon is used only if both theme names are set, the theme package is not
                // empty and the drawable name resolves; every fallback uses the app's own bitmap
                // and sets useMask, so it is drawn over iconBg.
                if (!item.useTheme) {

                    item.icon = AppUtils.getAppsBitmap(mContext, item);

                } else {


                    if (item.themeResIdName != null && item.themePackage != null) {
                        if (!item.themePackage.equals("")) {

                            try {
                                // The resource id is looked up in the package from
                                // AppUtils.getThemePkgName, while the drawable is loaded with
                                // item.themePackage; a NameNotFoundException from the lookup falls
                                // back like a missing name.
                                Resources resources = mContext.getPackageManager().getResourcesForApplication(AppUtils.getThemePkgName(mContext));
                                int resourceId = resources.getIdentifier(item.themeResIdName, "drawable", AppUtils.getThemePkgName(mContext)); // returns 0 if not found


                                if (resourceId > 0) {
                                    item.icon = DesktopItems.drawableToBitmap(mContext, DesktopItems.getDrawableFromPkg(mContext, item.themePackage, resourceId), true);
                                } else {

                                    item.icon = AppUtils.getAppsBitmap(mContext, item);
                                    item.useMask = true;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();

                                item.icon = AppUtils.getAppsBitmap(mContext, item);
                                item.useMask = true;
                            }
                        } else {


                            item.icon = AppUtils.getAppsBitmap(mContext, item);
                            item.useMask = true;
                        }


                    } else {


                        item.icon = AppUtils.getAppsBitmap(mContext, item);
                        item.useMask = true;
                    }


                }

                break;
            case 1:
                if (adsBitmap != null) {
                    item.icon = adsBitmap;
                }

                break;
            case 2:
            case 3:
            case 4:
                // The bundled drawable id is resolved first because every path that does not use a
                // theme drawable decodes it.
                int resId = mContext.getResources().getIdentifier(item.resIdName, "drawable", mContext.getPackageName());
                // Unlike app icons, these types leave useMask unchanged when the theme drawable is
                // not used.
                if (item.useTheme) {


                    if (item.themeResIdName != null && item.themePackage != null) {
                        if (!item.themePackage.equals("")) {

                            try {
                                Resources resources = mContext.getPackageManager().getResourcesForApplication(AppUtils.getThemePkgName(mContext));
                                int resourceId = resources.getIdentifier(item.themeResIdName, "drawable", AppUtils.getThemePkgName(mContext)); // returns 0 if not found


                                if (resourceId > 0) {
                                    item.icon = DesktopItems.drawableToBitmap(mContext, DesktopItems.getDrawableFromPkg(mContext, item.themePackage, resourceId), true);
                                } else {

                                    item.icon = BitmapFactory.decodeResource(getResources(), resId);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();

                                item.icon = BitmapFactory.decodeResource(getResources(), resId);
                            }
                        } else {


                            item.icon = BitmapFactory.decodeResource(getResources(), resId);
                        }


                    } else {


                        item.icon = BitmapFactory.decodeResource(getResources(), resId);
                    }

                } else {

                    item.icon = BitmapFactory.decodeResource(getResources(), resId);

                }
                break;
        }
        // The cell is an mViewSize ARGB_4444 square with the icon at its top, centred across. As
        // refreshAppGrid makes iconScaledSize mViewSize minus mViewPadding, an offset of half the
        // padding centres it: with 225 and 90 the icon is 135 wide at x 45.
        Bitmap b = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(b);
        if (item.icon != null) {

            // Masking needs both iconBg and useMask; otherwise the source is only scaled to
            // iconScaledSize.
            if (iconBg != null && item.useMask) {

                item.icon = getMask(item.icon, iconBg);
            } else {
                item.icon = Bitmap.createScaledBitmap(item.icon, iconScaledSize, iconScaledSize, true);
            }


            mCanvas.drawBitmap(item.icon, mViewPadding / 2, 0f, null);

            // Only here does the composed square b become the icon; with enableShadow off, the
            // icon stays the bare scaled or masked bitmap and b is not kept.
            if (enableShadow) {
                item.icon = IconFactory.getInstance(mContext).recreateIcon(b);
            }

        }


        return item;
    }

    /**
     * Rebuilds the desktop from storage for the current orientation. Order matters: setViewParams
     * converts the preset to pixels, the spacing is set before getGridSize counts cells, and
     * iconBg is rescaled before any icon is masked. Old widget views are detached and old bitmaps
     * recycled before mViews is replaced.
     */
    public void refreshAppGrid() {
        setViewParams();
        // Widget entries lose their child view; other entries have their bitmap recycled and set
        // to null, so drawDesktopIcon skips them.
        if (mViews != null) {
            for (int i = 0; i < mViews.size(); i++) {
                if (mViews.get(i).type.equals("AppWidget") && mViews.get(i).view != null) {
                    removeView(mViews.get(i).view);
                } else {
                    if (mViews.get(i).icon != null) {
                        mViews.get(i).icon.recycle();
                        mViews.get(i).icon = null;

                    }
                }
            }
        }
        orientation = getResources().getConfiguration().orientation;
        // The icon size is derived from the pixel cell size and padding, replacing the preset
        // value: 225 - 90 gives 135 px.
        iconScaledSize = mViewSize - mViewPadding;
        ySpacing = (int) AppUtils.convertDpToPixel(14, mContext);
        xSpacing = (int) AppUtils.convertDpToPixel(5, mContext);
        totalGridSize = getGridSize();
        // The icon background is rescaled to the icon size before the masked icons are built from
        // it, with a 45dp fallback if the size works out to zero or less.
        if (iconBg != null && iconBg.getHeight() > 0 && iconBg.getWidth() > 0) {

            if (iconScaledSize <= 0) {
                iconScaledSize = (int) AppUtils.convertDpToPixel(45, mContext);
            }
            iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);
        }


        // Replaces mViews with a new list from DesktopItems.getGridData, given the new cell count.
        mViews = DesktopItems.getGridData("Desktop", "ASC", totalGridSize);
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                mViews.get(i).icon = setBitmapAndText(mViews.get(i)).icon;
            } else {
                // Each widget without a view gets one, added as a child, with margins from its
                // stored coordinates when both are positive. Otherwise continue leaves its layout
                // params as created until drawIcons applies the stored coordinates.
                if (mViews.get(i).type.equals("AppWidget") && (mViews.get(i).view == null)) {

                    mViews.get(i).view = DesktopItems.getWidget(mContext, mViews.get(i), this);

                    addView(mViews.get(i).view);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if ((mViews.get(i).xP > 0) && (mViews.get(i).yP > 0)) {
                            layoutParams.leftMargin = mViews.get(i).xP;
                            layoutParams.topMargin = mViews.get(i).yP;
                        } else {
                            continue;
                        }
                    } else {
                        if ((mViews.get(i).xL > 0) && (mViews.get(i).yL > 0)) {
                            layoutParams.leftMargin = mViews.get(i).xL;
                            layoutParams.topMargin = mViews.get(i).yL;
                        } else {
                            continue;
                        }

                    }
                    mViews.get(i).view.setLayoutParams(layoutParams);


                }


            }
        }

        Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setColor(Color.BLUE);
        // The first refresh in each orientation lays items out and saves them; later refreshes
        // reuse the saved coordinates. The flags are separate, so the first landscape refresh runs
        // the layout again for the landscape coordinates.
        boolean portFirstTime = GridSettings.getPortFirstTime(mContext);
        boolean landFirstTime = GridSettings.getLandFirstTime(mContext);
        ArrayList<DesktopItemInfo> widgets;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (portFirstTime) {

                // Positions are assigned with widgets still in the list; this also pads mViews to
                // totalGridSize entries.
                calculateGridPositions();


                widgets = new ArrayList<>();
                // Widgets are pulled out before the grid is saved and appended afterwards. The
                // sweep repeats once per stored widget record because each removal shifts the next
                // entry into the current index, which that pass then steps past.
                int size = DesktopItemRecord.getAll("Widgets", "ASC").size();
                for (int j = 0; j < size; j++) {

                    for (int i = 0; i < mViews.size(); i++) {
                        if (mViews.get(i).type.equals("AppWidget")) {
                            widgets.add(mViews.get(i));
                            mViews.remove(i);
                        }
                    }
                }


                DesktopItems.saveData(mViews, false, totalGridSize);
                GridSettings.setPortFirstTime(mContext, false);
                mViews.addAll(widgets);
            }
        } else {
            if (landFirstTime) {

                calculateGridPositions();

                widgets = new ArrayList<>();
                int size = DesktopItemRecord.getAll("Widgets", "ASC").size();
                for (int j = 0; j < size; j++) {

                    for (int i = 0; i < mViews.size(); i++) {
                        if (mViews.get(i).type.equals("AppWidget")) {
                            widgets.add(mViews.get(i));
                            mViews.remove(i);
                        }
                    }
                }


                DesktopItems.saveData(mViews, true, totalGridSize);
                GridSettings.setLandFirstTime(mContext, false);
                mViews.addAll(widgets);
            }
        }
        invalidate();

    }

    /**
     * Counts the whole cells that fit and stores rows, columns and total in the fields
     * calculateGridPositions reads. Before layout, when the view measures 0, it uses
     * AppUtils.getHeightOrWidth with true less 50dp for the height and with false for the width.
     * Both divisions are integer divisions, so Math.ceil gets an already rounded-down value.
     * Example: height 2000, width 1080, cell 225, ySpacing 42, xSpacing 15: 2000 / 267 = 7 rows,
     * 1080 / 240 = 4 columns, 28 cells.
     */
    public int getGridSize() {
        int h = getHeight();
        int w = getWidth();
        if (h == 0) {
            h = (int) (AppUtils.getHeightOrWidth(mContext, true) - AppUtils.convertDpToPixel(50, mContext));
        }
        if (w == 0) {
            w = AppUtils.getHeightOrWidth(mContext, false);
        }

        totalRows = (int) Math.ceil(h / ((mViewSize) + ySpacing));
        totalCol = (int) Math.ceil(w / ((mViewSize) + xSpacing));
        totalGridSize = totalRows * totalCol;
        return totalGridSize;
    }

    /**
     * Takes effect at the next refreshAppGrid, which rescales the bitmap and uses it for masked
     * icons.
     */
    public void setIconBg(Bitmap iconBg) {
        this.iconBg = iconBg;
    }

    public Bitmap getIconBg() {
        return iconBg;
    }

    /**
     * Draws mask at full size, then the source scaled to iconScaledSize less 18dp and inset 9dp;
     * the result has the mask's size. With iconScaledSize 135 at 3 px per dp the icon is 81 px at
     * offset 27, centred in a 135 px mask. iconScaledSize must exceed 18dp, since
     * createScaledBitmap rejects a size of zero or less.
     */
    public Bitmap getMask(Bitmap source, Bitmap mask) {


        int size = iconScaledSize - DesktopItems.convertDpToPixel(mContext, 18);
        int x = DesktopItems.convertDpToPixel(mContext, 18) / 2;

        Bitmap scaledIcon = Bitmap.createScaledBitmap(source, size, size, true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        mCanvas.drawBitmap(scaledIcon, x, x, null);

        return result;

    }

    /**
     * Drops the icon at index from on the item at index to. An app icon dropped on an app folder
     * goes into that folder; every other pairing swaps the two items' coordinates for the current
     * orientation and saves both. For the folder, a record found by getItemByLabel for the two
     * labels only shows a toast; otherwise the app is added, its cell becomes an AppEmpty with no
     * bitmap, and its record is deleted.
     */
    private void playSwap(int from, int to) {


        // The folder branch is taken only when the target is an AppFolderIcon and the source is
        // none of the listed types, such as an AppIcon.
        if (!mViews.get(to).type.equals("AppFolderIcon") || mViews.get(from).type.equals("AppFolderIcon") || mViews.get(from).type.equals("FileFolderIcon") || mViews.get(from).type.equals("AppAdIcon") || mViews.get(from).type.equals("SystemIcon")) {
            DesktopItemInfo fromItem = mViews.get(from);
            // The source's old corner is saved first because the next step overwrites it with the
            // target's. Example: from at (0, 42) and to at (240, 284) end at (240, 284) and (0,
            // 42).
            int xP1 = fromItem.xP;
            int yP1 = fromItem.yP;
            int xL1 = fromItem.xL;
            int yL1 = fromItem.yL;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(from).xP = mViews.get(to).xP;
                mViews.get(from).yP = mViews.get(to).yP;
                DesktopItemRecord.updateItemPortrait(mViews.get(from));
            } else {
                mViews.get(from).xL = mViews.get(to).xL;
                mViews.get(from).yL = mViews.get(to).yL;
                DesktopItemRecord.updateItemLandscape(mViews.get(from));

            }
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mViews.get(to).xP = xP1;
                mViews.get(to).yP = yP1;
                DesktopItemRecord.updateItemPortrait(mViews.get(to));
            } else {
                mViews.get(to).xL = xL1;
                mViews.get(to).yL = yL1;
                DesktopItemRecord.updateItemLandscape(mViews.get(to));
            }


            invalidate();
            isMenuVisible = false;
            // A second redraw 100 ms later repaints the settled layout.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 100);

        } else {

            List<DesktopItemRecord> mRecord = DesktopItemRecord.getItemByLabel(mViews.get(from).label, mViews.get(to).label);
            if (mRecord.size() > 0) {
                Toast.makeText(mContext, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
            } else {
                DesktopItems.addToFolder(mViews.get(to).label, mViews.get(from));
                // The cell keeps its coordinates, so the empty slot stays on the grid as a drop
                // target.
                mViews.get(from).type = "AppEmpty";
                mViews.get(from).icon = null;
                DesktopItemRecord.deleteItem(mViews.get(from));

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 100);
            }


        }


    }


    /**
     * Finishes a drag at the last move point. A dragged icon dropped on any non-widget cell, empty
     * ones included, goes through playSwap. A widget under that point has its stored coordinates,
     * already updated by drawIcons, saved for the current orientation. currentIndex is reset at
     * the end, so later draws show no dragged icon.
     */
    private void swapIcons() {
        for (int i = 0; i < mViews.size(); i++) {
            if (!mViews.get(i).type.equals("AppWidget")) {
                Rect bounds = new Rect();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    bounds.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
                } else {
                    bounds.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViewSize, mViews.get(i).yL + mViewSize);
                }

                if (bounds.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {

                    if (currentIndex != -1) {
                        playSwap(currentIndex, i);
                    }

                }
            } else {

                Rect bounds = new Rect();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    bounds.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViews.get(i).view.getWidth(), mViews.get(i).yP + mViews.get(i).view.getHeight());
                } else {
                    bounds.set(mViews.get(i).xL, mViews.get(i).yL, mViews.get(i).xL + mViews.get(i).view.getWidth(), mViews.get(i).yL + mViews.get(i).view.getHeight());
                }

                if (bounds.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        DesktopItemRecord.updateItemPortrait(mViews.get(i));
                    } else {
                        DesktopItemRecord.updateItemLandscape(mViews.get(i));
                    }
                }

                Rect removeLabelBounds = new Rect();
                // This is the hit box of the "X Remove" label drawn by drawRemove, centered 50 px
                // above the bottom edge. The dragged widget is deleted when its bounds fully
                // contain it.
                removeLabelBounds.set((getWidth() / 2) - (removeTextWidth / 2), getHeight() - 50 - (removeTextHeight / 2), (getWidth() / 2) + (removeTextWidth / 2), getHeight() - 50 + (removeTextHeight / 2));

                if (bounds.contains(removeLabelBounds) && mViews.get(i) == draggedItem) {

                    DesktopItemRecord.removeWidget(mViews.get(i).widgetId);
                    removeView(mViews.get(i).view);
                    mViews.remove(i);

                }
            }


        }
        currentIndex = -1;
    }


    /**
     * Clamps value into 0..max, applying the lower bound first: -30 with max 480 gives 0, and 700
     * gives 480. When max is negative, because the item is larger than the view, max itself is
     * returned.
     */
    private int ensureRange(int value, int max) {
        return Math.min(Math.max(value, 0), max);
    }

    /**
     * Presets are in dp. Only mViewSize and mViewPadding are turned into pixels here, and the rest
     * stay in dp units; the label paints take textSize in pixels. Any other setting value leaves
     * the last sizes in place and converts them again.
     */
    public void setViewParams() {
        switch (GridSettings.getGridPos(mContext)) {

            case 0:
                mViewSize = 75;
                mViewPadding = 30;
                iconScaledSize = 45;
                textSize = 12;
                maxTextLength = 12;
                break;
            case 1:
                mViewSize = 65;
                mViewPadding = 25;
                iconScaledSize = 40;
                textSize = 11;
                maxTextLength = 11;
                break;
            case 2:
                mViewSize = 60;
                mViewPadding = 25;
                iconScaledSize = 35;
                textSize = 10;
                maxTextLength = 10;
                break;


        }
        // From here mViewSize and mViewPadding are pixels; at 3 px per dp, preset 0 gives 225 and
        // 90.
        mViewSize = DesktopItems.convertDpToPixel(mContext, mViewSize);
        mViewPadding = DesktopItems.convertDpToPixel(mContext, mViewPadding);
        mTextPaint.setTextSize(DesktopItems.convertDpToPixel(mContext, textSize));
        shadowPaint.setTextSize(DesktopItems.convertDpToPixel(mContext, textSize));
    }

    /**
     * Same geometry as getMask, but the icon is drawn first and the mask on top with DST_ATOP,
     * which keeps the icon only where the mask is opaque and shows the mask where the icon is
     * transparent.
     */
    public Bitmap getMaskOld(Bitmap source, Bitmap mask) {

        int size = iconScaledSize - DesktopItems.convertDpToPixel(mContext, 18);
        int x = DesktopItems.convertDpToPixel(mContext, 18) / 2;

        Bitmap scaledIcon = Bitmap.createScaledBitmap(source, size, size, true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        mCanvas.drawBitmap(scaledIcon, x, x, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);

        return result;

    }

    /**
     * Detaches every menu and folder window this view has created and clears isMenuVisible. Only
     * the wallpaper and widgets menus are also forgotten; the other references stay set, so later
     * calls remove the same views again. The draggable desktop window is not handled here.
     */
    public void hideMenu() {
        if (contextMenu != null) {
            removeView(contextMenu.getMenu());
        }
        if (desktopMenu != null) {
            removeView(desktopMenu.getMenu());
        }


        if (systemMenu != null) {
            removeView(systemMenu.getMenu());
        }

        if (appFolderWindow != null) {

            removeView(appFolderWindow.getMenu());
        }

        if (folderContextMenu != null) {

            removeView(folderContextMenu.getMenu());
        }

        if (adAppContextMenu != null) {

            removeView(adAppContextMenu.getMenu());
        }

        if (fileFolderContextMenu != null) {

            removeView(fileFolderContextMenu.getMenu());
        }
        if (wallpaperMenu != null) {
            removeView(wallpaperMenu.getMenu());
            wallpaperMenu = null;
        }
        if (widgetsMenu != null) {
            removeView(widgetsMenu.getMenu());
            widgetsMenu = null;
        }

        isMenuVisible = false;
    }

    /**
     * Opens a window listing the apps stored under the folder's label. An empty folder shows a
     * toast and opens nothing, leaving isMenuVisible as it was. The window's click listener only
     * removes its view; appFolderWindow keeps pointing at it until a new window replaces it.
     */
    public void createFolderWindow(String appFolder) {
        ArrayList<DesktopItemInfo> folderApps = DesktopItems.getData(appFolder, "ASC");
        if (folderApps.size() == 0) {
            Toast.makeText(mContext, appFolder + " is Empty", Toast.LENGTH_LONG).show();
            return;
        }
        appFolderWindow = new AppFolderWindow(mContext, folderApps, appFolder, DesktopView.this);
        addView(appFolderWindow.getMenu());
        appFolderWindow.showMenu(0, 0);
        appFolderWindow.setOnViewClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int subPosition) {
                removeView(appFolderWindow.getMenu());

            }
        });
        isMenuVisible = true;

    }

    /**
     * Opens the wallpaper menu, passing the view's horizontal centre and a point 140dp above its
     * vertical centre; hideMenu removes it and drops the reference.
     */
    public void createWallpaperMenu() {
        wallpaperMenu = new WallpaperMenu(mContext, DesktopView.this);
        addView(wallpaperMenu.getMenu());
        wallpaperMenu.createMenu();
        wallpaperMenu.showMenu(getWidth() / 2, (int) ( getHeight() / 2 - AppUtils.convertDpToPixel(140, mContext)));
        isMenuVisible = true;

    }

    /**
     * Opens the widgets menu at the horizontal centre and 20dp above the vertical centre; like the
     * wallpaper menu, hideMenu removes it and drops the reference.
     */
    public void createWidgetsMenu() {
        widgetsMenu = new WidgetsContextMenu(mContext, DesktopView.this);
        addView(widgetsMenu.getMenu());
        widgetsMenu.createMenu();
        widgetsMenu.showMenu(getWidth() / 2, (int) ( (getHeight() / 2) - AppUtils.convertDpToPixel(20, mContext)));
        isMenuVisible = true;

    }
}
