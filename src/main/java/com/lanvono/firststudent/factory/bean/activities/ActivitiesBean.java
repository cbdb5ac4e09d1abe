/*
 * Carries one activity record: class id, identification, ordering value, name, creation date text,
 * and per-type statistics.
 */
package com.lanvono.firststudent.factory.bean.activities;

import java.io.Serializable;
import java.util.List;

public class ActivitiesBean implements Serializable {

    public int clazzId;
    public int identification;
    public long orderList;
    public String name;
    public String createDate;
    public List<StatisticsBean> statistics;
}
