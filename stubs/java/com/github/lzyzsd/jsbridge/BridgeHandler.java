/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge): the members the app calls. Messages pass for
 * real between Java handlers and the page through the WebView: the page side is a script that
 * BridgeWebViewClient injects when a page has loaded (window.WebViewJavascriptBridge with init,
 * registerHandler, callHandler and send); it posts to Java through a JavaScript interface, and Java
 * answers and calls it through evaluateJavascript. */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
