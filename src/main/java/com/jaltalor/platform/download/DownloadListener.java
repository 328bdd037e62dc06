package com.jaltalor.platform.download;

/**
 * Has no methods; subclasses add their own callbacks.
 */
public abstract class DownloadListener {
}
