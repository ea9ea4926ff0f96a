/*
 * Stand-in for the AgentWeb library's WebViewClient (AgentWeb is served by no registry here).
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
