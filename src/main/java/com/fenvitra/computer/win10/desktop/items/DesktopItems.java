/*
 * Bridges the in-memory DesktopItemInfo objects used by the launcher UI and the persisted
 * DesktopItemRecord rows, and builds a few views and bitmaps for desktop items. Write paths copy
 * the shared item fields (package, label, type, theme, folder, widget id, flags) from an info into
 * either a fresh record or one found through DesktopItemRecord queries, then call save(). Read
 * paths run the reverse copy and also carry the record id into mID. saveData later finds rows by
 * that mID, so inserts must go through saveSingleItem, which stores the id. Coordinates are kept
 * separately for landscape (xL, yL) and portrait (xP, yP), and -1 in all four is what the folder
 * and reset methods write.
 */
package com.fenvitra.computer.win10.desktop.items;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.fenvitra.computer.win10.desktop.CustomViews.DesktopView;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;
import com.fenvitra.computer.win10.desktop.persistence.DesktopItemRecord;
import com.fenvitra.computer.win10.desktop.widget.BatteryWidget;
import com.fenvitra.computer.win10.desktop.widget.ClockWidget;
import com.fenvitra.computer.win10.desktop.widget.RamWidget;
import com.fenvitra.computer.win10.desktop.widget.StorageWidget;
import com.fenvitra.computer.win10.desktop.widget.WeatherWidget;
import com.fenvitra.computer.win10.util.GridSettings;

import java.util.ArrayList;
import java.util.List;

public class DesktopItems {
    /**
     * Fills the page's empty slot records in query order, one incoming item per slot, and saves
     * each. The number stored is the smaller of the two list sizes. With 3 slots and 5 items,
     * items 0–2 are saved and items 3–4 are not stored anywhere, yet the result is still true. It
     * returns false only when the page has no empty slot at all.
     */
    public static boolean addItems(ArrayList<DesktopItemInfo> alItems, String pageStr) {
        int c = 0;
        List<DesktopItemRecord> slotsItems = DesktopItemRecord.getEmptySlots(pageStr);
        if (slotsItems.size() == 0) {
            return false;
        }
        while (c < slotsItems.size() && c < alItems.size()) {
            // Only content fields are copied; the slot's own xL/yL/xP/yP stay, so each item lands
            // at the cell that slot already occupies.
            slotsItems.get(c).pkg = alItems.get(c).pkg;
            slotsItems.get(c).label = alItems.get(c).label;
            slotsItems.get(c).type = alItems.get(c).type;
            slotsItems.get(c).useMask = alItems.get(c).useMask;
            slotsItems.get(c).widgetId = alItems.get(c).widgetId;
            slotsItems.get(c).parentFolder = alItems.get(c).parentFolder;
            slotsItems.get(c).useTheme = alItems.get(c).useTheme;
            slotsItems.get(c).themePackage = alItems.get(c).themePackage;
            slotsItems.get(c).themeResIdName = alItems.get(c).themeResIdName;
            slotsItems.get(c).url = alItems.get(c).url;
            slotsItems.get(c).resIdName = alItems.get(c).resIdName;
            slotsItems.get(c).time = alItems.get(c).time;
            slotsItems.get(c).infoName = alItems.get(c).infoName;
            slotsItems.get(c).noti_count = alItems.get(c).noti_count;
            slotsItems.get(c).folderIconIndex = alItems.get(c).folderIconIndex;
            slotsItems.get(c).isHidden = alItems.get(c).isHidden;
            slotsItems.get(c).isSystemWidget = alItems.get(c).isSystemWidget;
            slotsItems.get(c).save();
            c = c + 1;
        }
        return true;
    }

