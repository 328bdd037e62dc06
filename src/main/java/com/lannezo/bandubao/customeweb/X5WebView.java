/*
 * Subclass of BaseWebView that declares no members of its own.
 */
package com.lannezo.bandubao.customeweb;

public class X5WebView extends BaseWebView {
}
