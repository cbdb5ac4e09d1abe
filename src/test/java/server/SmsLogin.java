package server;

import android.widget.EditText;

import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.user.MobileLoginActivity;

/** The start every job test shares: the app launched, consent given, an SMS-code login. */
public final class SmsLogin {

    private SmsLogin() {
    }

    /**
     * Launches the app, agrees, waits out the countdown and logs in with that phone and the code
     * the server issued for it.
     *
     * @return the phone once the login chain has settled
     */
    public static Phone fromStart(String tel) {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("同意");
        phone.settle(5);
        ((EditText) phone.top().findViewById(R.id.et_userphone)).setText(tel);
        LoginEndpoints.issuedCodes.remove(tel);
        phone.top().findViewById(R.id.tv_getcode).performClick();
        // the user types the code once the app has said it was sent (its main thread has run since the tap)
        await(phone, () -> LoginEndpoints.issuedCodes.containsKey(tel)
                && "已发送验证码,请注意接收".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((EditText) phone.top().findViewById(R.id.password)).setText(LoginEndpoints.issuedCodes.get(tel));
        phone.top().findViewById(R.id.loginBtn).performClick();
        await(phone, () -> !(phone.top() instanceof MobileLoginActivity));
        phone.settle(3);
        return phone;
    }

    /** Logs in from the start and waits for the home tab's class tasks. */
    public static Phone openHome(String tel) {
        Phone phone = fromStart(tel);
        await(phone, () -> phone.top() instanceof com.lanvono.firststudent.business.main.MainActivity
                && phone.top().findViewById(R.id.tv_courses_homework_one_submit) != null);
        return phone;
    }

    /** Launches the app, agrees, waits out the countdown and logs in with that account. */
    public static Phone fromAccount(String account, String password) {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("同意");
        phone.settle(5);
        accountLogin(phone, account, password);
        return phone;
    }

    /** From the SMS login screen: the account login screen, a login with these, the reply awaited. */
    public static void accountLogin(Phone phone, String account, String password) {
        phone.tap("账号密码登录");
        android.app.Activity screen = phone.settle(0.5);
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        phone.tap("登录");
        // until the reply has taken the loading view away
        await(phone, () -> phone.dialog() == null);
    }

    /** Phone.until, failing with the screen's texts when the wait runs out. */
    private static void await(Phone phone, java.util.function.BooleanSupplier condition) {
        phone.until(condition);
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the login did not come through: " + phone.screen());
        }
    }

    /** From the main screen: the 发现 tab, then its avatar, which opens the mine menu. */
    public static void openMineMenu(Phone phone) {
        openDiscovery(phone).findViewById(R.id.toggle_iv).performClick();
        phone.settle(1);
    }

    /** From the main screen: the bottom 资源 tab (the home list has a 资源 section title too). */
    public static void openResourceTab(Phone phone) {
        phone.top().findViewById(R.id.main_tab_resource).performClick();
        phone.settle(1);
    }

    /** From the main screen: the 发现 tab; returns its view. */
    public static android.view.View openDiscovery(Phone phone) {
        phone.tap("发现");
        phone.settle(1);
        return ((androidx.fragment.app.FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentByTag("main_tab_1").getView();
    }

    /**
     * Runs the steps while picture uploads fail (the OSS stand-in can't make its folder) and waits
     * for the app to say so, then lets uploads work again.
     */
    public static void withUploadsFailing(Phone phone, Runnable steps) {
        String store = System.getProperty("oss.store.dir");
        System.setProperty("oss.store.dir", "/dev/null/oss");
        try {
            steps.run();
            phone.until(() -> "上传失败,请重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            if (store == null) {
                System.clearProperty("oss.store.dir");
            } else {
                System.setProperty("oss.store.dir", store);
            }
        }
    }

    /** Runs the steps while that endpoint's connection drops (the app sees a network failure), then restores it. */
    public static void withEndpointDown(String path, Runnable steps) {
        Backend backend = Backend.start();
        Backend.Handler handler = backend.handler(path);
        backend.on(path, request -> {
            throw new IllegalStateException("down for the test: " + path);
        });
        try {
            steps.run();
        } finally {
            backend.on(path, handler);
        }
    }

    /** On the scan screen: the user picks a picture of a QR code holding that text from the album. */
    public static void scanPicture(Phone phone, String text) throws Exception {
        scanFile(phone, Phone.qrPicture(text));
    }

    /** On the scan screen: the user picks that file from the album. */
    public static void scanFile(Phone phone, java.io.File picture) {
        Phone.gallery(picture);
        phone.tap("相册");
        phone.pickPicture();
        phone.settle(2);
    }
}
