package com.renlarel.factory.bean;

import com.renlarel.base.BaseApplication;

/**
 * 所有接口统一的返回结构：{"status":200,"message":"...","time":"...","data":{...}}
 *
 * @param <T> data 的类型
 */
public class OpenResponse<T> {
    /**
     * 状态码，200为成功
     */
    private int status;
    private String message;
    /**
     * 服务器时间（毫秒数）
     */
    private String time;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public T getData() {
        return data;
    }

    /**
     * 把 data 转成指定类型（例如从缓存按原始类型解析出来的 data）
     */
    public <E> E parseBean(Class<E> clazz) {
        return BaseApplication.gson.fromJson(BaseApplication.gson.toJsonTree(data), clazz);
    }
}
