/*
 * Displays a web page in an AgentWeb view under a configurable title bar. The bar has back text, a
 * title that follows the page, and a menu for copying the link or reloading. Callers launch the
 * screen through start or startWithCookies, which pack the URL, an optional WebConfig and the
 * cookies into the intent. onCreate unpacks them, replaces the stored cookies with the given ones,
 * styles the status bar and title bar, and then loads the URL. The web view client keeps url
 * pointing at the page being loaded, and pause, resume and destroy are forwarded to AgentWeb.
 */
package com.valletra.wifianalyzer.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.privatewifi.siqqa.R;

import java.util.Iterator;
import java.util.Map;

public class WebActivity extends AppCompatActivity {

    private ImageView backIconView;
    private LinearLayout titleBar;
    private View dividerView;
    private WebConfig config;
    private TextView titleView;
    private TextView backView;
    private ImageView rightIconView;
    private AgentWeb agentWeb;
    /**
     * Set only when the status bar was made translucent. In that case the title bar must be padded
     * by the status bar height.
     */
    private boolean translucentStatusBar = false;
    /**
     * Starts as the intent URL and is replaced at each page start, so the copy menu item copies
     * the page that is currently loading.
     */
    private String url;
    /**
     * Puts each page title reported by the web view into the title bar.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    };
    /**
     * Only tracks the page URL. Every other navigation callback keeps AgentWeb's default behavior.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon) {
            url = pageUrl;
        }
    };

    /**
     * Must run after bindViews, because it uses rightIconView and backView. Each tap builds a new
     * popup. tv_03 adds nothing to the dismissal the popup already performs, so it only closes the
     * menu.
     */
    private void bindClickListeners() {
        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MoreMenuPopup(WebActivity.this, new MoreMenuPopup.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        if (v.getId() == R.id.tv_01) {
                            WebUtils.copyToClipboard(url, WebActivity.this);
                            Toast.makeText(WebActivity.this, R.string.web_copy, Toast.LENGTH_SHORT).show();
                        } else if (v.getId() == R.id.tv_02) {
                            // agentWeb is assigned only at the end of onCreate, after these
                            // listeners are bound.
                            if (agentWeb != null) {
                                agentWeb.getUrlLoader().reload();
                            }
                        } else if (v.getId() == R.id.tv_03) {
                        }
                    }
                }).showBelow(v);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity outright, whatever the web history holds.
                finish();
            }
        });
    }

    private void applyConfig() {
        // The back text is empty when showBack is false. Otherwise the value "~" selects the
        // web_back string, and any other value is shown as it is; for example, "Close" shows
        // Close.
        backView.setText(config.isShowBack() ? "~".equals(config.getBackText()) ? getResources().getString(R.string.web_back) : config.getBackText() : "");

        // NONE (-1) means the layout's own value stays in place.
        if (config.getBackgroundRes() != WebConfig.NONE) {
            titleBar.setBackgroundResource(config.getBackgroundRes());
        }
        // Checked after the background resource, so when both are set the color wins. The value is
        // a color resource id, resolved through getColor.
        if (config.getBackgroundColor() != WebConfig.NONE) {
            titleBar.setBackgroundColor(getResources().getColor(config.getBackgroundColor()));
        }
        if (config.getBackIcon() != WebConfig.NONE) {
            backIconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), config.getBackIcon(), null));
        }
        if (config.getRightIcon() != WebConfig.NONE) {
            rightIconView.setImageResource(config.getRightIcon());
        }

        if (config.isShowRight()) {
            rightIconView.setVisibility(View.VISIBLE);
        } else {
            rightIconView.setVisibility(View.GONE);
        }

        if (config.isShowDivider()) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

        if (config.getDividerColor() != WebConfig.NONE) {
            dividerView.setBackgroundColor(getResources().getColor(config.getDividerColor()));
        }

        if (config.isShowTitleBar()) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        if (config.getTitleTextColor() != WebConfig.NONE) {
            titleView.setTextColor(getResources().getColor(config.getTitleTextColor()));
        }

        if (config.getBackTextColor() != WebConfig.NONE) {
            backView.setTextColor(getResources().getColor(config.getBackTextColor()));
        }
        // The status bar is made fully transparent. The light-status-bar flag makes the system
        // draw dark icons, which suits a light title bar. Passing 0 clears every system UI flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            if (config.isDarkStatusBar()) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(0);
            }
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title_info);
        backView = findViewById(R.id.tv_back);
        rightIconView = findViewById(R.id.iv_right);
        backIconView = findViewById(R.id.iv_back);
        titleBar = findViewById(R.id.ll_web_title);
        dividerView = findViewById(R.id.line_divider);
    }

    /**
     * Same as startWithCookies with no cookies, so no cookie extra is added. onCreate still clears
     * the stored cookies.
     */
    public static void start(Context context, String url, WebConfig config) {
        startWithCookies(context, url, config, null);
    }

    /**
     * For the map {a=1, b=2}, the buffer becomes
     * aWebActivity_Split1WebActivitybWebActivity_Split2WebActivity before the trailing separator
     * is dropped. The map's iteration order sets the order of the pairs.
     */
    public static void startWithCookies(Context context, String url, WebConfig config, Map<String, String> cookies) {
        // Cookies travel as one string: key "WebActivity_Split" value, pairs joined by "WebActivity"
        StringBuffer sb = new StringBuffer();
        if (cookies != null) {
            Iterator<Map.Entry<String, String>> it = cookies.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                sb.append(entry.getKey() + "WebActivity_Split" + entry.getValue() + "WebActivity");
            }
        }

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        // NEW_TASK lets a context that is not an activity, such as an application or a service,
        // launch this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (config != null) {
            intent.putExtra("config", config);
        }
        // A null or empty map leaves this extra unset. The 11 is the length of "WebActivity".
        if (sb.length() != 0) {
            // Drop the trailing "WebActivity" separator
            intent.putExtra("cookie", sb.substring(0, sb.length() - 11));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty URL ends the activity before any view or AgentWeb exists. This is why
        // the lifecycle overrides check agentWeb for null.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            Toast.makeText(this, getResources().getString(R.string.web_url_null), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        url = getIntent().getStringExtra("url");
        // If there is no config extra, the defaults from WebUtils are used.
        config = getIntent().getParcelableExtra("config");
        if (config == null) {
            config = WebUtils.createDefaultConfig(this);
        }

        // Existing cookies are cleared first, so cookies from earlier launches do not carry over
        // into this one.
        AgentWebConfig.removeAllCookies();
        AgentWebConfig.removeExpiredCookies();
        AgentWebConfig.removeSessionCookies();

        String cookieStr = getIntent().getStringExtra("cookie");
        if (!TextUtils.isEmpty(cookieStr)) {
            // Split on the pair separator only, not on the key/value separator sharing its prefix
            String[] cookies = cookieStr.split("WebActivity(?!_Split)");
            for (String keyValue : cookies) {
                // For aWebActivity_Split1WebActivitybWebActivity_Split2, the outer split gives two
                // pairs and each inner split gives a key and a value. The -1 limit keeps an empty
                // trailing value, so a pair that ends in the key/value separator still has an
                // index 1.
                AgentWebConfig.syncCookie(keyValue.split("WebActivity_Split", -1)[0], keyValue.split("WebActivity_Split", -1)[1]);
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //设置顶部状态栏样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets content draw underneath it, so the title bar gets top
            // padding equal to its height further down.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            translucentStatusBar = true;
        }
        setContentView(R.layout.push_web);

        bindViews();
        bindClickListeners();

        // Must come after setContentView and bindViews, because titleBar is found there.
        if (translucentStatusBar) {
            titleBar.setPadding(0, WebUtils.getStatusBarHeight(this), 0, 0);
        }

        // Applies the config on top of the layout. On API 23 and up it also sets the status bar
        // color and the shade of its icons.
        applyConfig();

        // The web view is placed inside ll_web_root, fills it, and shows AgentWeb's default
        // loading indicator.
        AgentWeb.CommonBuilder builder = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.ll_web_root), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator();
        // Both clients are registered on the builder before the web view is created, so title and
        // URL tracking apply from the first page.
        builder.setWebChromeClient(chromeClient);
        builder.setWebViewClient(webViewClient);
        AgentWeb.PreAgentWeb preparedWeb = builder.createAgentWeb();
        preparedWeb.ready();
        // go loads the URL and returns the AgentWeb that the menu and the lifecycle methods use.
        agentWeb = preparedWeb.go(url);
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            // Tears down the web view before the activity's own destroy.
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that AgentWeb consumes stop here. Other keys go to the default handling, where back
        // finishes the activity.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // AgentWeb is resumed before the activity's own resume, mirroring onPause, which pauses it
        // before super.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }
}
