/*
 * Persists desktop entries as rows of the ViewItemDB table through ActiveAndroid, one column per
 * field, and offers static queries and updates over them. Rows are grouped by parentFolder, which
 * is "Desktop" for the main grid and otherwise a folder's label. Type strings such as "AppEmpty",
 * "AppAdIcon" and "AppFolderIcon" select kinds of rows. deleteItem, deleteItemByPkg and
 * deleteAppFolder keep a removed desktop row as an "AppEmpty" placeholder so its grid slot
 * survives, while rows inside folders are deleted. DesktopItemInfo objects are matched to rows by
 * mID against the id column.
 */
package com.fenvitra.computer.win10.desktop.persistence;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fenvitra.computer.win10.desktop.items.DesktopItems;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ViewItemDB")
public class DesktopItemRecord extends TableModel {

    @Column(name = "type")
    public String type;

    @Column(name = "label")
    public String label = "";

    @Column(name = "resIdName")
    public String resIdName;

    @Column(name = "pkg")
    public String pkg;

    @Column(name = "infoName")
    public String infoName;

    @Column(name = "widgetId")
    public int widgetId;

    @Column(name = "xP")
    public int xP = -1;

    @Column(name = "yP")
    public int yP = -1;

    @Column(name = "xL")
    public int xL = -1;

    @Column(name = "yL")
    public int yL = -1;


    @Column(name = "useMask")
    public boolean useMask = false;


    @Column(name = "parentFolder")
    public String parentFolder = "Desktop";


    @Column(name = "useTheme")
    public boolean useTheme = false;

    @Column(name = "themePackage")
    public String themePackage;

    @Column(name = "themeResIdName")
    public String themeResIdName;


    @Column(name = "noti_count")
    public int noti_count;

    @Column(name = "notiColor")
    public int notiColor;


    @Column(name = "isHidden")
    public boolean isHidden;


    @Column(name = "time")
    public String time;

    @Column(name = "isSet")
    public boolean isSet;

    @Column(name = "url")
    public String url;

    @Column(name = "folderIconIndex")
    public int folderIconIndex;

    @Column(name = "isSystemWidget")
    public boolean isSystemWidget = false;


    // DB Queries
    public static List<DesktopItemRecord> getAll(String parentFolder, String order) {
        // order is concatenated into the ORDER BY clause after "id ", so it must be a direction
        // such as ASC or DESC. The rows then come back in id order or reversed.
        return new Select().from(DesktopItemRecord.class).where("parentFolder =?", parentFolder).orderBy("id " + order).execute();
    }

    public static List<DesktopItemRecord> getItemByPkg(String label, String pkg, String parentFolder) {
        return new Select().from(DesktopItemRecord.class).where("label =? and pkg =? and parentFolder =?", label, pkg, parentFolder).execute();
    }

    public static List<DesktopItemRecord> getItemByLabel(String label, String parentFolder) {
        return new Select().from(DesktopItemRecord.class).where("label =? and parentFolder =?", label, parentFolder).execute();
    }

    public static List<DesktopItemRecord> getAdsItem(String parentFolder) {
        return new Select().from(DesktopItemRecord.class).where("type =? and parentFolder =?", "AppAdIcon", parentFolder).execute();
    }

    public static List<DesktopItemRecord> getItemsByType(String type) {
        return new Select().from(DesktopItemRecord.class).where("type =?", type).execute();
    }

    public static List<DesktopItemRecord> getFolderItems(String parentFolder) {
        return new Select().from(DesktopItemRecord.class).where("parentFolder =?", parentFolder).execute();
    }

    public static List<DesktopItemRecord> getFolderByLabel(String label, String type) {
        return new Select().from(DesktopItemRecord.class).where("label =? and type =?", label, type).execute();
    }

    public static List<DesktopItemRecord> getAdItemByPkg(String pkg) {
        return new Select().from(DesktopItemRecord.class).where("pkg =? and type =?", pkg, "AppAdIcon").execute();
    }

    public static List<DesktopItemRecord> getItemByXpYp(int mX, int mY, boolean portrait) {
        // portrait chooses which coordinate pair is matched. For example, (2, 3) with portrait
        // false finds rows with xL=2 and yL=3.
        return portrait ? new Select().from(DesktopItemRecord.class).where("xP =? and yP =?", mX, mY).execute() : new Select().from(DesktopItemRecord.class).where("xL =? and yL =?", mX, mY).execute();

    }

    public static List<DesktopItemRecord> getGridData(String parentFolder, String order, int limit) {
        // Same filter and ordering as getAll, but returns at most limit rows.
        return new Select().from(DesktopItemRecord.class).where("parentFolder =?", parentFolder).limit(limit).orderBy("id " + order).execute();
    }

    public static List<DesktopItemRecord> getEmptySlots(String parentFolder) {
        // Returns the "AppEmpty" placeholders that deleteItem and deleteItemByPkg leave in a
        // folder's grid.
        return new Select().from(DesktopItemRecord.class).where("type =? and parentFolder =?", "AppEmpty", parentFolder).execute();
    }

