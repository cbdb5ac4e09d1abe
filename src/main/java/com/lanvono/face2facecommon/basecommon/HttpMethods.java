/*
 * Builds the app's Retrofit clients. Each OkHttp client made here adds device, version, push and
 * location headers plus a content type, and can optionally get a disk cache. A lazily created
 * singleton holds one uncached Retrofit and the CommonServerAPI built from it, while
 * buildServerRetrofit makes a fresh client on every call. signForm turns a parameter map into a
 * form body and appends the session's uid, token and class id.
 */
package com.lanvono.face2facecommon.basecommon;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.renlarel.base.BaseApplication;
import com.renlarel.utils.Config;
import com.renlarel.utils.DeviceUtil;
import com.renlarel.utils.PackageUtils;
import com.lanvono.face2facecommon.interceptor.NetCacheInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 访问网络的方法
 */

public class HttpMethods {

    // the backend replacement is reached through the app.base.url setting
    public static final String BASE_URL = System.getProperty("app.base.url", "https://api.example/");

    /**
     * Version name, reassigned each time a client builder is created and read by that builder's
     * header interceptor.
     */
    private String version;
    private static HttpMethods instance;

    private Retrofit mRetrofit;
    /**
     * Static but assigned in the private constructor, so it is non-null only after getInstance has
     * run once.
     */
    private static CommonServerAPI mCommonServerAPI;
    /**
     * Read per request by the interceptor rather than when the client is built, so a change also
     * affects clients already created.
     */
    private boolean isJsonHead;//头部是否为JSON格式

    public void setJsonHead(boolean jsonHead) {
        isJsonHead = jsonHead;
    }

    private HttpMethods() {
        //创建一个OkHttpClient
        OkHttpClient.Builder okHttpClientBuilder = createOkHttpBuilder(false);
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        mCommonServerAPI = mRetrofit.create(CommonServerAPI.class);
    }

    public static HttpMethods getInstance() {
        return getInstance(false);
    }

    /**
     * The instance is created on the first call only, but the JSON flag is overwritten on every
     * call. The Content-Type of later requests therefore follows the most recent caller's choice.
     */
    public static HttpMethods getInstance(boolean isJsonHead) {
        if (instance == null) {
            instance = new HttpMethods();
        }
        instance.setJsonHead(isJsonHead);
        return instance;
    }


    /**
     * 构造带公共请求头的OkHttpClient.Builder，cache为true时启用网络缓存
     * @return okHttpBuilder
     */
    private OkHttpClient.Builder createOkHttpBuilder(boolean cache) {
        // 10 * 1024 * 1024 = 10,485,760 bytes, used only when the cache is enabled.
        int CACHESIZE = 10 * 1024 * 1024;// 10M
        version = PackageUtils.getVersion(BaseApplication.getInstance().getApplicationContext());

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE keeps the logging interceptor in the chain without printing anything.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);


        if (cache) {
            File cacheFile = new File(BaseApplication.getInstance().getCacheDir(), "okhttpCache");
            Cache cacheFile2 = new Cache(cacheFile, CACHESIZE);
            okHttpBuilder.cache(cacheFile2);
        }
        BaseApplication.AppSettingOption settingOption = BaseApplication.getInstance().getAppSettingOption();
        // The student app yields FaceTraningForStudent/<version> (<platform user agent>). Other
        // apps get the Manager prefix.
        final String useragent = (settingOption.isStudentApp() ? "FaceTraningForStudent/" : "FaceTraningForManager/") + version
                + " (" + PackageUtils.getUserAgent(BaseApplication.getInstance().getApplicationContext()) + ")";
        okHttpBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(30L, TimeUnit.SECONDS);

        // Device id, version code and push registration id are read once here and reused unchanged
        // for every request this client sends.
        final String imei = DeviceUtil.getDeviceId(BaseApplication.getInstance().getApplicationContext());

        final String versioncode = String.valueOf(PackageUtils.getVersionCode(BaseApplication.getInstance().getApplicationContext()));
        final String pushToken = JPushInterface.getRegistrationID(BaseApplication.getInstance().getApplicationContext());

        // Added only together with the cache, so it sees responses coming from the network before
        // the cache stores them.
        if (cache) {
            okHttpBuilder.addNetworkInterceptor(new NetCacheInterceptor());
        }
        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Content type, longitude and latitude are evaluated per request, so they reflect
                // the flag and Config values at send time.
                String contentType = isJsonHead ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8";
                Request originalRequest = chain.request();
                // Records the original request, before the common headers are added.
                SaveHttpLog.INSTANCE.addLog(originalRequest);
                // addHeader appends, so a header the caller already set, such as Content-Type, is
                // sent twice rather than replaced.
                Request request = originalRequest.newBuilder()
                        .addHeader("Content-Type", contentType)
                        .addHeader("device", "android")
                        .addHeader("imei", imei)
                        .addHeader("User-Agent", useragent)
                        .addHeader("versionname", version)
                        .addHeader("versioncode", versioncode)
                        .addHeader("appname", settingOption.isStudentApp() ? "ttStudent" : "ttManager")
                        .addHeader("push_token", pushToken)
                        .addHeader("lon", String.valueOf(Config.LON))
                        .addHeader("lat", String.valueOf(Config.LAT))
                        .build();
                return chain.proceed(request);
            }
        }).addInterceptor(httpLoggingInterceptor);
        return okHttpBuilder;
    }

    /**
     * Builds a new OkHttp client on each call, unlike the shared one behind getCommonServerAPI.
     * Passing true adds the disk cache and network interceptor.
     */
    public Retrofit buildServerRetrofit(boolean cache) {
        OkHttpClient.Builder okHttpClientBuilder = createOkHttpBuilder(cache);
        return new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();
    }

    public CommonServerAPI getCommonServerAPI() {
        return mCommonServerAPI;
    }

    /**
     * A null map yields a form holding only the session fields. Entries with null values are
     * dropped.
     */
    public  FormBody signForm(HashMap<String, String> map) {
        HashMap<String, String> params;
        if (null == map) {
            params = new HashMap<String, String>();
        } else {
            params = map;
        }
        FormBody.Builder formBody = new FormBody.Builder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                continue;
            }
            formBody.add(key, value);
        }
        // Session fields are appended after the caller's entries, and only when non-empty.
        // FormBody keeps duplicates, so a map that already holds uid or token sends that name
        // twice.
        BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
        if (option != null) {
            if (!TextUtils.isEmpty(option.getUid())){
                formBody.add("uid", option.getUid());
            }
            if (!TextUtils.isEmpty(option.getToken())){
                formBody.add("token", option.getToken());
            }
            if (!TextUtils.isEmpty(option.getClassId())){
                formBody.add("clazzId", option.getClassId());
            }
        }
        return formBody.build();
    }
}
