package com.zalrarix.vpn.model;

/**
 * One drawer row: a menu entry with an icon, an account line with a subtitle, or a separator.
 */
public class NavDrawerItem {

    public enum ITEM_TYPE {
        MENU_OPTION, ACCOUNT_OPTION, FULL_SEPARATOR
    }

    private String title;
    private int icon;
    private ITEM_TYPE itemType;
    private String subTitle;

    /**
     * Nothing is checked against the type. A separator still carries whatever title, icon and
     * subtitle it was given.
     */
    public NavDrawerItem(String title, int icon, ITEM_TYPE itemType, String subTitle) {
        this.title = title;
        this.icon = icon;
        this.itemType = itemType;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public ITEM_TYPE getItemType() {
        return itemType;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
