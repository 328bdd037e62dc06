/*
 * Starts PlayerService with an Intent whose action the caller gives, optionally with extras. The
 * single instance is created by the first getInstance call and keeps the context from that call;
 * later calls reuse it whatever context they pass.
 */
package com.jaltalor.platform.player.audio.launcher;

import android.content.Context;
import android.content.Intent;

import com.jaltalor.platform.player.audio.core.local.PlayerService;

import java.util.Map;
import java.util.Set;

/**
 * PlayerServiceLauncher
 */
public final class PlayerServiceLauncher {

    private static PlayerServiceLauncher instance;
    private Class<? extends PlayerService> serviceClass;
    private Context context;

    private PlayerServiceLauncher(Context context) {
        serviceClass = PlayerService.class;
        this.context = context;
    }

    public static PlayerServiceLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerServiceLauncher(context);
        }
        return instance;
    }

    public void startService(String action) {
        Intent service = createIntent(context, action);
        if (null != service) {
            context.startService(service);
        }
    }

    /**
     * Copies only Integer, String and Boolean values; other types and null values are skipped
     * without notice. For example, {"index":3, "auto":true, "speed":1.5f} puts index and auto but
     * drops speed. A null map still starts the service, just with no extras.
     */
    public void startServiceWithExtras(String action, Map<String, Object> extrasMap) {
        Intent service = createIntent(context, action);
        if (null != service && null != extrasMap) {
            Set<String> set = extrasMap.keySet();
            for (String key : set) {
                Object data = extrasMap.get(key);
                if (data instanceof Integer) {
                    service.putExtra(key, (int) data);
                } else if (data instanceof String) {
                    service.putExtra(key, (String) data);
                } else if (data instanceof Boolean) {
                    service.putExtra(key, (boolean) data);
                }
            }
        }

        if (null != service) {
            context.startService(service);
        }
    }

    /**
     * Returns null only when serviceClass is null; the constructor always sets it, so with this
     * code an intent aimed at PlayerService is always returned.
     */
    private Intent createIntent(Context context, String action) {
        Intent serviceIntent = new Intent(action);
        if (null != serviceClass) {
            serviceIntent.setClass(context, serviceClass);
        } else {
            return null;
        }
        return serviceIntent;
    }
}
