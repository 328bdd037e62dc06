/*
 * A base fragment that loads one object of its type argument T from a URL and routes key actions
 * to subclass play, pause and change hooks. On attach, a non-null url under key_url starts an HTTP
 * task whose response class is found by reflection. A successful result that is not a
 * SimpleResponse is wrapped in a one-element list and passed to onDataLoad. Failures and
 * SimpleResponse results are dropped.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.core.Task;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment<T> extends Fragment implements KeyActionListener {
    public static final String INTENT_KEY_URL = "key_url";
    private static BaseFragment fragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(INTENT_KEY_URL);
            if (url != null) {
                loadData(url);
            }
        }
    }

    protected String url;

    /**
     * Toggles based on CartoonManager's static playing state, not on any state held by this
     * fragment.
     */
    @Override
    public void onPlayOrPause() {
        if (CartoonManager.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onChange() {
        chagne();
    }

    protected abstract void chagne();

    protected abstract void play();

    protected abstract void pause();


    protected abstract void onDataLoad(List<T> data);

    protected void loadData(String url) {
        Task.start().taskId(url).responseClass(getParameterClasz()).setHttpListener(new Task.OnHttp<T>() {
            @Override
            public void taskOk(String taskId, T res) {
                //不需要处理返回码
                if (!(res instanceof SimpleResponse)) {
                    List<T> data = new ArrayList<>();
                    data.add(res);
                    onDataLoad(data);
                }
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {

            }
        }).get().fire();
    }


    /**
     * Walks up from the runtime class to the first parameterized superclass whose first type
     * argument is a Class. For example, for class X extends BaseFragment<Book>, it returns
     * Book.class. If none is found, the loop ends at Object and returns Object.class.
     */
    @TargetApi(19)
    private Class<T> getParameterClasz() {
        Class clasz;
        for (clasz = getClass(); clasz != Object.class; clasz = clasz.getSuperclass()) {
            Type t = clasz.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) t).getActualTypeArguments();
                if (args[0] instanceof Class) {
                    return (Class) args[0];
                }
            }
        }
        return clasz;
    }
}
