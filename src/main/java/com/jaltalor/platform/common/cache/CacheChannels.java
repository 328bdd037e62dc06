package com.jaltalor.platform.common.cache;

import java.io.Serializable;

/**
 * The last channel list (as JSON) and the channel settings that came with it, kept on disk by
 * ChannelListPresenter so that the home page can show it before the network answers.
 */
public class CacheChannels implements Serializable {
    public String channelList;
    public boolean showXmlyCategory;
    public int industryId;
    public int hotWordCategoryId;
    public String showModelList;
}
