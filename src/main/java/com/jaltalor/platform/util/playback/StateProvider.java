/*
 * Lets an adapter ask its list whether more rows can load and how many rows it holds.
 */
package com.jaltalor.platform.util.playback;

/**
 * What a track list tells its adapter: whether more can be loaded and how many rows it holds.
 */
public interface StateProvider {
    boolean canLoadMore();

    int getItemCount();
}
