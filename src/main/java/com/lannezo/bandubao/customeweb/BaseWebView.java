/*
 * Class with no members; X5WebView extends it.
 */
package com.lannezo.bandubao.customeweb;

public class BaseWebView {
}
