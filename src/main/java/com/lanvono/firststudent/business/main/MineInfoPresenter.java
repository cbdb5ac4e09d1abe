/*
 * Presenter paired with MineInfoFragment; its creation step only hands the saved state to the base
 * presenter.
 */
package com.lanvono.firststudent.business.main;

import android.os.Bundle;

import com.lanvono.firststudent.business.baseandcommon.BasePresenter;

public class MineInfoPresenter extends BasePresenter<MineInfoFragment> {
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }
}
