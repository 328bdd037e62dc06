/*
 * Carries one task's request data, listeners and result type, along with a count of host failures.
 */
package com.lannezo.robot.phone.core.task;

import android.os.Bundle;

import com.lannezo.robot.phone.core.Task;

import java.io.Serializable;
import java.lang.reflect.Type;

public class TaskModel implements Serializable {

    //用于请求主机失败累计
    protected int hostError=0;
    /**
     * Sets the engine's host error flag on every failure and raises this model's own count, so the
     * count covers this model only.
     */
    public void onHostError(){
        Task.engine().setIsHostError(true);
        hostError++;
    }
    protected boolean isApplicationJson;
    protected String url;
    protected String taskId;
    protected Bundle params;
    protected Bundle headers;
    protected Task.OnProgress progressListener;
    protected Task.OnTask preListener;
    protected Task.OnHttp httpListener;
    protected Task.OnRreOK preSucListener;
    protected Type type;
    protected Task.OnUILoad uiListener;
    protected Task.OnHttp2 httpListener2;
    protected String file;
    protected Class classOfT;
    protected Object fromObj;
    protected String postData;
    protected boolean isTokenVersion;
    protected int taskType;
}
