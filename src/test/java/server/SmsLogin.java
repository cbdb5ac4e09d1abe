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
        phone.until(() -> LoginEndpoints.issuedCodes.containsKey(tel));
        ((EditText) phone.top().findViewById(R.id.password)).setText(LoginEndpoints.issuedCodes.get(tel));
        phone.top().findViewById(R.id.loginBtn).performClick();
        phone.until(() -> !(phone.top() instanceof MobileLoginActivity));
        phone.settle(3);
        return phone;
    }

    /** From the main screen: the 发现 tab, then its avatar, which opens the mine menu. */
    public static void openMineMenu(Phone phone) {
        phone.tap("发现");
        ((androidx.fragment.app.FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentByTag("main_tab_1").getView().findViewById(R.id.toggle_iv).performClick();
        phone.settle(1);
    }

    /** On the scan screen: the user picks a picture of a QR code holding that text from the album. */
    public static void scanPicture(Phone phone, String text) throws Exception {
        Phone.gallery(Phone.qrPicture(text));
        phone.tap("相册");
        phone.pickPicture();
        phone.settle(2);
    }
}
