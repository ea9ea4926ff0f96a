/*
 * Holds the title bar and status bar options that WebActivity applies, built with chained setters
 * that each return this. It travels inside the launch intent as a Parcelable. writeToParcel and
 * the Parcel constructor must therefore write and read the same fields in the same order and with
 * the same types, because an inserted or reordered field shifts every later read. The int options
 * hold resource ids, and NONE marks the ones the activity leaves alone.
 */
package com.valletra.wifianalyzer.web;

import android.os.Parcel;
import android.os.Parcelable;

public class WebConfig implements Parcelable {
    /**
     * Required by Parcelable. Android calls createFromParcel to rebuild the config from the intent
     * in the started activity.
     */
    public static final Parcelable.Creator<WebConfig> CREATOR = new Parcelable.Creator<WebConfig>() {
        @Override
        public WebConfig createFromParcel(Parcel src) {
            return new WebConfig(src);
        }

        @Override
        public WebConfig[] newArray(int size) {
            return new WebConfig[size];
        }
    };

    /**
     * The value "~" asks WebActivity for its localized back string. Any other text is shown as
     * given.
     */
    private String backText = "~";
    private boolean showBack = true;
    /**
     * NONE (-1) marks these resource ids as unset, so the layout's own values stay in place.
     */
    private int backgroundRes = NONE;
    private int backgroundColor = NONE;
    private int backIcon = NONE;
    private int rightIcon = NONE;
    private boolean showRight = true;
    private boolean showDivider = false;
    private int dividerColor = NONE;
    private boolean showTitleBar = true;
    private int titleTextColor = NONE;
    private int backTextColor = NONE;
    /**
     * Defaults to false. When true, WebActivity requests dark status bar icons on API 23 and up.
     */
    private boolean darkStatusBar;
    private boolean fullScreen = false;
    private String title = "";
    private boolean titleBarVisibleFlag = false;
    private String subtitle = "";
    private String footer = "";

    /**
     * A compile-time constant, so the field initializers above can use it even though it is
     * declared later.
     */
    public static final int NONE = -1;

    public WebConfig setShowBack(boolean showBack) {
        this.showBack = showBack;
        return this;
    }

    public WebConfig setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public WebConfig setShowRight(boolean showRight) {
        this.showRight = showRight;
        return this;
    }

    public WebConfig setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    public WebConfig setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
        return this;
    }

    public WebConfig setDarkStatusBar(boolean darkStatusBar) {
        this.darkStatusBar = darkStatusBar;
        return this;
    }

    public WebConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public WebConfig setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public WebConfig setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public WebConfig setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    /**
     * Keeps every default: back shown with the "~" text, right icon shown, divider hidden, title
     * bar shown, and each resource option set to NONE.
     */
    public WebConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public String getBackText() {
        return backText;
    }

    public int getBackTextColor() {
        return backTextColor;
    }

    public int getRightIcon() {
        return rightIcon;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowRight() {
        return showRight;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public boolean isDarkStatusBar() {
        return darkStatusBar;
    }

    public WebConfig setBackIcon(int backIcon) {
        this.backIcon = backIcon;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backText);
        // Each boolean is written as one byte, 1 for true. It is read back as true when the byte
        // is nonzero.
        dest.writeByte(showBack ? (byte) 1 : 0);
        dest.writeInt(backgroundRes);
        dest.writeInt(backgroundColor);
        dest.writeInt(backIcon);
        dest.writeInt(rightIcon);
        dest.writeByte(showRight ? (byte) 1 : 0);
        dest.writeByte(showDivider ? (byte) 1 : 0);
        dest.writeInt(dividerColor);
        dest.writeByte(showTitleBar ? (byte) 1 : 0);
        dest.writeInt(titleTextColor);
        dest.writeInt(backTextColor);
        dest.writeByte(darkStatusBar ? (byte) 1 : 0);
        dest.writeByte(fullScreen ? (byte) 1 : 0);
        dest.writeByte(titleBarVisibleFlag ? (byte) 1 : 0);
        // The strings come after all the primitives. The constructor below reads them at the same
        // positions.
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(footer);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. readString returns null
     * where a null string was written, so backText can arrive as null.
     */
    protected WebConfig(Parcel in) {
        this.backText = in.readString();
        this.showBack = in.readByte() != 0;
        this.backgroundRes = in.readInt();
        this.backgroundColor = in.readInt();
        this.backIcon = in.readInt();
        this.rightIcon = in.readInt();
        this.showRight = in.readByte() != 0;
        this.showDivider = in.readByte() != 0;
        this.dividerColor = in.readInt();
        this.showTitleBar = in.readByte() != 0;
        this.titleTextColor = in.readInt();
        this.backTextColor = in.readInt();
        this.darkStatusBar = in.readByte() != 0;
        this.fullScreen = in.readByte() != 0;
        this.titleBarVisibleFlag = in.readByte() != 0;
        this.title = in.readString();
        this.subtitle = in.readString();
        this.footer = in.readString();
    }

    public WebConfig setBackText(String backText) {
        this.backText = backText;
        return this;
    }

    public WebConfig setBackTextColor(int backTextColor) {
        this.backTextColor = backTextColor;
        return this;
    }

    public WebConfig setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
        return this;
    }
}
