/*
 * Builds one ApiClientConfig from the application's device id, serial and app key, and hands out
 * service clients created from it. Clients are cached by the service interface's class name, so
 * the first request for a type fixes its endpoint and SSL setting for the life of the singleton.
 */
package com.jaltalor.platform.http.helper;

import android.app.Application;

import com.jaltalor.net.http.ApiClientConfig;
import com.jaltalor.platform.util.DeviceInfo;
import com.jaltalor.platform.util.PlatformConfig;
import com.jaltalor.platform.util.StoragePaths;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务接口调用管理器
 */
public final class ServiceManager {

    private static ServiceManager instance;

    private ApiClientConfig httpClient;
    private Map<String, Object> serviceCache = new HashMap<>();

    private ServiceManager() {
        Application application = StoragePaths.getApplication();
        httpClient = new ApiClientConfig(application, false, "1.4.15", 2,
                DeviceInfo.getDeviceId(application),
                PlatformConfig.getInstance(application).getSn(),
                PlatformConfig.getInstance(application).getAppKey());
    }

    public static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public <T> T getService(Class<T> service, String endpoint) {
        return getService(service, endpoint, true);
    }

    public <T> T getService(Class<T> service, String endpoint, boolean setSsl) {
        // A cached client is returned unchanged, so a later call for the same type with a
        // different endpoint or setSsl still gets the first client.
        Object obj = serviceCache.get(service.getName());
        if (obj != null) {
            return (T) obj;
        }
        T client = httpClient.newRequest(endpoint, setSsl).build().create(service);
        serviceCache.put(service.getName(), client);
        return client;
    }

}
