/*
 * Lays out a folder's desktop items as a grid of square cells drawn straight onto the canvas,
 * sizes the view to fit that grid, and handles tap, long press and drag. setViews picks the rows
 * and columns through getGridSize and copies each item with a cell bitmap rendered by
 * setBitmapAndText. It pads the list with "AppEmpty" cells and gives unplaced items column-major
 * positions, which onDraw then paints. onTouch records the down, move and up coordinates:
 * onLongClick reads them to pick the dragged item and open the app menu, onClick to launch an app,
 * and swapIcons on release. desktopView must be set before any touch arrives, and the scroll view
 * before a long press or release, because both are dereferenced without a null check.
 */
package com.fenvitra.computer.win10.desktop.CustomViews;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.desktop.contextmenu.AppMenu;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.items.IconFactory;
import com.fenvitra.computer.win10.desktop.items.ShadowHelper;
import com.fenvitra.computer.win10.desktop.listener.OnItemClickListener;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.model.AppData;
import com.fenvitra.computer.win10.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own touch, click and long-click listener; onTouch always returns false, so after it
 * records coordinates the framework still runs its own click and long-press detection.
 */
public class FolderView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private Context mContext;
    /**
     * Paint obj for grid lines and fill
     */
    Paint mGridPaint;
    /**
     * Paint obj for grid fill and shadow
     */
    Paint mShadowPaint;

    /**
     * Paint object for text
     */
    Paint mTextPaint;

    /**
     * Generic offset objects to be used for drawing in onDraw()
     */
    int rectOffset, textYOffset;

    /**
     * Collection of icons data container which placed in grid
     */
    private ArrayList<DesktopItemInfo> mViews;

    /**
     * Container which store last action touch down coordinates
     */
    private int[] lastTouchDownXY = new int[2];
    /**
     * Contains drag move coordinates
     */
    private int[] lastTouchMoveXY = new int[2];
    /**
     * Contains up raise coordinates
     */
    private int[] lastTouchUpXY = new int[2];

    /**
     * Temporary shadow bitmap drawn under the hovered cell while dragging
     */
    private Bitmap tempShadowBitmap;
    /**
     * Whether icons are redrawn with a shadow
     */
    public boolean enableShadow = false;
    /**
     * Hosts the context menu view; hideMenu and createAppMenu use it without a null check.
     */
    public DesktopView desktopView = null; // Access parent instance

    /**
     * Optional icon background set by setIconBg; setViews rescales it to iconScaledSize on every
     * call, and getMask draws icons flagged useMask on top of it.
     */
    Bitmap iconBg;
    /**
     * Written by getGridSize; totalRows also drives the column-major placement in setViews.
     */
    int totalRows = 0, totalCol = 0, totalGridSize = 0;
    /**
     * Edge length in pixels of one grid cell; setViews replaces it with its viewSize argument.
     */
    public int mViewSize = 50;
    /**
     * Icon edge inside a cell, recomputed by setViews as the cell size minus the padding.
     */
    int iconScaledSize = mViewSize;

    /**
     * Application layout orientation
     */
    int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Enable/Disable the long panel icons drag mode
     */
    boolean isInDragMode = false;

    /**
     * Set by onLongClick to the item under the finger; onTouch ends its drag on release.
     */
    private DesktopItemInfo draggedItem;
    /**
     * Index in mViews of the icon being dragged, or -1 when none; swapIcons resets it after each
     * release.
     */
    private int currentIndex = -1;

    /**
     * Listener obj for long panel's item click event
     */
    OnItemClickListener mOnViewClickListener;
    /**
     * Total padding per cell; half of it is the inset on each side of the icon.
     */
    private int mViewPadding;
    /**
     * Context menu instance
     */
    AppMenu contextMenu;

    /**
     * Whether the context menu is shown
     */
    boolean isMenuVisible = false;
    /**
     * Access view scroll instance
     */
    private LockableScrollView folderViewScroll;

    /**
     * Constructors
     *
     * @param context
     */
    public FolderView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public FolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * Initialization method called by the constructors
     */
    private void initView() {

        // Stays hidden until getGridSize has sized it for its items.
        this.setVisibility(View.GONE);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.setOnTouchListener(this);
        this.setOnClickListener(this);
        this.setOnLongClickListener(this);

        // rectOffset shifts the dragged icon up and left of the finger in drawIcons.
        rectOffset = DesktopItems.convertDpToPixel(mContext, 4); // 4 dp offset
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(Color.RED);  // Change grid line color here
        mGridPaint.setStrokeWidth(DesktopItems.convertDpToPixel(mContext, 1));
        mGridPaint.setStyle(Paint.Style.STROKE);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(Color.parseColor("#e5e5e5"));  // Change dark color here

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(DesktopItems.convertDpToPixel(mContext, 12));  // Change text size here
        mTextPaint.setColor(Color.parseColor("#989898"));  // Change text color here
        // Gap between the bottom of a cell and the label baseline in drawText.
        textYOffset = DesktopItems.convertDpToPixel(mContext, 5); // 5 dp offset
    }

    /**
     * Grid calculation method based on the number of items
     *
     * @param viewSize
     * @param size number of items
     * @return total number of grid cells
     */
    public int getGridSize(int viewSize, int size) {


        // Past 16 items the folder keeps four columns and adds a row for each four more.
        if (size > 2) {
            // Example: 5 items give 2 rows by 3 columns, so 6 cells; 20 items give (20 + 3) / 4 =
            // 5 rows by 4 columns, so 20 cells.
            if (size <= 3) {
                totalRows = 1;
                totalCol = 3;
            } else if (size <= 4) {
                totalRows = 2;
                totalCol = 2;
            } else if (size <= 6) {
                totalRows = 2;
                totalCol = 3;
            } else if (size <= 9) {
                totalRows = 3;
                totalCol = 3;
            } else if (size <= 12) {
                totalRows = 3;
                totalCol = 4;

            } else if (size <= 16) {
                totalRows = 4;
                totalCol = 4;
            } else {
                totalRows = (size + 3) / 4;
                totalCol = 4;
            }

        } else {
            // Zero, one or two items all get one row of two cells.
            totalRows = 1;
            totalCol = 2;

        }
        // Set folder grid size and height/width based on icons
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((totalCol * mViewSize) + DesktopItems.convertDpToPixel(mContext, 10), (totalRows * mViewSize) + DesktopItems.convertDpToPixel(mContext, 40));
        setLayoutParams(params);
        this.setVisibility(View.VISIBLE);

        // Cell count including empty padding cells; setViews loops this many times.
        totalGridSize = (totalRows * totalCol);
        return totalGridSize;
    }

    /**
     * Function to add icons on grid screen
     *
     * @param arr items to place
     * @return the placed items, padded with empty cells
     */
    public ArrayList<DesktopItemInfo> setViews(ArrayList<DesktopItemInfo> arr, int viewSize, int viewPadding) {
        // Must be stored before getGridSize runs, since the layout params are computed from the
        // field.
        mViewSize = viewSize;
        // onLongClick reads this to choose portrait or landscape coordinates when hit-testing
        // widgets.
        orientation = getResources().getConfiguration().orientation;
        totalGridSize = getGridSize(viewSize, arr.size()); //Calling internal method to get total icon grid coordinates.
        mViews = new ArrayList<DesktopItemInfo>();
        mViewPadding = viewPadding;
        int rePx = viewPadding / 2;
        int startX = 0, startY = 0;
        int rowInColumn = 0;

        // Example: an 80 px cell with 30 px padding gives a 50 px icon, later drawn 15 px in from
        // each edge.
        iconScaledSize = mViewSize - mViewPadding;
        // The background is rescaled from its previous scaled copy, not from the bitmap passed to
        // setIconBg.
        if (iconBg != null) {
            iconBg = Bitmap.createScaledBitmap(iconBg, iconScaledSize, iconScaledSize, true);
        }
        DesktopItemInfo temp;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLUE);

        // Runs over every cell, so the returned list is as long as the grid, not as the input.
        for (int i = 0; i < totalGridSize; i++) {
            temp = new DesktopItemInfo();
            if (i < arr.size()) {
                // setBitmapAndText writes the rendered bitmap into the input item itself and may
                // set its useMask to true; useMask is copied below that call, so the copy reflects
                // that fallback. Fields not listed here, such as view and the theme fields, are
                // not copied.
                temp.icon = setBitmapAndText(arr.get(i)).icon;
                temp.mID = arr.get(i).mID;
                temp.xP = arr.get(i).xP;
                temp.yP = arr.get(i).yP;
                temp.xL = arr.get(i).xL;
                temp.yL = arr.get(i).yL;
                temp.label = arr.get(i).label;
                temp.infoName = arr.get(i).infoName;
                temp.pkg = arr.get(i).pkg;
                temp.type = arr.get(i).type;
                temp.parentFolder = arr.get(i).parentFolder;
                temp.useMask = arr.get(i).useMask;


            } else {
                // Padding cell; it gets a grid position below only if its xP and yP are both -1.
                temp = new DesktopItemInfo();
                temp.type = "AppEmpty"; // To handle empty icons
            }

            // Fills columns top to bottom. Example with 2 rows and 80 px cells: cell 0 at (0,0), 1
            // at (0,80), 2 wraps to (80,0), 3 at (80,80).
            if (rowInColumn == totalRows) {
                rowInColumn = 0;
                startX += mViewSize;
                startY = 0;
            }
            rowInColumn++;

            if (i % totalRows != 0) {
                startY += mViewSize;
            }
            // Items without a saved position take the next grid cell
            if ((temp.xP == -1 && temp.yP == -1)) {
                temp.xP = startX;
                temp.yP = startY;
            }

            // Add icons to collection
            mViews.add(temp);
        }
        // Returns the field list itself, so later changes to it show in the caller's list.
        return mViews;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // mViews stays null until setViews, so nothing is drawn before then.
        if (mViews != null) {
            // The hover shadow is painted before the icons so the icons cover it.
            if (isInDragMode) {
                previewSwap(canvas);
            }
            drawIcons(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * Custom method to handle and draw icons on grid screen
     *
     * @param canvas
     */
    private void drawIcons(Canvas canvas) {
        // The dragged icon is skipped in its cell and drawn last, at the finger, so it stays above
        // all others.
        boolean hasDraggedIcon = false;
        for (int i = 0; i < mViews.size(); i++) {
            // Types other than these and AppWidget, such as AppAdIcon and FileFolderIcon, are not
            // drawn.
            if ((mViews.get(i).type.equals("AppIcon") || mViews.get(i).type.equals("AppFolderIcon") || mViews.get(i).type.equals("SystemIcon") || mViews.get(i).type.equals("AppEmpty"))) {
                if (isInDragMode) {
                    if (mViews.get(i).isDragging) {
                        hasDraggedIcon = true;
                    } else {
                        drawDesktopIcon(canvas, i);
                    }
                } else {
                    drawDesktopIcon(canvas, i);
                }
            } else if (mViews.get(i).type.equals("AppWidget")) {    // To handle Widget icons (resizable)
                // Widgets are child views moved by their margins. The dragged one is centred on
                // the finger and clamped inside this view; example: width 200, finger x 50 gives
                // margin -50, clamped to 0.
                if (isInDragMode) {
                    if (mViews.get(i).isDragging) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                        int half = mViews.get(i).view.getWidth() / 2;
                        params.leftMargin = lastTouchMoveXY[0] - half;
                        params.leftMargin = ensureRange(params.leftMargin, this.getWidth() - mViews.get(i).view.getWidth());

                        int halfH = mViews.get(i).view.getHeight() / 2;
                        params.topMargin = lastTouchMoveXY[1] - halfH;
                        params.topMargin = ensureRange(params.topMargin, this.getHeight() - mViews.get(i).view.getHeight());

                        // The clamped margins become the widget's saved position, so it stays
                        // where it was dropped.
                        mViews.get(i).xP = params.leftMargin;
                        mViews.get(i).yP = params.topMargin;

                        mViews.get(i).view.setLayoutParams(params);
                    }
                } else {
                    // Outside drag mode the widget margins are reset from xP and yP on every draw.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViews.get(i).view.getLayoutParams();
                    params.leftMargin = mViews.get(i).xP;
                    params.topMargin = mViews.get(i).yP;
                    mViews.get(i).view.setLayoutParams(params);
                }
            } else if (mViews.get(i).type.equals("AppFolderIcon")) {
                drawDesktopIcon(canvas, i);
            }
        }

        if (hasDraggedIcon) {
            // Draws the dragged icon at the finger minus half a cell and rectOffset, clamped to 0
            // up to width or height minus one cell; it is only reached for icons, whose pick sets
            // currentIndex.
            drawDesktopIconTop(canvas, currentIndex, ensureRange(lastTouchMoveXY[0] - mViewSize / 2 - rectOffset, this.getWidth() - mViewSize), ensureRange(lastTouchMoveXY[1] - mViewSize / 2 - rectOffset, this.getHeight() - mViewSize));
        }
    }

    /**
     * Show swapping effect while drag
     *
     * @param canvas
     */
    private void previewSwap(Canvas canvas) {
        // Paints the shadow over every cell containing the finger, but only while an icon is
        // picked and a shadow bitmap exists.
        for (int i = 0; i < mViews.size(); i++) {
            Rect rect = new Rect();
            rect.set(mViews.get(i).xP, mViews.get(i).yP, mViewSize + mViews.get(i).xP, mViewSize + mViews.get(i).yP);
            if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                if (currentIndex != -1) {
                    if (tempShadowBitmap != null) {
                        canvas.drawBitmap(tempShadowBitmap, mViews.get(i).xP, mViews.get(i).yP, mShadowPaint);
                    }
                }
            }
        }
    }

    /**
     * Draw icon while dragging
     *
     * @param canvas
     * @param index
     * @param xP
     * @param yP
     */
    private void drawDesktopIconTop(Canvas canvas, int index, int xP, int yP) {
        // A null icon leaves nothing drawn for the dragged item.
        if (mViews.get(index).icon != null) {
            canvas.drawBitmap(mViews.get(index).icon, xP, yP, null);
        }
    }


    /**
     * Clamps value to 0 through i; example: 300 with limit 220 gives 220, -10 gives 0. If the
     * limit is negative the limit itself is returned.
     */
    private int ensureRange(int value, int i) {
        return Math.min(Math.max(value, 0), i);
    }

    /**
     * Loads and sizes the icon bitmap for the item's type
     *
     * @param di
     * @return
     */
    private DesktopItemInfo setBitmapAndText(DesktopItemInfo di) {
        // Maps the type string to a case; any other type keeps -1, so no bitmap is loaded and only
        // an icon already present is composed.
        int typeIndex = -1;
        switch (di.type) {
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
                // App icons load the installed app bitmap unless a theme is used; each theme
                // fallback also sets useMask so the plain icon is placed on the background.
                if (!di.useTheme) {
                    di.icon = AppUtils.getAppsBitmap(mContext, di);
                } else {
                    if (di.themeResIdName != null && di.themePackage != null && !(di.themePackage.equals(""))) {
                        try {
                            Resources res = mContext.getPackageManager().getResourcesForApplication(AppUtils.getThemePkgName(mContext));
                            int id = res.getIdentifier(di.themeResIdName, "drawable", AppUtils.getThemePkgName(mContext));
                            // getIdentifier returns 0 when the drawable name is missing in the
                            // theme, which leads to the fallback.
                            if (id > 0) {
                                di.icon = DesktopItems.drawableToBitmap(mContext, DesktopItems.getDrawableFromPkg(mContext, di.themePackage, id), true);
                            } else {
                                di.icon = AppUtils.getAppsBitmap(mContext, di);
                                di.useMask = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            di.icon = AppUtils.getAppsBitmap(mContext, di);
                            di.useMask = true;
                        }
                    } else {
                        di.icon = AppUtils.getAppsBitmap(mContext, di);
                        di.useMask = true;
                    }

                }
                break;
            case 1:
                // Ad icons load nothing; an icon must already be set, and if it is, a redraw is
                // requested.
                if (di.icon == null) {

                } else {
                    invalidate();
                }
                break;
            case 2:
            case 3:
            case 4:
                // System, file-folder and app-folder icons come from this app's own drawables,
                // looked up by resIdName.
                int id = mContext.getResources().getIdentifier(di.resIdName, "drawable", mContext.getPackageName());
                di.icon = BitmapFactory.decodeResource(getResources(), id);
                break;
        }


        // Every cell bitmap is one square cell in ARGB_4444, with the icon inset by half the
        // padding.
        Bitmap bitmap = Bitmap.createBitmap(mViewSize, mViewSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        if (di.icon != null) {

            // The background mask is used only when a background is set and the item is flagged
            // useMask; otherwise the icon is scaled to iconScaledSize.
            if (iconBg == null || !di.useMask) {
                /**
                 * Icon size management
                 */
                di.icon = Bitmap.createScaledBitmap(di.icon, iconScaledSize, iconScaledSize, true);
            } else {
                di.icon = getMask(di.icon, iconBg);
            }

            int rePx = mViewPadding / 2;

            canvas.drawBitmap(di.icon, rePx, rePx, null);

            // With shadows on, IconFactory rebuilds the icon from the whole composed cell bitmap.
            if (enableShadow) {
                di.icon = IconFactory.getInstance(mContext).recreateIcon(bitmap);
            } else {
                di.icon = bitmap;
            }

            return di;
        }

        // With no bitmap the item keeps a null icon, and drawDesktopIcon leaves that cell blank.
        return di;
    }

    /**
     * Icon mask image
     *
     * @param src
     * @param mask
     * @return
     */
    public Bitmap getMask(Bitmap src, Bitmap mask) {
        // Shrinks the icon by 18 dp and centres it on the mask; example: if 18 dp is 36 px and
        // iconScaledSize is 100, the icon becomes 64 px drawn at (18,18), leaving 18 px all round.
        int reSize = iconScaledSize - DesktopItems.convertDpToPixel(mContext, 18);
        int inSize = DesktopItems.convertDpToPixel(mContext, 18) / 2;
        src = Bitmap.createScaledBitmap(src, reSize, reSize, true);

        // The result takes the mask's size, which setViews scales to iconScaledSize.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        mCanvas.drawBitmap(src, inSize, inSize, null);
        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Uses getAction, so extra-finger pointer events fall to the default branch and return
        // without a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchDownXY[0] = (int) event.getX();
                lastTouchDownXY[1] = (int) event.getY();
                // The move point is reset too, because onLongClick hit-tests icons with
                // lastTouchMoveXY and must find the pressed cell even if the finger never moves.
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                isInDragMode = false;
                hideMenu();
                // Returning false lets the framework keep tracking the press for click and long
                // click.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isMenuVisible) {
                    // Compares with the previous move event, not the down point, so only a jump of
                    // more than 10 px in one event closes the menu.
                    if (Math.abs(lastTouchMoveXY[0] - event.getX()) > 10 || Math.abs(lastTouchMoveXY[1] - event.getY()) > 10) {
                        hideMenu();
                    }
                }
                lastTouchMoveXY[0] = (int) event.getX();
                lastTouchMoveXY[1] = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Re-enables the scrolling that onLongClick disabled.
                folderViewScroll.setScrollingEnabled(true);
                if (draggedItem != null && isInDragMode) {
                    isInDragMode = false;
                    draggedItem.isDragging = false;

                    swapIcons();
                }
                // Stored before the framework dispatches the click, so onClick hit-tests this
                // release point.
                lastTouchUpXY[0] = (int) event.getX();
                lastTouchUpXY[1] = (int) event.getY();
                // Recycle the shadow bitmap
                ShadowHelper.getInstance(mContext).recycleShadowBitmap(tempShadowBitmap);
                break;
            default:
                return false;
        }
        // Redraws after each move and release so the dragged icon follows the finger.
        invalidate();
        return false;
    }

    /**
     * Method to handle icon swaps case in grid screen
     */
    private void swapIcons() {
        // Shows a toast when released over any cell while an icon is picked; positions are not
        // changed, and clearing currentIndex ends the pick.
        for (int i = 0; i < mViews.size(); i++) {
            Rect rect = new Rect();
            rect.set(mViews.get(i).xP, mViews.get(i).yP, mViewSize + mViews.get(i).xP, mViewSize + mViews.get(i).yP);
            if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                if (currentIndex != -1) {
                    Toast.makeText(mContext, "Feature coming soon.!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        currentIndex = -1;
    }

    /**
     * Swaps the positions of two icons and saves them
     *
     * @param currentIndex
     * @param index
     */
    private void playSwap(int currentIndex, int index) {
        // Exchanges the xP and yP of two cells and saves each through updateItemPortrait;
        // landscape positions are left unchanged.
        DesktopItemInfo temp = mViews.get(currentIndex);

        int tempXP = temp.xP;
        int tempYP = temp.yP;

        mViews.get(currentIndex).xP = mViews.get(index).xP;
        mViews.get(currentIndex).yP = mViews.get(index).yP;

        DesktopItemRecord.updateItemPortrait(mViews.get(currentIndex));

        mViews.get(index).xP = tempXP;
        mViews.get(index).yP = tempYP;
        DesktopItemRecord.updateItemPortrait(mViews.get(index));

        invalidate();
        isMenuVisible = false;
        // A second redraw is posted 100 ms later.
        this.postDelayed(new Runnable() {

            @Override
            public void run() {
                invalidate();
            }
        }, 100);
    }

    @Override
    public boolean onLongClick(View v) {
        // Entering drag mode and locking the scroll makes later moves drag the item instead of
        // scrolling. The loop stops at the first item hit.
        isInDragMode = true;
        folderViewScroll.setScrollingEnabled(false);
        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).type.equals("AppWidget")) {
                Rect rect = new Rect();
                if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Widget hit area: left and top from the view's current position, right and
                    // bottom from its size plus its saved portrait or landscape position.
                    rect.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).view.getWidth() + mViews.get(i).xP, mViews.get(i).view.getHeight() + mViews.get(i).yP);

                } else {
                    rect.set((int) mViews.get(i).view.getX(), (int) mViews.get(i).view.getY(), mViews.get(i).view.getWidth() + mViews.get(i).xL, mViews.get(i).view.getHeight() + mViews.get(i).yL);

                }
                if (rect.contains(lastTouchDownXY[0], lastTouchDownXY[1])) {
                    mViews.get(i).isDragging = true;
                    draggedItem = mViews.get(i);
                    break;
                }
            } else {
                // Only these icon types can be picked; empty cells and other types are skipped.
                if (mViews.get(i).type.equals("AppIcon") || mViews.get(i).type.equals("SystemIcon") || mViews.get(i).type.equals("AppFolderIcon")) {
                    Rect rect = new Rect();
                    rect.set(mViews.get(i).xP, mViews.get(i).yP, mViewSize + mViews.get(i).xP, mViewSize + mViews.get(i).yP);
                    if (rect.contains(lastTouchMoveXY[0], lastTouchMoveXY[1])) {
                        mViews.get(i).isDragging = true;
                        draggedItem = mViews.get(i);
                        currentIndex = i;
                        // Both checks always pass here, since drag mode was set above and
                        // currentIndex was just set to i.
                        if (isInDragMode) {
                            if (currentIndex == -1) {
                            } else {
                                if (mViews.get(i).type.equals("AppIcon")) {
                                    // The menu opens at the right edge of the pressed cell, only
                                    // for app icons.
                                    createAppMenu(currentIndex, mViews.get(currentIndex).xP + mViewSize, mViews.get(currentIndex).yP);
                                }

                                // The hover shadow comes from the picked icon, then a blurred
                                // outline is drawn into it; previewSwap paints it.
                                tempShadowBitmap = ShadowHelper.getInstance(mContext).createMediumDropShadow(mViews.get(i).icon);
                                if (tempShadowBitmap != null) {
                                    Canvas canvas = new Canvas(tempShadowBitmap);
                                    ShadowHelper.getInstance(mContext).applyExpensiveOutlineWithBlur(tempShadowBitmap, canvas);
                                }
                            }
                        }
                        break;
                    }
                } else {
                }
            }

        }
        invalidate();

        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * Custom method to draw an icon and its label on grid screen
     *
     * @param canvas
     * @param index
     */
    private void drawDesktopIcon(Canvas canvas, int index) {
        // Recycled icons are skipped so drawing never touches a freed bitmap.
        if (mViews.get(index).icon != null && !mViews.get(index).icon.isRecycled()) {
            canvas.drawBitmap(mViews.get(index).icon, mViews.get(index).xP, (mViews.get(index).yP), null);
            drawText(canvas, index, mViews.get(index).xP, (mViews.get(index).yP));
        }
    }

    /**
     * Method to handle text scenario(Lenth of text)
     *
     * @param canvas
     * @param i
     * @param x
     * @param y
     */
    private void drawText(Canvas canvas, int i, int x, int y) {
        int textWidth = 0, textLeft = 0;
        // The picked icon's label is hidden while dragging.
        if (isInDragMode && i == currentIndex) {
        } else {
            String s = "";
            // Labels of 12 or more characters are cut to their first 10, trimmed, and followed by
            // "..". The label is then centred in the cell and drawn textYOffset below it. A null
            // label throws here.
            if (mViews.get(i).label.length() >= 12) {
                s = mViews.get(i).label.substring(0, 10);
                s = s.trim();
                s = s + "..";
            } else {
                s = mViews.get(i).label;
            }
            textWidth = (int) mTextPaint.measureText(s);
            // Centres the label in the cell; example: an 80 px cell with 60 px text starts it 10
            // px in.
            textLeft = (mViewSize - textWidth) / 2;
            canvas.drawText(s, x + textLeft, y + mViewSize + textYOffset, mTextPaint);
        }
    }

    /**
     * Listener method to on click event of icons
     *
     * @param l
     */
    public void setOnViewClickListener(OnItemClickListener l) {
        mOnViewClickListener = l;
    }

    @Override
    public void onClick(View v) {

        // Defaults to 0, so a tap outside every cell, or any tap in drag mode, reports index 0 to
        // the listener.
        int clickedIndex = 0;
        for (int i = 0; i < mViews.size(); i++) {

            Rect rect = new Rect();
            rect.set(mViews.get(i).xP, mViews.get(i).yP, mViews.get(i).xP + mViewSize, mViews.get(i).yP + mViewSize);
            if (rect.contains(lastTouchUpXY[0], lastTouchUpXY[1])) {
                if (isInDragMode) {
                } else {
                    // While a menu is open the first tap only marks it closed instead of opening
                    // the app.
                    if (!isMenuVisible) {
                        if (mViews.get(i).type.equals("AppIcon")) {
                            ((MainActivity) mContext).openItem(new AppData(mViews.get(i).label, true, mViews.get(i).pkg, mViews.get(i).infoName, false), "");
                        }
                    } else {
                        isMenuVisible = false;
                    }
                    clickedIndex = i;
                    break;
                }
            }
        }
        // Called on every click, so setOnViewClickListener must run first; the index is passed as
        // both position and sub-position.
        mOnViewClickListener.onItemClick(clickedIndex, clickedIndex);
        hideMenu();
    }

    /**
     * Create and handle the effective context menu while drag mode
     */
    private void createAppMenu(final int currentIndex, int x, int y) {
        // The previous menu view is removed before a new menu replaces it.
        if (contextMenu != null) {
            desktopView.removeView(contextMenu.getMenu());
        }
        desktopView.contextMenu = new AppMenu(mContext, new OnItemClickListener() {

            @Override
            public void onItemClick(int pos, int subPos) {
                // Clear saved positions of the folder's items and lay them out again
                List<DesktopItemRecord> value = DesktopItemRecord.getAll(mViews.get(pos).parentFolder, "ASC");
                for (int i = 0; i < value.size(); i++) {
                    value.get(i).xP = -1;
                    value.get(i).yP = -1;
                    value.get(i).xL = -1;
                    value.get(i).yL = -1;
                    value.get(i).save();
                }
                ArrayList<DesktopItemInfo> array = DesktopItems.getData(mViews.get(pos).parentFolder, "ASC");
                array = setViews(array, DesktopItems.convertDpToPixel(mContext, 80), DesktopItems.convertDpToPixel(mContext, 30));
                invalidate();
            }
        });

        desktopView.addView(desktopView.contextMenu.getMenu());
        desktopView.contextMenu.createMenu(mViews.get(currentIndex));
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // x starts at the cell's right edge and the menu takes 170 dp of width. If it would
        // overflow, it shifts left by the menu width less one cell; otherwise, past the middle, it
        // shifts left by the full width.
        if (DesktopItems.convertDpToPixel(mContext, 170) + x > this.getWidth()) {
            x = (x - DesktopItems.convertDpToPixel(mContext, 170)) + mViewSize;
        } else {
            if (x > (this.getWidth() / 2)) {
                x -= DesktopItems.convertDpToPixel(mContext, 170);
            }
        }
        // In the lower half the menu opens above the cell by 190 dp plus a quarter cell, otherwise
        // one cell below.
        if (y > (this.getHeight() / 2)) {
            y -= (DesktopItems.convertDpToPixel(mContext, 190) + mViewSize / 4);
        } else {
            y += mViewSize;
        }
        // Adding the on-screen location turns the view-local point into screen coordinates for
        // showMenu.
        desktopView.contextMenu.showMenu(x + location[0], y + location[1]);
        isMenuVisible = true;
        contextMenu = desktopView.contextMenu;
    }

    /**
     * Removes only the menu view; desktopView.contextMenu still refers to it afterwards.
     */
    private void hideMenu() {
        if (desktopView.contextMenu != null) {
            desktopView.removeView(desktopView.contextMenu.getMenu());
        }
    }

    /**
     * Must be set before setViews for the background to be scaled and used for masked icons.
     */
    public void setIconBg(Bitmap bg) {
        this.iconBg = bg;
    }


    /**
     * Needed before any long press or release, both of which toggle its scrolling.
     */
    public void setFolderViewScroll(LockableScrollView mView) {
        this.folderViewScroll = mView;
    }
}
