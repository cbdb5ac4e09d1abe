/*
 * Exercises the student profile screen in two roles: 张三 viewing and editing his own profile, and
 * 张三 viewing 李四's page, which must stay read-only. The own-profile tests start from ownProfile(),
 * which logs 张三 in by SMS and opens his profile from the head of the mine menu. It waits for his
 * group text, so the server data has arrived. Each edit (the edit screen, the wheel popup, the
 * avatar crop and upload, and phone binding) is checked both on screen and in the backend's stored
 * user record through field(). The binding test restores the seeded number in a finally block.
 */
package com.lanvono.firststudent.business.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;
import server.LoginEndpoints;
import server.Phone;
import server.SmsLogin;

/** 张三's own profile from the mine menu, its edits and phone binding; 李四's page from discovery. */
@RunWith(RobolectricTestRunner.class)
public class StudentPersonalActivityTest {

    /**
     * Kept so field() and the finally block can read and write the stored user records.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() {
        backend = Backend.startSeeded();
    }

    /** The mine menu's head opens the own profile, loaded from the server. */
    private static Phone ownProfile() {
        Phone phone = SmsLogin.fromStart("13800000001");
        SmsLogin.openMineMenu(phone);
        phone.top().findViewById(R.id.csl_mine_info).performClick();
        phone.until(() -> phone.top() instanceof StudentPersonalActivity && phone.shown().contains("第一小组"));
        return phone;
    }

    /**
     * Reads one property of a stored user as a string; for example, field(101, "workPlace") gives
     * 第一中学 after the unit edit.
     */
    private static String field(long userId, String name) {
        return backend.byId("users", userId).get(name).getAsString();
    }

