/*
 * A Fragment that, once attached, reads a URL from its arguments under "key_url" and starts an
 * SdkCore data task for it. The task parses the response into the entity class found from the
 * subclass's generic argument. A successful result that is not a SimpleResponse is wrapped in a
 * one-element list and passed to the subclass's showData.
 */
package com.lannezo.robot.sdk.phone.ui.cartoon;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class UrlListFragment<T> extends Fragment {


    protected String url;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("key_url");
            // With no arguments, or no "key_url" entry, nothing is loaded and url stays null.
            if (url != null) {
                loadUrl(url);
            }
        }
    }


    protected void loadUrl(String url) {

        SdkCore.newDataTask()
                .url(url)
                .entityType(resolveEntityType())
                .callback(new SdkCore.TaskCallback<T>(){
                    @Override
                    public void taskOk(String url, T data) {
                        //TODO 有些特殊的数据可以在这里预处理一下；
                        if(!(data instanceof SimpleResponse)){
                            // The task yields one entity, but showData takes a list, so the single
                            // result is wrapped.
                            List<T> list = new ArrayList<>();
                            list.add(data);
                            showData(list);
                        }
                    }
                    @Override
                    public void taskFail(String url, int httpCode, Object errorInfo) {

                    }
                })
                .build()
                .execute();

    }

    /**
     * 返回结果
     */
    protected abstract void showData(List<T> list);

    protected abstract void initViews();

    // 沿父类链查找第一个具体的泛型参数类型
    @TargetApi(19)
    private Class<T> resolveEntityType() {
        // The search starts at the runtime subclass and moves up one superclass per step.
        Class cls = getClass();
        for(; cls != Objects.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if(type instanceof ParameterizedType) {
                Type[] type2 = ((ParameterizedType)type).getActualTypeArguments();
                // For example, a subclass declared as `extends UrlListFragment<Story>` has generic
                // superclass UrlListFragment<Story>, so Story is returned. If the first argument
                // is a type variable rather than a Class, the search moves on to the next
                // superclass.
                if(type2[0] instanceof Class) {
                    return (Class)type2[0];
                }
            }
        }
        return cls;
    }
}
