package com.renlarel.factory.bean;

/**
 * An item with an order value, used as the anchor when a list is paged both ways.
 */
public interface OrderList {

    long getOrderList();
}
