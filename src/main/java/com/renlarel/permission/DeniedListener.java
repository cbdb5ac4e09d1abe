package com.renlarel.permission;

/**
 * 有权限被拒绝时回调
 */
public interface DeniedListener<T> {
    /**
     * @param request       申请的全部权限
     * @param denied        被拒绝的权限
     * @param neverAskAgain 是否有权限被选了“不再询问”
     * @return true 表示已自行处理，不再弹出去设置的提示框
     */
    boolean permissionFailure(T request, T denied, boolean neverAskAgain);
}
