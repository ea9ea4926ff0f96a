package com.valletra.wifianalyzer.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privatewifi.siqqa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The README's start command: opens the web screen in Robolectric as another screen of the app
 * would, for -Dweb.url (and -Dweb.cookie, the cookie for that URL), and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreenExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        String url = System.getProperty("web.url", "https://example.com/");
        String cookie = System.getProperty("web.cookie", "");
        // An empty -Dweb.cookie counts as none, so a plain start sends no cookie extra.
        if (cookie.isEmpty()) {
            WebActivity.start(app, url, null);
        } else {
            WebActivity.startWithCookies(app, url, null, Collections.singletonMap(url, cookie));
        }
        // getNextStartedActivity takes the intent that the start call above just queued.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        LinearLayout root = activity.findViewById(R.id.ll_web_root);
        // A missing root means the screen never built its layout, as when launch is refused. The
        // latest toast is printed as the reason, and the view lookups below, which would then
        // fail, are skipped.
        if (root == null) {
            System.out.println("closed: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("back label: " + ((TextView) activity.findViewById(R.id.tv_back)).getText());
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_title_info)).getText());
        System.out.println("title bar shown: " + shown(activity, R.id.ll_web_title) + ", back icon: " + shown(activity, R.id.iv_back)
                + ", more button: " + shown(activity, R.id.iv_right) + ", divider: " + shown(activity, R.id.line_divider));
        // Reuses the test's position-based lookup of the WebView.
        System.out.println("loaded: " + shadowOf(WebActivityTest.webView(activity)).getLastLoadedUrl());
        System.out.println("cookie: " + CookieManager.getInstance().getCookie(url));
    }

    private static boolean shown(WebActivity activity, int id) {
        // True only for VISIBLE, so both INVISIBLE and GONE print false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
