package com.jaltalor.platform.ui.activity;

/**
 * The name ConfirmPayAlbumActivity gives the host of a page that finishes it (HostActivity).
 */
public interface PageManage extends HostActivity {
}
