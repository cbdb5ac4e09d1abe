package com.lanvono.firststudent.ease;

import com.easechat.F2fEaseHelper;
import com.renlarel.presenter.Presenter;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

/**
 * Base of the chat screens: while one is in front, the chat-message notification is cleared.
 */
public abstract class AppEaseBaseActivity<P extends Presenter> extends BaseActivity<P> {

    @Override
    protected void onResume() {
        super.onResume();
        if (F2fEaseHelper.getInstance().getNotifier() != null) {
            F2fEaseHelper.getInstance().getNotifier().cancelNotificaton();
        }
    }
}
