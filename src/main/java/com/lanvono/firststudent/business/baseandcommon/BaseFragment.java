package com.lanvono.firststudent.business.baseandcommon;

import com.renlarel.presenter.Presenter;

/**
 * Base of the student app's fragments, with the state of a load deferred until the fragment is
 * first shown.
 */
public abstract class BaseFragment<P extends Presenter> extends com.renlarel.base.BaseFragment<P> {
    /** True until the deferred first load ran. */
    protected boolean mIsFirstLoad = true;
    /** True once the views are ready for that load. */
    protected boolean mIsPrepared;
}
