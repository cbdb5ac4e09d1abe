package com.lanvono.firststudent.business.baseandcommon;

import android.content.Intent;

import com.renlarel.presenter.Presenter;
import com.lanvono.face2facecommon.DownloadApkService;

/**
 * Base of the student app's screens: the base library's activity plus the app update.
 */
public abstract class BaseActivity<P extends Presenter> extends com.renlarel.base.BaseActivity<P> {

    /**
     * Downloads the new version in the background; the service shows the progress in the update
     * dialog and the notification, then opens the installer.
     */
    public void downNewVersion(String url) {
        Intent intent = new Intent(this, DownloadApkService.class);
        intent.putExtra("filePath", url);
        startService(intent);
    }
}
