package com.lanvono.face2facecommon.utils;

import com.lanvono.face2facecommon.resource.WebViewActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.member.ChatGropuListActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.ActivityBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;
import server.LearningEndpoints;
import server.Phone;
import server.SmsLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How learning time on a resource is counted and reported: the seconds the resource screen is in
 * front, sent when it leaves the front, for resources of a class only.
 * The manager reads the wall clock (System.currentTimeMillis); instrumenting its package makes
 * that clock the phone's, so phone time that passes is time the manager sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lanvono.face2facecommon.utils")
public class LearningTimeManagerTest {

    @BeforeClass
    public static void backend() {
        Backend.startSeeded();
    }

    @Test
    public void timeOnAClassResourceIsReportedWhenItsScreenCloses() {
        Phone phone = SmsLogin.fromStart("13800000001");
        open(phone, resource(44, 1));
        assertTrue(phone.screen(), phone.top() instanceof WebViewActivity);
        phone.settle(12);
        assertNull("nothing is sent while the screen stays in front", saved(101, 44));

        phone.top().onBackPressed();
        phone.settle(1);
        assertEquals(12, saved(101, 44).longValue());
    }

    @Test
    public void timeBehindAnotherScreenIsNotCountedAndFilesOutsideAClassAreNotReported() {
        Phone phone = SmsLogin.fromStart("13800000003");
        open(phone, resource(44, 1));
        phone.settle(5);
        // the share button covers it with the chat list for a while, then the user comes back
        phone.top().findViewById(R.id.title_rigth_iv).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof ChatGropuListActivity);
        assertEquals("leaving the front sends the time so far", 5, saved(102, 44).longValue());
        phone.settle(20);
        phone.top().onBackPressed();
        phone.settle(4.1);
        phone.top().onBackPressed();
        phone.settle(1);
        assertEquals(5 + 4, saved(102, 44).longValue());

        // a homework attachment (no class on it) as the homework screen opens it
        ActivityBean attachment = resource(46, 0);
        attachment.setNotShowShareBtn(true);
        open(phone, attachment);
        phone.settle(6);
        phone.top().onBackPressed();
        phone.settle(1);
        assertNull(saved(102, 46));
    }

    /** A link resource as a row of the resource list builds it. */
    private static ActivityBean resource(long id, long clazzId) {
        ActivityBean bean = new ActivityBean();
        bean.setBeanType(120);
        bean.setResourceId(id);
        bean.setResourceType("URL");
        bean.setName("学习平台使用指南");
        bean.setLinkUrl("http://127.0.0.1/res/" + id + ".html");
        bean.setClazzId(clazzId);
        return bean;
    }

    /** Taps it: the app's click entry opens it; the screen shows within the first 0.1 s. */
    private static void open(Phone phone, ActivityBean bean) {
        BaseApplication.getInstance().getAppSettingOption().onViewClick(phone.top(), null, bean);
        phone.settle(0.1);
    }

    /** Seconds the server holds for the user on that resource, or null if none was reported. */
    private static Long saved(long userId, long resourceId) {
        com.google.gson.JsonObject record = LearningEndpoints.learnTime(Backend.start(), userId, "resourceId", String.valueOf(resourceId));
        return record == null ? null : record.get("time").getAsLong();
    }
}
