/*
 * Process-wide registry that forwards push-audio-to-device requests to each registered listener in
 * the order they were added. The holder class builds the single instance on the first getInstance,
 * and class initialization makes that creation happen once.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class XYPushAudioToDeviceManager {

    private List<XYPushAudioToDeviceListener> listenerList;

    private XYPushAudioToDeviceManager() {
        listenerList = new ArrayList<>();
    }

    public void addListener(XYPushAudioToDeviceListener listener) {
        // Duplicate registrations, judged by equals, are ignored, so a listener is called once per
        // notify.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeListener(XYPushAudioToDeviceListener listener) {
        listenerList.remove(listener);
    }

    public void notifyPushAudioCommonToDevice(XYAlbums albums, List<XYAudioEntity> audioEntityList, int requestType) {
        if (listenerList.isEmpty()) {
            return;
        }
        for (XYPushAudioToDeviceListener listener : listenerList) {
            listener.pushAudioCommonToDevice(albums, audioEntityList, requestType);
        }
    }

    private static class SingletonHolder {
        private static XYPushAudioToDeviceManager instance = new XYPushAudioToDeviceManager();
    }

    public static XYPushAudioToDeviceManager getInstance() {
        return SingletonHolder.instance;
    }

}