    /**
     * Inserts one new record per item with no grid cell, keeping each item's own parentFolder
     * value. It always returns true; an empty list inserts nothing.
     */
    public static boolean addItemsToFolder(ArrayList<DesktopItemInfo> aiItems) {
        for (int c = 0; c < aiItems.size(); c++) {
            DesktopItemRecord desktopItemRecord = new DesktopItemRecord();
            desktopItemRecord.pkg = aiItems.get(c).pkg;
            desktopItemRecord.label = aiItems.get(c).label;
            desktopItemRecord.type = aiItems.get(c).type;
            desktopItemRecord.useMask = aiItems.get(c).useMask;
            desktopItemRecord.widgetId = aiItems.get(c).widgetId;
            desktopItemRecord.parentFolder = aiItems.get(c).parentFolder;
            desktopItemRecord.useTheme = aiItems.get(c).useTheme;
            desktopItemRecord.themePackage = aiItems.get(c).themePackage;
            desktopItemRecord.themeResIdName = aiItems.get(c).themeResIdName;
            desktopItemRecord.url = aiItems.get(c).url;
            desktopItemRecord.resIdName = aiItems.get(c).resIdName;
            desktopItemRecord.time = aiItems.get(c).time;
            desktopItemRecord.infoName = aiItems.get(c).infoName;
            desktopItemRecord.noti_count = aiItems.get(c).noti_count;
            desktopItemRecord.folderIconIndex = aiItems.get(c).folderIconIndex;
            desktopItemRecord.isHidden = aiItems.get(c).isHidden;
            desktopItemRecord.isSystemWidget = aiItems.get(c).isSystemWidget;
            // All four coordinates are set to -1, the same value setDefaultPositions writes, so
            // these rows hold no grid cell in either orientation.
            desktopItemRecord.xP = -1;
            desktopItemRecord.xL = -1;
            desktopItemRecord.yP = -1;
            desktopItemRecord.yL = -1;
            desktopItemRecord.save();
        }
        return true;
    }

    /**
     * Overwrites the content fields of an existing record with the info's values and saves it. The
     * record's coordinates are left untouched, so the item keeps its cell. It always returns true.
     */
    public static boolean updateDBItem(DesktopItemRecord desktopItemRecord, DesktopItemInfo desktopItemInfo) {
        desktopItemRecord.pkg = desktopItemInfo.pkg;
        desktopItemRecord.label = desktopItemInfo.label;
        desktopItemRecord.type = desktopItemInfo.type;
        desktopItemRecord.useMask = desktopItemInfo.useMask;
        desktopItemRecord.widgetId = desktopItemInfo.widgetId;
        desktopItemRecord.parentFolder = desktopItemInfo.parentFolder;
        desktopItemRecord.useTheme = desktopItemInfo.useTheme;
        desktopItemRecord.themePackage = desktopItemInfo.themePackage;
        desktopItemRecord.themeResIdName = desktopItemInfo.themeResIdName;
        desktopItemRecord.url = desktopItemInfo.url;
        desktopItemRecord.resIdName = desktopItemInfo.resIdName;
        desktopItemRecord.time = desktopItemInfo.time;
        desktopItemRecord.infoName = desktopItemInfo.infoName;
        desktopItemRecord.noti_count = desktopItemInfo.noti_count;
        desktopItemRecord.folderIconIndex = desktopItemInfo.folderIconIndex;
        desktopItemRecord.isHidden = desktopItemInfo.isHidden;
        desktopItemRecord.isSystemWidget = desktopItemInfo.isSystemWidget;
        desktopItemRecord.save();
        return true;
    }

