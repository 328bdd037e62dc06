package com.jaltalor.platform.ui.fragment;

import com.jaltalor.platform.ui.channel.MusicBaseFragment;

/**
 * The audio area's home page as the activity helper holds it (JaltalorMusicFragment is one): the
 * channel list, into which the pages opened from it are stacked.
 */
public class MainFragment extends MusicBaseFragment {
}
