package com.renlarel.common.view.recyclerview.entity;

import java.io.Serializable;

/**
 * Base for beans of multi-type lists that carry their row type as a settable value.
 */
public class MultipleItem implements MultiItemEntity, Serializable {

    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
