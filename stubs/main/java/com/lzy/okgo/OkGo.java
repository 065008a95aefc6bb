package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.PostRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the OkGo HTTP client wrapper, which Maven Central does not serve: the members that
 * the app calls, handing the requests on to okhttp3.
 */
public class OkGo {
    private static OkGo instance;

    private Application context;
    private Logger logger;
    private Level level;
    private int retryCount;
    private CookieJarImpl cookieJar;
    private OkHttpClient client;

    public static void init(Application application) {
        getInstance().context = application;
    }

    public static OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Logs each request and its answer under tag at level.
     */
    public OkGo debug(String tag, Level level, boolean isPrintException) {
        this.logger = Logger.getLogger(tag);
        this.level = level;
        client = null;
        return this;
    }

    /**
     * NO_CACHE is the only mode: every request goes to the server.
     */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    /**
     * A call that fails is tried again this many times.
     */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo setCookieStore(PersistentCookieStore cookieStore) {
        cookieJar = new CookieJarImpl(cookieStore);
        client = null;
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    public OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (cookieJar != null) {
                builder.cookieJar(cookieJar);
            }
            if (logger != null) {
                builder.addInterceptor(chain -> {
                    Request request = chain.request();
                    logger.log(level, "--> " + request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    logger.log(level, "<-- " + response.code() + " " + request.url());
                    return response;
                });
            }
            client = builder.build();
        }
        return client;
    }
}
