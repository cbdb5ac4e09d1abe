package com.renlarel.adapter;

import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;

import java.util.List;

import rx.functions.Action2;

/**
 * Single-layout list adapter. Subclasses bind rows in convert and call super.convert, which hands
 * the row to the callback set by setCallBack.
 */
public class OnionRecycleAdapter<T> extends BaseQuickAdapter<T> {

    private Action2<BaseViewHolder, T> mCallBack;

    public OnionRecycleAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Called with each row as it is bound.
     */
    public void setCallBack(Action2<BaseViewHolder, T> callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        if (mCallBack != null) {
            mCallBack.call(helper, item);
        }
    }
}
