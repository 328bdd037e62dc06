/*
 * A Serializable holder with public fields only. The channel list and the model list are kept as
 * raw strings, not parsed objects.
 */
package com.jaltalor.platform.common.cache;

import java.io.Serializable;

/**
 * The channel list as last loaded (JSON) with the settings that came with it, kept on disk so
 * the home page can show it before the network answers.
 */
public class CacheChannels implements Serializable {
    public String channelList;
    public boolean showXmlyCategory;
    public int industryId;
    public int hotWordCategoryId;
    public String showModelList;
}
