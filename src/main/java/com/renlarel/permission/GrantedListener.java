package com.renlarel.permission;

/**
 * 申请的权限全部获得时回调
 */
public interface GrantedListener<T> {
    /**
     * @param data 申请的全部权限
     */
    void permissionSuccess(T data);
}
