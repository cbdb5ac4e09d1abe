package com.renlarel.common.view.recyclerview.entity;

/**
 * An item of a multi-type list: its type picks the row layout (see BaseMultiItemQuickAdapter).
 */
public interface MultiItemEntity {

    int getItemType();
}
