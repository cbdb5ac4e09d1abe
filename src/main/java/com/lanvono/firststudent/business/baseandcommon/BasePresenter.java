package com.lanvono.firststudent.business.baseandcommon;

import com.lanvono.face2facecommon.CommonPresenter;

/**
 * Presenter of the student app's screens: signed forms as in CommonPresenter; the requests go to
 * TApplication.getServerAPI().
 */
public class BasePresenter<View> extends CommonPresenter<View> {
}
