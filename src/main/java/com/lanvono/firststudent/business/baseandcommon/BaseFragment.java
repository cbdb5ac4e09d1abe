package com.lanvono.firststudent.business.baseandcommon;

import com.renlarel.presenter.Presenter;

/**
 * Base of the student app's fragments.
 */
public abstract class BaseFragment<P extends Presenter> extends com.renlarel.base.BaseFragment<P> {
}