    /**
     * Inserts a new record carrying both orientations' coordinates plus all content fields.
     */
    private static void saveSingleItem(DesktopItemInfo desktopItemInfo) {
        DesktopItemRecord desktopItemRecord = new DesktopItemRecord();
        desktopItemRecord.xL = desktopItemInfo.xL;
        desktopItemRecord.yL = desktopItemInfo.yL;
        desktopItemRecord.xP = desktopItemInfo.xP;
        desktopItemRecord.yP = desktopItemInfo.yP;
        desktopItemRecord.pkg = desktopItemInfo.pkg;
        desktopItemRecord.label = desktopItemInfo.label;
        desktopItemRecord.type = desktopItemInfo.type;
        desktopItemRecord.useMask = desktopItemInfo.useMask;
        desktopItemRecord.widgetId = desktopItemInfo.widgetId;
        desktopItemRecord.parentFolder = desktopItemInfo.parentFolder;
        desktopItemRecord.useTheme = desktopItemInfo.useTheme;
        desktopItemRecord.themePackage = desktopItemInfo.themePackage;
        desktopItemRecord.themeResIdName = desktopItemInfo.themeResIdName;
        desktopItemRecord.url = desktopItemInfo.url;
        desktopItemRecord.resIdName = desktopItemInfo.resIdName;
        desktopItemRecord.time = desktopItemInfo.time;
        desktopItemRecord.infoName = desktopItemInfo.infoName;
        desktopItemRecord.noti_count = desktopItemInfo.noti_count;
        desktopItemRecord.folderIconIndex = desktopItemInfo.folderIconIndex;
        desktopItemRecord.isHidden = desktopItemInfo.isHidden;
        desktopItemRecord.isSystemWidget = desktopItemInfo.isSystemWidget;
        // save() returns the new row id, and it is written back into the info. saveData later
        // looks rows up by this mID, so an info saved here can be found again.
        desktopItemInfo.mID = desktopItemRecord.save();
    }

    /**
     * Applies a theme icon to every record of this type, not just the first one.
     */
    public static void updateFolderIcon(String packageName, String resName, String type) {
        // Every record whose type matches gets the theme package and resource name, and useTheme
        // is forced on. An empty query result changes nothing.
        List<DesktopItemRecord> folderItems = DesktopItemRecord.getItemsByType(type);
        if (folderItems.size() > 0) {
            for (int c = 0; c < folderItems.size(); c++) {
                folderItems.get(c).themePackage = packageName;
                folderItems.get(c).themeResIdName = resName;
                folderItems.get(c).useTheme = true;
                folderItems.get(c).save();
            }
        }
    }

    /**
     * Only the first record matching both label and type is themed; any further matches keep their
     * old theme.
     */
    public static void updateItem(String packageName, String resName, String label, String type) {
        List<DesktopItemRecord> folderItems = DesktopItemRecord.getFolderByLabel(label, type);
        if (folderItems.size() > 0) {
            folderItems.get(0).themePackage = packageName;
            folderItems.get(0).themeResIdName = resName;
            folderItems.get(0).useTheme = true;
            // A null resource name has no theme image to show, so the mask flag is also turned on
            // for this record; a non-null name leaves useMask as it was.
            if (resName == null) {
                folderItems.get(0).useMask = true;
            }
            folderItems.get(0).save();
        }
    }

