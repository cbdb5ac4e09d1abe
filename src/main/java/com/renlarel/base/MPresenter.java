/*
 * Runs registered network requests by id and hands each outcome to the bound view.
 * restartableFirst stores a factory per id, and start(id) first calls stop(id), which cancels that
 * id's subscription and drops its queued results, then subscribes again. Every success, error and
 * cached reply goes through deliver, which runs it at once if a view is bound or appends it to
 * pending for onTakeView to replay in order. onDestroy unsubscribes everything and discards the
 * queue. signForm and getBuilder build request bodies that also carry the current user's uid,
 * token and clazzId.
 */
package com.renlarel.base;

import android.text.TextUtils;

import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.factory.cache.OpenCache;
import com.renlarel.presenter.Presenter;
import com.renlarel.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 带可重复启动的网络请求的Presenter。<br/>
 * 在 onCreate 里用 restartableFirst(id, ...) 登记请求，需要时 start(id) 发起：请求在io线程执行，
 * 结果在主线程、且视图已绑定时才交给回调（视图暂时解绑时先保留，重新绑定后再交出）。
 * 同一个id再次 start 会取消上一次还没结束的请求。
 */
public class MPresenter<V> extends Presenter<V> {

    /**
     * One factory per id. Registering the same id again replaces the earlier factory, because this
     * is a plain put.
     */
    private final HashMap<Integer, Func0<Subscription>> restartables = new HashMap<>();
    /**
     * The subscription from the last start of each id. Entries stay after a request finishes,
     * until the next start of that id or onDestroy.
     */
    private final HashMap<Integer, Subscription> subscriptions = new HashMap<>();
    /**
     * 等待视图绑定后交出的结果，按产生顺序
     */
    private final List<Delivery> pending = new ArrayList<>();

    /**
     * 登记请求，结果交给 callBack，失败时不提示
     */
    public <T> void restartableFirst(int id, Func0<Observable<OpenResponse<T>>> factory, NetCallBack<V, T> callBack) {
        // With a null error handler, failures are only logged (see the else branch in the full
        // overload). A null cacheType means no cache is read or written.
        restartableFirst(id, factory, callBack, null, null, null);
    }

    public <T> void restartableFirst(int id, Func0<Observable<OpenResponse<T>>> factory, NetCallBack<V, T> callBack,
                                     BaseToastNetError<V> error) {
        restartableFirst(id, factory, callBack, error, null, null);
    }

    /**
     * 登记只关心成功与否的请求：状态200时调用 onComplete，其它状态按 NetCallBack 的规则处理
     */
    @SuppressWarnings("unchecked")
    public void restartableFirst(int id, Func0<? extends Observable<? extends OpenResponse>> factory,
                                 final NetCompleteBack<V> complete, BaseToastNetError<V> error) {
        // The unchecked cast holds because generic types are erased at run time. callBack stays
        // empty because the overridden callBackResponse never reaches it. Statuses other than 200
        // still go through NetCallBack.call.
        restartableFirst(id, (Func0<Observable<OpenResponse<Object>>>) factory, new NetCallBack<V, Object>() {
            @Override
            public void callBack(V view, Object data) {
            }

            @Override
            public void callBackResponse(V view, OpenResponse<Object> response) {
                complete.onComplete(view, response);
            }
        }, error);
    }