    //Theme Section
    public static void setMaskForIcons() {
        List<DesktopItemRecord> items = new Select().from(DesktopItemRecord.class).execute();
        for (int i = 0; i < items.size(); i++) {
            // && binds tighter than ||, so the test reduces to "no theme resource, or type
            // AppAdIcon". An unthemed app gets the mask and a themed app does not, while every
            // AppAdIcon row gets it whatever its theme resource.
            if (items.get(i).themeResIdName == null && !items.get(i).type.equals("AppAdIcon") || items.get(i).type.equals("AppAdIcon")) {
                items.get(i).useMask = true;
                items.get(i).save();
            }
        }
    }

    /**
     * Clears the theme and mask settings on every row in the table, across all folders.
     */
    public static void setDefaultIcons() {
        List<DesktopItemRecord> items = new Select().from(DesktopItemRecord.class).execute();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).useTheme = false;
            items.get(i).useMask = false;
            items.get(i).themeResIdName = null;
            items.get(i).save();
        }
    }

    //Update and Delete items
    public static void deleteItem(DesktopItemInfo item) {
        // id is unique, so only the first match is acted on.
        List<DesktopItemRecord> items = new Select().from(DesktopItemRecord.class).where("id=?", item.mID).execute();
        if (items.size() > 0) {
            // A desktop row becomes an empty placeholder that keeps its xP/yP/xL/yL, so the slot
            // stays. A row in a folder is deleted.
            if (items.get(0).parentFolder.equals("Desktop")) {
                items.get(0).label = "";
                items.get(0).type = "AppEmpty";
                items.get(0).save();
            } else
                items.get(0).delete();
        }
    }

    public static void deleteItemByPkg(String pkg) {
        // Applies the same placeholder-or-delete rule as deleteItem to every row with this
        // package, in any folder.
        List<DesktopItemRecord> items = new Select().from(DesktopItemRecord.class).where("pkg=?", pkg).execute();
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).parentFolder.equals("Desktop")) {
                    items.get(i).label = "";
                    items.get(i).type = "AppEmpty";
                    items.get(i).save();
                } else
                    items.get(i).delete();

            }

        }
    }

    public static void deleteAllDesktopItems() {
        // Unlike deleteItem, this removes Desktop rows outright, placeholders included; rows
        // inside folders remain.
        new Delete().from(DesktopItemRecord.class).where("parentFolder = ?", "Desktop").execute();
    }

    public static void updateItemPortrait(DesktopItemInfo desktopItemInfo) {
        // Only the portrait pair is written, so a landscape position saved earlier survives. If no
        // row has this mID, the whole item is passed to DesktopItems.addItems under "Desktop"
        // instead.
        List<DesktopItemRecord> items = new Select().from(DesktopItemRecord.class).where("id=?", desktopItemInfo.mID).execute();
        if (items.size() > 0) {
            items.get(0).xP = desktopItemInfo.xP;
            items.get(0).yP = desktopItemInfo.yP;
            items.get(0).save();
        } else {
            ArrayList<DesktopItemInfo> dataList = new ArrayList<>();
            dataList.add(desktopItemInfo);
            DesktopItems.addItems(dataList, "Desktop");
        }
    }

    public static void updateItemLandscape(DesktopItemInfo desktopItemInfo) {
        // Landscape counterpart of updateItemPortrait, writing only xL and yL.
        List<DesktopItemRecord> items = new Select().from(DesktopItemRecord.class).where("id=?", desktopItemInfo.mID).execute();
        if (items.size() > 0) {
            items.get(0).xL = desktopItemInfo.xL;
            items.get(0).yL = desktopItemInfo.yL;
            items.get(0).save();
        } else {
            ArrayList<DesktopItemInfo> dataList = new ArrayList<>();
            dataList.add(desktopItemInfo);
            DesktopItems.addItems(dataList, "Desktop");
        }
    }

    public static void deleteAppFolder(String folderLabel) {
        // The folder's own icon rows are turned into "AppEmpty" placeholders, so its desktop slot
        // stays occupied by an empty entry.
        List<DesktopItemRecord> items = new Select().from(DesktopItemRecord.class).where("type =? and label =?", "AppFolderIcon", folderLabel).execute();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).type = "AppEmpty";
            items.get(i).label = "";
            items.get(i).save();
        }
        // Children are matched by parentFolder equal to the folder label and are deleted rather
        // than left as placeholders.
        List<DesktopItemRecord> children = new Select().from(DesktopItemRecord.class).where("parentFolder =?", folderLabel).execute();
        for (int i = 0; i < children.size(); i++) {
            children.get(i).delete();
        }
    }

    public static void deleteTable() {
        // Empties the whole table and resets its id sequence through TableModel.truncate.
        truncate(DesktopItemRecord.class);
    }

    public static void removeWidget(int id) {
        // Deletes every row whose widgetId matches, regardless of folder.
        new Delete().from(DesktopItemRecord.class).where("widgetId=?", id).execute();
    }
}
