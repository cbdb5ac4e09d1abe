package com.lanvono.firststudent.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.OpenListBean;
import com.renlarel.factory.bean.OrderList;
import com.lanvono.firststudent.factory.bean.NoticeList;

import java.util.List;

/**
 * Remembers, under a key, the highest order value of the items a list has shown, so the server
 * can be asked how many newer items there are. Kept on the device, so every screen using the
 * same key shares it.
 */
public class OrderListHelper {

    private static final String PREFS_NAME = "order_list";

    private final String key;

    public OrderListHelper(String key) {
        this.key = key;
    }

    private SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The highest order seen, 0 before any.
     */
    public long getMaxOrderList() {
        return sp().getLong(key, 0);
    }

    public void updateMaxOrderList(OpenListBean<? extends OrderList> page) {
        if (page != null) {
            updateMax(page.getList());
        }
    }

    public void updateMaxOrderList(NoticeList page) {
        if (page != null) {
            updateMax(page.getContent());
        }
    }

    /**
     * Forgets the highest order, so every item counts as new again.
     */
    public void cleanMaxOrder() {
        sp().edit().remove(key).apply();
    }

    private void updateMax(List<? extends OrderList> items) {
        if (items == null) {
            return;
        }
        long max = getMaxOrderList();
        for (OrderList item : items) {
            if (item != null && item.getOrderList() > max) {
                max = item.getOrderList();
            }
        }
        if (max != getMaxOrderList()) {
            sp().edit().putLong(key, max).apply();
        }
    }
}
