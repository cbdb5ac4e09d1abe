package com.lanvono.firststudent.factory.bean.work;

/**
 * One page of homework waiting for my score (activity/waitScore). No screen reads its fields yet.
 */
public class UnapproveList {
}