    @Test
    public void ownProfileShowsAndSavesEditedFields() {
        Phone phone = ownProfile();
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("张三", "13800000001", "zhangsan", "2026秋季教师研修一班", "男")));

        phone.top().findViewById(R.id.person_unit_layout).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() instanceof ModifyUserInfoActivity);
        phone.tap("保存");
        // Saving before anything is typed is refused with the 请填写单位 toast, and the edit screen
        // stays on top for the next input.
        assertEquals("请填写单位", ShadowToast.getTextOfLatestToast());

        ((EditText) phone.top().findViewById(R.id.et_modfiy_info)).setText("第一中学");
        phone.tap("保存");
        phone.until(() -> phone.top() instanceof StudentPersonalActivity && phone.shown().contains("第一中学"));
        assertTrue(phone.shown().toString(), phone.shown().contains("第一中学"));
        // User 101 is 张三; the stored record must carry the new unit, not only the screen.
        assertEquals("第一中学", field(101, "workPlace"));

        // the learning stage is picked on a wheel
        phone.top().findViewById(R.id.person_xueduan_layout).performClick();
        phone.settle(0.5);
        // The wheel shows in a popup, so it is reached through the application's latest popup
        // rather than through the activity's views.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) ((ViewGroup) picker.getContentView().findViewById(R.id.picker_wheels)).getChildAt(0)).setValue(1);
        picker.getContentView().findViewById(R.id.picker_confirm).performClick();
        phone.until(() -> phone.shown().contains("初中"));
        assertEquals("初中", field(101, "learningStage"));

        // the avatar: a gallery picture, cropped, uploaded and saved
        Phone.addPicture("zhangsan", Color.rgb(100, 149, 237));
        StudentPersonalActivity page = (StudentPersonalActivity) phone.top();
        // The same steps run twice, once with uploads failing and once normally, so they are kept
        // in one Runnable bound to this page.
        Runnable pickAvatar = () -> {
            page.findViewById(R.id.uploadhead_img).performClick();
            phone.settle(1);
            phone.pickPicture();
            phone.top().findViewById(com.renlarel.R.id.grid_crop_ok).performClick();
        };
        // a failed upload closes "头像上传中..." and says so
        SmsLogin.withUploadsFailing(phone, pickAvatar);
        assertTrue(phone.screen(), phone.top() == page);
        assertEquals("上传失败,请重试", ShadowToast.getTextOfLatestToast());
        assertNull(phone.screen(), phone.dialog());
        pickAvatar.run();
        phone.until(() -> phone.top() == page && page.findViewById(R.id.uploadhead_img).getVisibility() == View.GONE);
        String avatar = field(101, "avatar");
        // The stored avatar is a file URI, so it must name an existing file; the small avatar must
        // get the same value.
        assertTrue(avatar, new java.io.File(java.net.URI.create(avatar)).isFile());
        assertEquals(avatar, field(101, "miniAvatar"));
        // The file name after the last slash must appear in the image controllers of both the
        // profile picture and the menu's avatar.
        String name = avatar.substring(avatar.lastIndexOf('/') + 1);
        assertTrue(String.valueOf(((SimpleDraweeView) page.findViewById(R.id.personal_iamge)).getController()).contains(name));
        page.finish();
        phone.settle(1);
        // After the page closes, the main screen's fragment tagged main_menu must show the new
        // avatar too.
        View menu = ((MainActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("main_menu").getView();
        assertTrue(String.valueOf(((SimpleDraweeView) menu.findViewById(R.id.toggle_iv)).getController()).contains(name));
    }

    @Test
    public void bindingAPhoneNeedsItsCodeAndAFreeNumber() {
        Phone phone = ownProfile();
        try {
            phone.top().findViewById(R.id.mobile_layout).performClick();
            phone.settle(1);
            assertTrue(phone.screen(), phone.top() instanceof BindPhoneActivity);
            EditText number = phone.top().findViewById(R.id.et_userphone);
            EditText code = phone.top().findViewById(R.id.password);

            // 李四's number: refused
            number.setText("13800000002");
            phone.top().findViewById(R.id.tv_getcode).performClick();
            // The code is read from LoginEndpoints.issuedCodes, where the server keeps the code
            // issued for each number.
            phone.until(() -> LoginEndpoints.issuedCodes.containsKey("13800000002"));
            code.setText(LoginEndpoints.issuedCodes.get("13800000002"));
            phone.tap("确定");
            phone.settle(1);
            // 13800000002 is 李四's number, so the bind is refused even with its correct code.
            assertEquals("该手机号已被绑定", ShadowToast.getTextOfLatestToast());

            // a new number with a wrong code, then with its code
            number.setText("13900000001");
            phone.top().findViewById(R.id.tv_getcode).performClick();
            phone.until(() -> LoginEndpoints.issuedCodes.containsKey("13900000001"));
            String sent = LoginEndpoints.issuedCodes.get("13900000001");
            // The wrong code can never match: it is 000000 unless that was the code sent, and
            // 111111 in that case.
            code.setText(sent.equals("000000") ? "111111" : "000000");
            phone.tap("确定");
            phone.settle(1);
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            code.setText(sent);
            phone.tap("确定");
            phone.until(() -> phone.top() instanceof StudentPersonalActivity);
            phone.settle(1);
            assertTrue(phone.shown().toString(), phone.shown().contains("13900000001"));
            // The new number must reach both the screen and user 101's stored phone.
            assertEquals("13900000001", field(101, "phone"));
        } finally {
            // the other tests log in with the seeded number
            backend.byId("users", 101).addProperty("phone", "13800000001");
        }
    }

    @Config(qualifiers = "w360dp-h2400dp") // tall enough for the discovery tab's posts
    @Test
    public void aClassmatesPageIsReadOnlyWithChatAndDial() {
        Phone phone = SmsLogin.fromStart("13800000001");
        MainActivity main = (MainActivity) phone.top();
        phone.tap("发现");
        // 李四's avatar on her post opens her page
        phone.row("今天的教学设计课收获很大！").findViewById(R.id.imgPic).performClick();
        // The wait looks for 李四's number, so the page is showing her data and not a profile still
        // loading.
        phone.until(() -> phone.top() instanceof StudentPersonalActivity && phone.shown().contains("13800000002"));
        StudentPersonalActivity page = (StudentPersonalActivity) phone.top();
        assertTrue(phone.shown().toString(), phone.shown().containsAll(List.of("李四", "女", "lisi")));
        // On another student's page, the unit's edit icon is hidden and the contact button shows.
        assertEquals(View.GONE, page.findViewById(R.id.iv_edit_unit).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.touch_he).getVisibility());

        // the number dials through the phone's dialer
        page.findViewById(R.id.tv_phone).performClick();
        phone.settle(1);
        // phone.outside records intents leaving the app, so its newest entry is the call.
        Intent dial = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        // no edit on another's page
        page.findViewById(R.id.person_unit_layout).performClick();
        phone.settle(1);
        assertTrue(phone.screen(), phone.top() == page);
        // Each tap must open no popup and keep the page on top; the row's resource entry name
        // labels which row failed.
        for (int row : new int[] {R.id.person_gender_layout, R.id.person_xueduan_layout, R.id.person_xueke_layout, R.id.person_clazz_layout}) {
            page.findViewById(row).performClick();
            phone.settle(1);
            String name = page.getResources().getResourceEntryName(row);
            assertNull(name, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            assertTrue(name + ": " + phone.screen(), phone.top() == page);
        }

        page.findViewById(R.id.touch_he).performClick();
        phone.settle(1);
        assertEquals("com.lanvono.firststudent.ease.ChatActivity", phone.top().getClass().getName());
    }
}