    /**
     * Loads a drawable by resource id from another installed package's resources. Any failure,
     * whether the package is unknown or the id is missing, leaves the result null; only the inner
     * failure prints a stack trace. Callers must handle null.
     */
    public static Drawable getDrawableFromPkg(Context context, String packageName, int drawableId) {
        PackageManager pm = context.getPackageManager();
        Drawable icon = null;
        try {
            Resources resources = pm.getResourcesForApplication(packageName);
            if (resources != null) {
                try {
                    icon = resources.getDrawable(drawableId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
        }
        return icon;
    }

    /**
     * Reads every record of the "Widgets" page in ascending order and turns each one into a new
     * DesktopItemInfo, including its row id as mID.
     */
    public static ArrayList<DesktopItemInfo> getWidgetsData() {
        List<DesktopItemRecord> itemRecords = DesktopItemRecord.getAll("Widgets", "ASC");
        ArrayList<DesktopItemInfo> desktopItemInfos = new ArrayList();
        int i = 0;
        while (i < itemRecords.size()) {
            DesktopItemInfo desktopItemInfo = new DesktopItemInfo();
            desktopItemInfo.mID = itemRecords.get(i).getId();
            desktopItemInfo.xL = itemRecords.get(i).xL;
            desktopItemInfo.yL = itemRecords.get(i).yL;
            desktopItemInfo.xP = itemRecords.get(i).xP;
            desktopItemInfo.yP = itemRecords.get(i).yP;
            desktopItemInfo.pkg = itemRecords.get(i).pkg;
            desktopItemInfo.label = itemRecords.get(i).label;
            desktopItemInfo.type = itemRecords.get(i).type;
            desktopItemInfo.useMask = itemRecords.get(i).useMask;
            desktopItemInfo.widgetId = itemRecords.get(i).widgetId;
            desktopItemInfo.parentFolder = itemRecords.get(i).parentFolder;
            desktopItemInfo.useTheme = itemRecords.get(i).useTheme;
            desktopItemInfo.themePackage = itemRecords.get(i).themePackage;
            desktopItemInfo.themeResIdName = itemRecords.get(i).themeResIdName;
            desktopItemInfo.url = itemRecords.get(i).url;
            desktopItemInfo.resIdName = itemRecords.get(i).resIdName;
            desktopItemInfo.time = itemRecords.get(i).time;
            desktopItemInfo.infoName = itemRecords.get(i).infoName;
            desktopItemInfo.noti_count = itemRecords.get(i).noti_count;
            desktopItemInfo.folderIconIndex = itemRecords.get(i).folderIconIndex;
            desktopItemInfo.isHidden = itemRecords.get(i).isHidden;
            desktopItemInfo.isSystemWidget = itemRecords.get(i).isSystemWidget;
            desktopItemInfos.add(desktopItemInfo);
            i++;
        }
        return desktopItemInfos;
    }

    /**
     * Inserts each widget as a new row through saveSingleItem, which also sets each info's mID;
     * calling it twice stores the widgets twice.
     */
    public static void saveWidgets(ArrayList<DesktopItemInfo> aiItems) {
        for (int c = 0; c < aiItems.size(); c++) {
            saveSingleItem(aiItems.get(c));
        }
    }

    /**
     * Renders a drawable into a square bitmap whose side comes from a dp size converted with
     * convertDpToPixel. A null drawable gives null.
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable, boolean forApps) {
        if (drawable == null) {
            return null;
        }
        // Non-app callers always get 35 dp. App icons depend on the grid setting: position 0 gives
        // 45, 1 gives 40, 2 gives 35, and any other value falls back to 45.
        float iconSizeDp = 35.0f;
        if (forApps) {
            int gridPos = GridSettings.getGridPos(context);
            switch (gridPos) {
                case 0:
                    iconSizeDp = 45.0f;
                    break;
                case 1:
                    iconSizeDp = 40.0f;
                    break;
                case 2:
                    iconSizeDp = 35.0f;
                    break;
                default:
                    iconSizeDp = 45.0f;
                    break;
            }
        }
        int pix = convertDpToPixel(context, iconSizeDp);
        // A drawable without a positive intrinsic width and height, for example a plain color
        // drawable, is drawn into a 1×1 bitmap instead. ARGB_4444 stores 4 bits per channel.
        Bitmap bitmap = drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 ? Bitmap.createBitmap(pix, pix, Bitmap.Config.ARGB_4444) : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the full canvas, so the drawable is stretched to the square
        // whatever its own aspect ratio.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Loads a page's records in the given sort order and converts each one into a DesktopItemInfo,
     * including mID and notiColor.
     */
    public static ArrayList<DesktopItemInfo> getData(String pageStr, String sortType) {
        List<DesktopItemRecord> itemRecords = DesktopItemRecord.getAll(pageStr, sortType);
        // On the "Desktop" page the widget records are appended after the page's own records, so
        // widgets always come last; sortType orders each group on its own, not the merged list.
        if (pageStr.equals("Desktop")) {
            itemRecords.addAll(DesktopItemRecord.getAll("Widgets", sortType));
        }
        ArrayList<DesktopItemInfo> desktopItemInfos = new ArrayList();
        int i = 0;
        while (i < itemRecords.size()) {
            DesktopItemInfo desktopItemInfo = new DesktopItemInfo();
            desktopItemInfo.mID = itemRecords.get(i).getId();
            desktopItemInfo.xL = itemRecords.get(i).xL;
            desktopItemInfo.yL = itemRecords.get(i).yL;
            desktopItemInfo.xP = itemRecords.get(i).xP;
            desktopItemInfo.yP = itemRecords.get(i).yP;
            desktopItemInfo.pkg = itemRecords.get(i).pkg;
            desktopItemInfo.label = itemRecords.get(i).label;
            desktopItemInfo.type = itemRecords.get(i).type;
            desktopItemInfo.useMask = itemRecords.get(i).useMask;
            desktopItemInfo.widgetId = itemRecords.get(i).widgetId;
            desktopItemInfo.parentFolder = itemRecords.get(i).parentFolder;
            desktopItemInfo.useTheme = itemRecords.get(i).useTheme;
            desktopItemInfo.themePackage = itemRecords.get(i).themePackage;
            desktopItemInfo.themeResIdName = itemRecords.get(i).themeResIdName;
            desktopItemInfo.url = itemRecords.get(i).url;
            desktopItemInfo.resIdName = itemRecords.get(i).resIdName;
            desktopItemInfo.time = itemRecords.get(i).time;
            desktopItemInfo.infoName = itemRecords.get(i).infoName;
            desktopItemInfo.noti_count = itemRecords.get(i).noti_count;
            desktopItemInfo.folderIconIndex = itemRecords.get(i).folderIconIndex;
            desktopItemInfo.isHidden = itemRecords.get(i).isHidden;
            desktopItemInfo.isSystemWidget = itemRecords.get(i).isSystemWidget;
            desktopItemInfo.notiColor = itemRecords.get(i).notiColor;
            desktopItemInfos.add(desktopItemInfo);
            i++;
        }
        return desktopItemInfos;
    }

    /**
     * Same conversion as getData, but the page records come from the grid query for gridPosition.
     */
    public static ArrayList<DesktopItemInfo> getGridData(String pageStr, String sortType, int gridPosition) {
        List<DesktopItemRecord> itemRecords = DesktopItemRecord.getGridData(pageStr, sortType, gridPosition);
        // Widgets are appended through getAll, so on "Desktop" they are not filtered by
        // gridPosition the way the page records are.
        if (pageStr.equals("Desktop")) {
            itemRecords.addAll(DesktopItemRecord.getAll("Widgets", sortType));
        }
        ArrayList<DesktopItemInfo> desktopItemInfos = new ArrayList();
        int i = 0;
        while (i < itemRecords.size()) {
            DesktopItemInfo desktopItemInfo = new DesktopItemInfo();
            desktopItemInfo.mID = itemRecords.get(i).getId();
            desktopItemInfo.xL = itemRecords.get(i).xL;
            desktopItemInfo.yL = itemRecords.get(i).yL;
            desktopItemInfo.xP = itemRecords.get(i).xP;
            desktopItemInfo.yP = itemRecords.get(i).yP;
            desktopItemInfo.pkg = itemRecords.get(i).pkg;
            desktopItemInfo.label = itemRecords.get(i).label;
            desktopItemInfo.type = itemRecords.get(i).type;
            desktopItemInfo.useMask = itemRecords.get(i).useMask;
            desktopItemInfo.widgetId = itemRecords.get(i).widgetId;
            desktopItemInfo.parentFolder = itemRecords.get(i).parentFolder;
            desktopItemInfo.useTheme = itemRecords.get(i).useTheme;
            desktopItemInfo.themePackage = itemRecords.get(i).themePackage;
            desktopItemInfo.themeResIdName = itemRecords.get(i).themeResIdName;
            desktopItemInfo.url = itemRecords.get(i).url;
            desktopItemInfo.resIdName = itemRecords.get(i).resIdName;
            desktopItemInfo.time = itemRecords.get(i).time;
            desktopItemInfo.infoName = itemRecords.get(i).infoName;
            desktopItemInfo.noti_count = itemRecords.get(i).noti_count;
            desktopItemInfo.folderIconIndex = itemRecords.get(i).folderIconIndex;
            desktopItemInfo.isHidden = itemRecords.get(i).isHidden;
            desktopItemInfo.isSystemWidget = itemRecords.get(i).isSystemWidget;
            desktopItemInfo.notiColor = itemRecords.get(i).notiColor;
            desktopItemInfos.add(desktopItemInfo);
            i++;
        }
        return desktopItemInfos;
    }

    /**
     * Persists the user's arrangement for one orientation. size is the grid position passed to the
     * emptiness check, and that check always queries the "Desktop" page in ascending order.
     */
    public static void saveData(ArrayList<DesktopItemInfo> items, boolean isLandscape, int size) {
        // Nothing stored yet: insert every item; otherwise update the stored item's position
        if (DesktopItemRecord.getGridData("Desktop", "ASC", size).size() == 0) {
            // First-time save: each item becomes a new row with both orientations' coordinates,
            // and its mID is filled in.
            for (int i = 0; i < items.size(); i++) {
                saveSingleItem(items.get(i));
            }
            return;
        }
        for (int j = 0; j < items.size(); j++) {
            // The stored record is found by its id: after a grid size change reset every
            // position to -1, the other orientation's cell no longer tells the records apart.
            List<DesktopItemRecord> itemRecords = new Select().from(DesktopItemRecord.class).where("id=?", items.get(j).mID).execute();
            if (isLandscape) {
                // In landscape only the landscape cell is overwritten.
                if (itemRecords.size() <= 0) {
                    continue;
                }
                // Example: item with mID 7 and xL=2, yL=3 sets row 7's landscape cell to (2,3),
                // while its xP/yP stay as stored.
                itemRecords.get(0).xL = items.get(j).xL;
                itemRecords.get(0).yL = items.get(j).yL;
            } else {
                // In portrait only the portrait cell is overwritten.
                if (itemRecords.size() == 0) {
                    continue;
                } else {
                    itemRecords.get(0).xP = items.get(j).xP;
                    itemRecords.get(0).yP = items.get(j).yP;
                }
            }
            // Reached only when a row was found, because both branches skip the item when the
            // query is empty.
            itemRecords.get(0).save();
        }
    }

    /**
     * Built-in widget ids matched against DesktopItemInfo.widgetId in getWidget; they stay fixed
     * because they are written into saved records.
     */
    public static final int CLOCK_WIDGET_ID = 10001;
    public static final int BATTERY_WIDGET_ID = 10002;
    public static final int STORAGE_WIDGET_ID = 10003;
    public static final int WEATHER_WIDGET_ID = 10004;
    public static final int RAM_WIDGET_ID = 10005;

    /**
     * Builds the view for a widget item, each wrapped by addWidgetToView in a container of fixed
     * dp size. isSystemWidget is checked before widgetId, so a system widget never reaches the id
     * branches.
     */
    public static View getWidget(Context context, DesktopItemInfo itemInfo, DesktopView view) {
        if (itemInfo.isSystemWidget) {
            // System widgets get a plain text view on a green background with 300×100 px layout
            // params, placed in a 100×50 dp container.
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LinearLayout.LayoutParams(300, 100));
            textView.setText("Not Implemented Yet ");
            textView.setBackgroundColor(Color.parseColor("#ff00ff00"));
            return addWidgetToView(context, textView, 100, 50);
        } else if (itemInfo.widgetId == CLOCK_WIDGET_ID) {
            return addWidgetToView(context, new ClockWidget(context).getViewContainer(), 220, 80);
        } else {
            if (itemInfo.widgetId == STORAGE_WIDGET_ID) {
                return addWidgetToView(context, new StorageWidget(context).getViewContainer(), 220, 50);
            } else if (itemInfo.widgetId == BATTERY_WIDGET_ID) {
                return addWidgetToView(context, new BatteryWidget(context).getViewContainer(), 220, 60);
            } else if (itemInfo.widgetId == WEATHER_WIDGET_ID) {
                return addWidgetToView(context, new WeatherWidget(context).getViewContainer(), 220, 60);
            } else if (itemInfo.widgetId == RAM_WIDGET_ID) {
                // The RAM widget is the only one given the item info and the desktop view.
                return addWidgetToView(context, new RamWidget(context, itemInfo, view).getViewContainer(), 220, 60);
            } else {
                // Any widgetId outside the known constants also gets a clock widget at the clock's
                // 220×80 dp size.
                return addWidgetToView(context, new ClockWidget(context).getViewContainer(), 220, 80);
            }
        }
    }

    /**
     * Scales dp by densityDpi/160 and truncates toward zero. Example: 35 dp at 420 dpi is 35 ×
     * 2.625 = 91.875, returned as 91 px; at 160 dpi dp and px are equal.
     */
    public static int convertDpToPixel(Context context, float dp) {
        float logicalDensity = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (logicalDensity / 160.0f));
    }

    /**
     * Wraps a widget view in a LinearLayout whose size is the given dp converted to pixels.
     * Example: 220×80 dp at 320 dpi gives 440×160 px.
     */
    private static View addWidgetToView(Context context, View widgetView, int dpWidth, int dpHeight) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(convertDpToPixel(context, dpWidth), convertDpToPixel(context, dpHeight)));
        container.addView(widgetView);
        return container;
    }

    /**
     * Clears the stored cell of every record on the page in both orientations and saves each row.
     * The returned list is a new empty list; no records are converted into it.
     */
    public static ArrayList<DesktopItemInfo> setDefaultPositions(String pageStr, String sortType) {
        List<DesktopItemRecord> itemRecords = DesktopItemRecord.getAll(pageStr, sortType);
        ArrayList<DesktopItemInfo> itemInfos = new ArrayList();
        for (int i = 0; i < itemRecords.size(); i++) {
            itemRecords.get(i).xL = -1;
            itemRecords.get(i).yL = -1;
            itemRecords.get(i).xP = -1;
            itemRecords.get(i).yP = -1;
            itemRecords.get(i).save();
        }
        return itemInfos;
    }

    /**
     * Stores one item per page in the page's ads record. If one exists, its content fields are
     * replaced; otherwise the first empty slot is filled. With neither, nothing is saved.
     */
    public static void addUpdateAdItem(DesktopItemInfo desktopItemInfo, String page) {
        List<DesktopItemRecord> itemExist = DesktopItemRecord.getAdsItem(page);
        if (itemExist.size() > 0) {
            // Only content fields are replaced, so the existing ads record keeps its grid cell.
            itemExist.get(0).pkg = desktopItemInfo.pkg;
            itemExist.get(0).label = desktopItemInfo.label;
            itemExist.get(0).type = desktopItemInfo.type;
            itemExist.get(0).useMask = desktopItemInfo.useMask;
            itemExist.get(0).widgetId = desktopItemInfo.widgetId;
            itemExist.get(0).parentFolder = desktopItemInfo.parentFolder;
            itemExist.get(0).useTheme = desktopItemInfo.useTheme;
            itemExist.get(0).themePackage = desktopItemInfo.themePackage;
            itemExist.get(0).themeResIdName = desktopItemInfo.themeResIdName;
            itemExist.get(0).url = desktopItemInfo.url;
            itemExist.get(0).resIdName = desktopItemInfo.resIdName;
            itemExist.get(0).time = desktopItemInfo.time;
            itemExist.get(0).infoName = desktopItemInfo.infoName;
            itemExist.get(0).noti_count = desktopItemInfo.noti_count;
            itemExist.get(0).folderIconIndex = desktopItemInfo.folderIconIndex;
            itemExist.get(0).isHidden = desktopItemInfo.isHidden;
            itemExist.get(0).isSystemWidget = desktopItemInfo.isSystemWidget;
            itemExist.get(0).save();
            return;
        }
        // The new content takes the first empty slot in query order, at that slot's existing cell.
        itemExist = DesktopItemRecord.getEmptySlots(page);
        if (itemExist.size() > 0) {
            itemExist.get(0).pkg = desktopItemInfo.pkg;
            itemExist.get(0).label = desktopItemInfo.label;
            itemExist.get(0).type = desktopItemInfo.type;
            itemExist.get(0).useMask = desktopItemInfo.useMask;
            itemExist.get(0).widgetId = desktopItemInfo.widgetId;
            itemExist.get(0).parentFolder = desktopItemInfo.parentFolder;
            itemExist.get(0).useTheme = desktopItemInfo.useTheme;
            itemExist.get(0).themePackage = desktopItemInfo.themePackage;
            itemExist.get(0).themeResIdName = desktopItemInfo.themeResIdName;
            itemExist.get(0).url = desktopItemInfo.url;
            itemExist.get(0).resIdName = desktopItemInfo.resIdName;
            itemExist.get(0).time = desktopItemInfo.time;
            itemExist.get(0).infoName = desktopItemInfo.infoName;
            itemExist.get(0).noti_count = desktopItemInfo.noti_count;
            itemExist.get(0).folderIconIndex = desktopItemInfo.folderIconIndex;
            itemExist.get(0).isHidden = desktopItemInfo.isHidden;
            itemExist.get(0).isSystemWidget = desktopItemInfo.isSystemWidget;
            itemExist.get(0).save();
        }
    }

    public static boolean reNameFolder(String fName) {
        return false;
    }

    /**
     * Inserts a new record for the item inside the named folder with no grid cell (-1 in all four
     * coordinates).
     */
    public static void addToFolder(String folder, DesktopItemInfo desktopItemInfo) {
        DesktopItemRecord desktopItemRecord = new DesktopItemRecord();
        desktopItemRecord.xL = -1;
        desktopItemRecord.yL = -1;
        desktopItemRecord.xP = -1;
        desktopItemRecord.yP = -1;
        desktopItemRecord.pkg = desktopItemInfo.pkg;
        desktopItemRecord.label = desktopItemInfo.label;
        desktopItemRecord.type = desktopItemInfo.type;
        desktopItemRecord.useMask = desktopItemInfo.useMask;
        desktopItemRecord.widgetId = desktopItemInfo.widgetId;
        // The folder argument replaces whatever parentFolder the info already carried.
        desktopItemRecord.parentFolder = folder;
        desktopItemRecord.useTheme = desktopItemInfo.useTheme;
        desktopItemRecord.themePackage = desktopItemInfo.themePackage;
        desktopItemRecord.themeResIdName = desktopItemInfo.themeResIdName;
        desktopItemRecord.url = desktopItemInfo.url;
        desktopItemRecord.resIdName = desktopItemInfo.resIdName;
        desktopItemRecord.time = desktopItemInfo.time;
        desktopItemRecord.infoName = desktopItemInfo.infoName;
        desktopItemRecord.noti_count = desktopItemInfo.noti_count;
        desktopItemRecord.folderIconIndex = desktopItemInfo.folderIconIndex;
        desktopItemRecord.isHidden = desktopItemInfo.isHidden;
        desktopItemRecord.isSystemWidget = desktopItemInfo.isSystemWidget;
        desktopItemRecord.save();
    }
}
