/*
 * OkGo callback base that parses the response body with Gson into the subclass's type argument.
 */
package com.melridor.sdk.callback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns the JSON answer into the type argument of the subclass.
 */
public abstract class MelridorJsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Exception {
        // T is read from the direct generic superclass, so a subclass must name a concrete type
        // argument; otherwise this cast fails.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().charStream(), type);
    }
}
