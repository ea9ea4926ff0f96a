/*
 * Robolectric tests for WebActivity that launch the screen through the same start and
 * startWithCookies entry points another screen would use. Each test turns the recorded intent into
 * a running activity, then checks the views, the WebView's shadow, the cookie store, toasts and
 * the clipboard. launched() sends the intent through a Parcel so config extras are read back as a
 * real launch reads them. webView() finds the WebView by position, which ties these tests to the
 * order in which createAgentWeb adds its frame under the root.
 */
package com.valletra.wifianalyzer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatewifi.siqqa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Also the value expected back as the web view's last loaded URL, so it must match what start
     * passes exactly, trailing slash included.
     */
    private static final String URL = "https://example.com/";

    /**
     * Serves as the Context for every start call and as the shadow that records started
     * activities, popup windows and the clipboard.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Takes the intent that start or startWithCookies started, parcelled as Android delivers it. */
    private ActivityController<WebActivity> launched() {
        // getNextStartedActivity removes the intent from the queue, so each start call feeds
        // exactly one launch; calling this with nothing started leaves started null and fails on
        // the next line.
        Intent started = shadowOf(app).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // Writing and reading back forces every extra, including any WebConfig, through
        // parcelling, so a config that can't survive it fails here.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this loader the unparcelled extras could not resolve the WebConfig class when
        // the activity reads them.
        delivered.setExtrasClassLoader(WebConfig.class.getClassLoader());
        // Returned before any lifecycle step so callers choose how far to drive it, as
        // lifecycleReachesTheWebView does.
        return Robolectric.buildActivity(WebActivity.class, delivered);
    }

    private WebActivity open(WebConfig config) {
        // A null config is accepted; the default look in defaultConfigAndBackLabelRules depends on
        // it.
        WebActivity.start(app, URL, config);
        // setup runs create through resume, so the page load has already been requested when this
        // returns.
        return launched().setup().get();
    }

    /**
     * Package-visible and static so WebScreenExample can reuse it. The web view is child 0 of a
     * FrameLayout that is the root's last child, and the progress bar is child 1, in the order
     * createAgentWeb adds them.
     */
    static WebView webView(WebActivity activity) {
        LinearLayout root = activity.findViewById(R.id.ll_web_root);
        return (WebView) ((FrameLayout) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
    }

    private static void idle() {
        // Runs main-looper work posted up to one second ahead, so effects of click handlers, such
        // as the popup menu showing or closing, have happened before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startOpensThePageUnderTheTitleBar() {
        WebActivity activity = open(new WebConfig());

        // The action bar is hidden, and the activity's own title bar comes first in the root,
        // above the web frame.
        assertFalse(activity.getSupportActionBar().isShowing());
        LinearLayout root = activity.findViewById(R.id.ll_web_root);
        assertEquals(R.id.ll_web_title, root.getChildAt(0).getId());
        WebView webView = webView(activity);
        // The load indicator is the frame's second child, laid over the page's top edge.
        assertTrue(((FrameLayout) webView.getParent()).getChildAt(1) instanceof ProgressBar);
        // JavaScript is on because ready() runs before go(url).
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void cookiesAreFlattenedThenSyncedAfterTheStoreIsCleared() {
        // A cookie set before launch shows that the store is cleared, not only added to.
        CookieManager.getInstance().setCookie("https://old.example.com/", "stale=1");
        // A LinkedHashMap fixes the entry order so the flattened extra is predictable.
        Map<String, String> cookies = new LinkedHashMap<>();
        cookies.put("https://a.example.com/", "a=1");
        cookies.put("https://b.example.com/", "b=2");
        WebActivity.startWithCookies(app, URL, null, cookies);
        // peek leaves the intent queued for launched() below.
        Intent started = shadowOf(app).peekNextStartedActivity();
        // Each entry is written as URL + "WebActivity_Split" + value, and entries are joined with
        // "WebActivity": a's entry, then the joiner, then b's entry.
        assertEquals("https://a.example.com/WebActivity_Splita=1WebActivityhttps://b.example.com/WebActivity_Splitb=2",
                started.getStringExtra("cookie"));

        launched().setup();

        // The stale cookie is gone after launch, so clearing happens before the new cookies are
        // synced.
        assertNull(CookieManager.getInstance().getCookie("https://old.example.com/"));
        assertEquals("a=1", CookieManager.getInstance().getCookie("https://a.example.com/"));
        assertEquals("b=2", CookieManager.getInstance().getCookie("https://b.example.com/"));

        // Both an empty map and a plain start leave out the cookie extra entirely, rather than
        // sending an empty one.
        WebActivity.startWithCookies(app, URL, null, Collections.<String, String>emptyMap());
        assertFalse(shadowOf(app).getNextStartedActivity().hasExtra("cookie"));
        WebActivity.start(app, URL, null);
        assertFalse(shadowOf(app).getNextStartedActivity().hasExtra("cookie"));

        // An entry with an empty value must neither close the screen nor stop later entries; since
        // launch clears the store first, b=2 being present means it was synced again.
        cookies.put("https://a.example.com/", "");
        WebActivity.startWithCookies(app, URL, null, cookies);
        assertFalse(launched().setup().get().isFinishing());
        assertEquals("b=2", CookieManager.getInstance().getCookie("https://b.example.com/"));
    }

    @Test
    public void emptyUrlToastsAndFinishesWithoutAWebView() {
        // An empty URL is refused at launch.
        WebActivity.start(app, "", null);
        ActivityController<WebActivity> controller = launched().setup();

        assertEquals(app.getString(R.string.web_url_null), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // Running the rest of the lifecycle checks that pause, stop and destroy don't throw on a
        // screen that never loaded a page.
        controller.pause().stop().destroy();
    }

    @Test
    public void everyConfigFieldShowsInTheTitleBar() {
        // Colors are given as resource IDs and resolved with getColor. Both a background resource
        // and a background color are set, and the title bar ends up with a ColorDrawable of the
        // color.
        WebActivity activity = open(new WebConfig()
                .setBackText("Home")
                .setBackgroundRes(R.drawable.push_more_web)
                .setBackgroundColor(android.R.color.black)
                .setBackIcon(R.drawable.push_arrow_left_white)
                .setRightIcon(R.drawable.push_more_web)
                .setShowRight(false)
                .setShowDivider(true)
                .setDividerColor(android.R.color.holo_red_dark)
                .setTitleTextColor(android.R.color.holo_green_dark)
                .setBackTextColor(android.R.color.holo_blue_dark)
                .setDarkStatusBar(true));

        TextView back = activity.findViewById(R.id.tv_back);
        View titleBar = activity.findViewById(R.id.ll_web_title);
        View divider = activity.findViewById(R.id.line_divider);
        assertEquals("Home", back.getText().toString());
        assertEquals(activity.getColor(android.R.color.black), ((ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals(R.drawable.push_arrow_left_white, shadowOf(((ImageView) activity.findViewById(R.id.iv_back)).getDrawable()).getCreatedFromResId());
        // The right icon is still applied even though setShowRight(false) hides the view.
        assertEquals(R.drawable.push_more_web, shadowOf(((ImageView) activity.findViewById(R.id.iv_right)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_right).getVisibility());
        assertEquals(View.VISIBLE, divider.getVisibility());
        assertEquals(activity.getColor(android.R.color.holo_red_dark), ((ColorDrawable) divider.getBackground()).getColor());
        assertEquals(activity.getColor(android.R.color.holo_green_dark), ((TextView) activity.findViewById(R.id.tv_title_info)).getCurrentTextColor());
        assertEquals(activity.getColor(android.R.color.holo_blue_dark), back.getCurrentTextColor());
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        // Under a translucent status bar, the bar's top padding equals the status bar height so
        // its content starts below it.
        assertEquals(WebUtils.getStatusBarHeight(activity), titleBar.getPaddingTop());
        // A dark status bar means a transparent status bar color, the translucent flag, and the
        // light-status-bar flag as the only system UI flag, since this checks equality and not a
        // mask.
        assertEquals(0, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void defaultConfigAndBackLabelRules() {
        // A null config gives the label "Back", a visible more button, a hidden divider, an opaque
        // white bar and no system UI flags.
        WebActivity activity = open(null);
        assertEquals("Back", ((TextView) activity.findViewById(R.id.tv_back)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_right).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.line_divider).getVisibility());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) activity.findViewById(R.id.ll_web_title).getBackground()).getColor());
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());

        // An empty WebConfig, with no back text set, falls back to the same "Back" label.
        activity = open(new WebConfig());
        assertEquals("Back", ((TextView) activity.findViewById(R.id.tv_back)).getText().toString());

        // Hiding the back control empties the label even though back text "Home" is set.
        activity = open(new WebConfig().setBackText("Home").setShowBack(false).setShowTitleBar(false));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_back)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_web_title).getVisibility());
    }

    @Test
    public void pageTitleShowsInTheTitleBar() {
        WebActivity activity = open(null);
        WebView webView = webView(activity);
        // Calls the chrome client the activity installed directly, as the web view does when a
        // page reports its title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Example Domain");
        assertEquals("Example Domain", ((TextView) activity.findViewById(R.id.tv_title_info)).getText().toString());
    }

    @Test
    public void moreMenuCopiesReloadsAndCloses() {
        WebActivity activity = open(null);
        WebView webView = webView(activity);
        ShadowWebView shadowWebView = shadowOf(webView);
        // Reports a navigation to a URL other than the one launched, so the copy step below shows
        // that the current page's URL is copied.
        shadowWebView.getWebViewClient().onPageStarted(webView, "https://example.com/next", null);

        PopupWindow popup = openMenu(activity);
        // Opening the menu dims the window to 0.9 alpha; closing it restores 1.0.
        assertEquals(0.9f, activity.getWindow().getAttributes().alpha, 0.001f);
        popup.getContentView().findViewById(R.id.tv_01).performClick();
        // Idling lets the dismissal and the alpha restore run before they are checked.
        idle();
        assertFalse(popup.isShowing());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.001f);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/next", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.web_copy), ShadowToast.getTextOfLatestToast());

        popup = openMenu(activity);
        popup.getContentView().findViewById(R.id.tv_02).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, shadowWebView.getReloadInvocations());

        popup = openMenu(activity);
        popup.getContentView().findViewById(R.id.tv_03).performClick();
        assertFalse(popup.isShowing());
        // The third item closes the menu without another reload, and a count of one toast shows it
        // added none beyond the copy toast.
        assertEquals(1, shadowWebView.getReloadInvocations());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Clicks the more button and returns the popup it showed, asserting that it is showing so
     * later steps don't act on an already closed window.
     */
    private PopupWindow openMenu(WebActivity activity) {
        activity.findViewById(R.id.iv_right).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void backGoesBackInHistoryThenCloses() {
        WebActivity activity = open(null);
        ShadowWebView shadowWebView = shadowOf(webView(activity));
        // With history, back goes back one page and the screen stays open.
        shadowWebView.setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history the go-back count stays at one and the key finishes the activity
        // instead.
        shadowWebView.setCanGoBack(false);
        pressBack(activity);
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertTrue(activity.isFinishing());

        activity = open(null);
        // Clicking the back label also finishes the activity.
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(WebActivity activity) {
        // Both the down and the up event are sent so the test holds whichever of the two the
        // activity handles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void lifecycleReachesTheWebView() {
        WebActivity.start(app, URL, null);
        // Created and started but not resumed, to show that the web view is resumed only when the
        // activity is.
        ActivityController<WebActivity> controller = launched().create().start();
        WebView webView = webView(controller.get());
        assertFalse(shadowOf(webView).wasOnResumeCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.stop().destroy();
        // destroy frees the web view and also detaches it from its frame.
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(webView.getParent());
    }
}
