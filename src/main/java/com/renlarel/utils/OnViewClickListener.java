/*
 * Callback for an item click, given the activity, view and item.
 */
package com.renlarel.utils;

import android.app.Activity;
import android.view.View;

/**
 * 条目点击后的跳转处理
 */
public interface OnViewClickListener<T> {

    void onViewClick(Activity activity, View view, T t);
}