    /**
     * 登记带缓存的请求
     *
     * @param cacheType   缓存方式，见 {@link CacheAble.CacheType}
     * @param cacheAction 收到缓存的返回时调用（data 需用 parseBean 取出）
     */
    public <T> void restartableFirst(final int id, final Func0<Observable<OpenResponse<T>>> factory,
                                     final NetCallBack<V, T> callBack, final BaseToastNetError<V> error,
                                     final CacheAble.CacheType cacheType, final Action2<V, OpenResponse> cacheAction) {
        // The factory is stored, not run, so each start calls factory.call() and gets a fresh
        // Observable.
        restartables.put(id, () -> {
            Observable<OpenResponse<T>> request = factory.call().subscribeOn(Schedulers.io());
            if (cacheType != null) {
                // The key is computed on each start, so a different user or class reads and writes
                // a different cache row.
                final String key = cacheKey(id);
                // concat subscribes to the network request only after the cache read completes, so
                // a cached reply reaches cacheAction before any network reply. doOnNext runs
                // before observeOn, so the save happens on the io thread.
                request = Observable.concat(readCache(id, key, cacheAction), request.doOnNext(response -> {
                    // Only status 200 is stored. For example, a 700 reply leaves the previous
                    // cache row in place.
                    if (response != null && response.getStatus() == 200) {
                        DBManager.saveCache(BaseApplication.gson.toJson(response), key);
                    }
                }));
            }
            // observeOn main puts deliver, and so getView and every callback, on the main thread.
            // Passing the id lets a later stop(id) drop results that are still queued.
            return request.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> deliver(id, view -> callBack.call(view, response)),
                            throwable -> {
                                // Errors reach the view only when a handler was given.
                                if (error != null) {
                                    deliver(id, view -> error.call(view, throwable));
                                } else {
                                    LogUtil.e("MPresenter", "request " + id + " failed: " + throwable);
                                }
                            });
        });
    }

    /**
     * 读出缓存交给 cacheAction，本身不发出数据
     */
    private <T> Observable<OpenResponse<T>> readCache(final int id, final String key, final Action2<V, OpenResponse> cacheAction) {
        // The reply is parsed as a raw OpenResponse, so its data is Gson's generic form rather
        // than T. ignoreElements drops the item after doOnNext has delivered it, and the final map
        // never runs; it only gives the stream the network request's type for concat.
        return Observable.fromCallable(() -> {
            OpenCache cache = DBManager.selectCache(key);
            // A missing row or empty content counts as no cache.
            if (cache == null || TextUtils.isEmpty(cache.cachecontent)) {
                return null;
            }
            try {
                return BaseApplication.gson.fromJson(cache.cachecontent, OpenResponse.class);
            } catch (RuntimeException e) {
                // 缓存损坏时当作没有缓存，不影响网络请求
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(cached -> {
                    // A null value (no cache, or content that failed to parse) delivers nothing.
                    if (cached != null && cacheAction != null) {
                        deliver(id, view -> cacheAction.call(view, cached));
                    }
                })
                .ignoreElements()
                .map(cached -> null);
    }

    /**
     * 缓存按 Presenter类、请求id、用户和班级区分
     */
    private String cacheKey(int id) {
        // getClass() keeps subclasses apart. For example, a subclass HomePresenter with id 3, uid
        // 12 and classId 5 gives "…HomePresenter_3_12_5". Without settings, the key ends in "_3_".
        BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
        String user = option == null ? "" : option.getUid() + "_" + option.getClassId();
        return getClass().getName() + "_" + id + "_" + user;
    }

    /**
     * 发起登记过的请求，取消同一id上一次未完成的请求和未交出的结果
     */
    public void start(int id) {
        // Stopping first means a reply from the earlier run can no longer reach the view, whether
        // it is still in flight or already queued.
        stop(id);
        Func0<Subscription> restartable = restartables.get(id);
        // An unregistered id starts nothing.
        if (restartable == null) {
            LogUtil.e("MPresenter", "no request registered for id " + id);
            return;
        }
        subscriptions.put(id, restartable.call());
    }

    private void stop(int id) {
        // Removing the entry keeps onDestroy from unsubscribing it a second time.
        Subscription subscription = subscriptions.remove(id);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Only this id's queued results are dropped. doInView entries use id -1, so only start(-1)
        // or onDestroy removes them.
        Iterator<Delivery> it = pending.iterator();
        while (it.hasNext()) {
            if (it.next().id == id) {
                it.remove();
            }
        }
    }

    /**
     * 在视图上执行：视图已绑定就立即执行，否则等到下次绑定
     */
    public void doInView(Action1<V> action) {
        // -1 marks actions that belong to no request.
        deliver(-1, action);
    }

    /**
     * 视图已绑定就立即交出，否则等到下次绑定
     */
    private void deliver(int id, Action1<V> action) {
        // A null view means the view is currently detached.
        V view = getView();
        if (view != null) {
            action.call(view);
        } else {
            // Appended, so onTakeView replays actions in the order they were produced.
            pending.add(new Delivery(id, action));
        }
    }

    @Override
    protected void onTakeView(V view) {
        super.onTakeView(view);
        // getView is checked again on each pass, so if an action detaches the view, the rest stay
        // queued. Each entry is removed before it runs.
        while (!pending.isEmpty() && getView() != null) {
            pending.remove(0).action.call(getView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, queued actions never run and no request can deliver.
        for (Subscription subscription : subscriptions.values()) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        pending.clear();
    }

    /**
     * 生成带 uid、token、clazzId 的表单，值为 null 的参数不提交
     */
    public FormBody signForm(HashMap<String, String> map) {
        // The cast selects the Map<String, ?> overload instead of calling this method again.
        return signForm((Map<String, ?>) map);
    }

    public FormBody signForm(Map<String, ?> map) {
        FormBody.Builder builder = new FormBody.Builder();
        // withSign accepts a null map and skips null values.
        for (Map.Entry<String, String> entry : withSign(map).entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    public MultipartBody.Builder getBuilder() {
        // With no map, the builder holds only the user's sign fields.
        return getBuilder(null);
    }

    /**
     * 生成带 uid、token、clazzId 的 multipart 表单，调用方可以继续添加字段
     */
    public MultipartBody.Builder getBuilder(HashMap<String, String> map) {
        // Same overload selection as in signForm.
        return getBuilder((Map<String, ?>) map);
    }

    public MultipartBody.Builder getBuilder(Map<String, ?> map) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> params = withSign(map);
        // Empty when the map is null or empty and the settings give no non-empty uid, token or
        // clazzId.
        if (params.isEmpty()) {
            // multipart 至少要有一个部分
            builder.addFormDataPart("", "");
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /**
     * 参数转成字符串（去掉 null），再加上当前用户的 uid、token、clazzId（为空或调用方已给出的不加）
     */
    private static Map<String, String> withSign(Map<String, ?> map) {
        // LinkedHashMap keeps the caller's order, and the sign fields are appended after it.
        Map<String, String> params = new LinkedHashMap<>();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    // Non-string values are sent as their String.valueOf text. For example,
                    // Integer 5 becomes "5".
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
        if (option != null) {
            // A uid the caller already put in the map wins over the stored one.
            putIfNotEmpty(params, "uid", option.getUid());
            putIfNotEmpty(params, "token", option.getToken());
            putIfNotEmpty(params, "clazzId", option.getClassId());
        }
        return params;
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        // For example, an empty token is skipped, and so is a "uid" key that is already present.
        if (!TextUtils.isEmpty(value) && !params.containsKey(key)) {
            params.put(key, value);
        }
    }

    /**
     * 等待交出的结果
     */
    private class Delivery {
        /**
         * The request id, or -1 for doInView.
         */
        final int id;
        final Action1<V> action;

        Delivery(int id, Action1<V> action) {
            this.id = id;
            this.action = action;
        }
    }
}
