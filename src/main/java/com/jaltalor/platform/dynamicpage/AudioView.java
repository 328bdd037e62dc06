/*
 * Callbacks through which AudioPresenter delivers either the converted playables or a load-failure
 * signal.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.player.audio.entity.Playable;

import java.util.List;

public interface AudioView {
    void showPlayables(List<Playable> playable);

    void showLoadError();
}
