package com.lanvono.firststudent.factory.bean;

/**
 * A class schedule (schedule/get). No screen reads its fields yet.
 */
public class ScheduleInfo {
}
