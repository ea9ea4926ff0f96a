/*
 * Small helpers for the web screen: clipboard copy, dp-to-pixel conversion, the default WebConfig
 * and the status bar height.
 */
package com.valletra.wifianalyzer.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.privatewifi.siqqa.R;

class WebUtils {
    /**
     * Returns false instead of throwing when any step fails, such as a missing clipboard service.
     * The clip label is fixed.
     */
    public static boolean copyToClipboard(String text, Context context) {
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            manager.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int dpToPx(int dp, Context context) {
        Resources r = context.getResources();
        // The cast truncates: 20 dp at density 2.625 gives 52.5, and 52 is returned.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Used when the launch intent carries no config. It gives a white title bar, a hidden white
     * divider, a left-arrow back icon and a more icon.
     */
    public static WebConfig createDefaultConfig(Context context) {
        WebConfig config = new WebConfig();
        config.setBackText(context.getResources().getString(R.string.web_back))
                .setBackIcon(R.drawable.push_arrow_left_white)
                .setRightIcon(R.drawable.push_more_web)
                .setShowBack(true)
                .setShowRight(true)
                .setShowDivider(false)
                .setShowTitleBar(true)
                .setBackgroundColor(R.color.white)
                .setBackgroundRes(WebConfig.NONE)
                .setDividerColor(R.color.white);
        return config;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name. If it is not found, the identifier is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }
}
