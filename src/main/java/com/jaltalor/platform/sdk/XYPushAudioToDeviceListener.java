/*
 * Declares the single callback the host implements for pushes. @Keep stops code shrinking from
 * removing or renaming it, because code outside the platform implements it by name.
 */
package com.jaltalor.platform.sdk;

import android.support.annotation.Keep;

import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.List;

/**
 * The host's handler for pushing audio to the robot: an album and its tracks, and the kind of
 * push (requestType).
 */
@Keep
public interface XYPushAudioToDeviceListener {
    void pushAudioCommonToDevice(XYAlbums albums, List<XYAudioEntity> audioEntityList, int requestType);
}
