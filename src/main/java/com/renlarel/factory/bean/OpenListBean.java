package com.renlarel.factory.bean;

import java.util.List;

/**
 * 列表数据的基类，子类只指定元素类型
 */
public class OpenListBean<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
