/*
 * Holds the settings of one request, which callers fill by chaining builder methods that each
 * return this, then send with start or startWithCode. The subclass decides how headers and params
 * are stored and how execute and dispatch send the request. This class only records values in its
 * protected fields, and the subclass reads them when it sends.
 */
package com.lannezo.robot.phone.core.task;

import android.os.Bundle;

import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.Task;

import java.lang.reflect.Type;

/**
 * The request state of a REST task (the app's services.NetTask, which sends it), with the
 * builder calls that its callers chain: url, get/post, headers, params, a text or JSON body, the
 * result class or type, the callback, and start.
 */
public abstract class BaseTask {
    protected String url;
    protected String taskId;
    protected Bundle params;
    protected Bundle headers;
    /** The body object, sent as JSON text; bodyString, when set, is sent as it is. */
    protected Object body;
    protected String bodyString;
    protected boolean jsonBody;
    /** 1 GET, 2 POST, 3 a download, 5 a local task, 7 pausing a download, 8 stopping it. */
    protected int type;
    /**
     * The generic result type, kept apart from claz; the two resultType calls clear each other, so
     * at most one of them is set.
     */
    protected Type type2;
    protected Class claz;
    /** The body is a request envelope that takes the session token. */
    protected boolean needToken;
    protected String downloadDir;
    protected Parser parser;
    protected Task.OnUILoad progressHolder;
    protected CoreProvider.TaskCallbackWithCode okListener;
    protected CoreProvider.PreTaskCallback preOkListener;
    protected Task.OnHttp2 detailListener;
    protected CoreProvider.ProgressListener progressListener;

    /** The work of a local task: turns the task's body into its result. */
    public interface Parser {
        Object parse(String taskId, Object body) throws Exception;
    }

    public abstract BaseTask addHeader(String key, String value);

    public abstract BaseTask addParam(String key, String value);

    public abstract void execute();

    public abstract void dispatch(int timeOut);

    public BaseTask url(String url) {
        this.url = url;
        return this;
    }

    public BaseTask get() {
        type = 1;
        return this;
    }

    public BaseTask post() {
        type = 2;
        return this;
    }

    /** The standard headers are added when the task is made; this keeps them. */
    public BaseTask withHeaders() {
        return this;
    }

    /**
     * Delegates to the subclass's addParam, so the subclass decides where the value is stored.
     */
    public BaseTask param(String key, String value) {
        return addParam(key, value);
    }

    public BaseTask body(String body) {
        bodyString = body;
        return this;
    }

    /**
     * Sets the flag together with the object so the body is sent as JSON; body(String) fills
     * bodyString instead and leaves the flag alone.
     */
    public BaseTask jsonBody(Object body) {
        this.body = body;
        jsonBody = true;
        return this;
    }

    /**
     * The last of the two resultType calls wins: resultType(Foo.class) after resultType(someType)
     * leaves type2 null.
     */
    public BaseTask resultType(Class claz) {
        this.claz = claz;
        type2 = null;
        return this;
    }

    public BaseTask resultType(Type type) {
        type2 = type;
        claz = null;
        return this;
    }

    public BaseTask callback(CoreProvider.TaskCallbackWithCode callback) {
        okListener = callback;
        return this;
    }

    public BaseTask preCallback(CoreProvider.PreTaskCallback callback) {
        preOkListener = callback;
        return this;
    }

    /**
     * start and startWithCode differ only in their path: execute takes no timeout, while dispatch
     * takes one.
     */
    public void start() {
        execute();
    }

    /** Starts with this timeout in seconds (-1: the default). */
    public void startWithCode(int timeOut) {
        dispatch(timeOut);
    }
}
