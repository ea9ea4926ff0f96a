/*
 * Stand-in for the AgentWeb library's AgentWebConfig (AgentWeb is served by no registry here):
 * cookie calls handed on to android.webkit.CookieManager.
 */
package com.just.agentweb;

import android.webkit.CookieManager;

public class AgentWebConfig {

    public static void removeAllCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void removeExpiredCookies() {
        CookieManager.getInstance().removeExpiredCookie();
    }

    public static void removeSessionCookies() {
        CookieManager.getInstance().removeSessionCookies(null);
    }

    public static void syncCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
        CookieManager.getInstance().flush();
    }
}
