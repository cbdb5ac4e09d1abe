/*
 * Adds a sliding side menu to a presenter-driven activity by forwarding lifecycle calls, content
 * views, view lookups and key events to one SlidingActivityHelper. The helper is created right
 * after the parent's onCreate. It then receives onPostCreate, state saving and the above and
 * behind content views, and every forwarding method tolerates a missing helper.
 */
package com.lanvono.firststudent.business.baseandcommon;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renlarel.common.view.jeremyfeinstein.slidingmenu.SlidingActivityBase;
import com.renlarel.common.view.jeremyfeinstein.slidingmenu.SlidingActivityHelper;
import com.renlarel.common.view.jeremyfeinstein.slidingmenu.SlidingMenu;
import com.renlarel.presenter.Presenter;

public class SlidingFragmentActivity<P extends Presenter> extends BaseActivity<P> implements
		SlidingActivityBase {

	/**
	 * Created in onCreate only after super.onCreate returns, so any override reached before that
	 * point sees null; this is why each use is guarded.
	 */
	private SlidingActivityHelper mHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SlidingActivityHelper(this);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(mHelper!=null){
			// Forwarded after the parent's post-create step, by which time any content set during
			// onCreate has been handed to the helper.
			mHelper.onPostCreate(savedInstanceState);
		}
	}

	@Override
	public View findViewById(int id) {
		// Searches the activity's own hierarchy first and asks the helper only on a miss, so menu
		// views can be found too; null is returned when neither has the id.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		if(mHelper!=null){
			return mHelper.findViewById(id);
		}
		return v;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mHelper!=null) {
			mHelper.onSaveInstanceState(outState);
		}
	}

	@Override
	public void setContentView(int id) {
		// Inflated with no parent, so the root's XML layout params are dropped and the full-size
		// params of the two-argument overload apply; the immersion bar setup runs only for
		// layout-id content, not for the View overloads.
		setContentView(getLayoutInflater().inflate(id, null));
		initImmersionBar();
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		// The view is set on the activity first, then registered with the helper as the above
		// view.
		super.setContentView(v, params);
		if(mHelper!=null) {
			mHelper.registerAboveContentView(v, params);
		}
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		if(mHelper!=null) {
			// Without a helper the behind view is silently dropped.
			mHelper.setBehindContentView(v, params);
		}
	}

	public SlidingMenu getSlidingMenu() {
		if(mHelper!=null){
			return mHelper.getSlidingMenu();
		}
		return null;
	}

	public void toggle() {
		if(mHelper!=null) {
			mHelper.toggle();
		}
	}

	public void showContent() {
		if(mHelper!=null){
			mHelper.showContent();
		}
	}

	public void showMenu() {
		if(mHelper!=null) {
			mHelper.showMenu();
		}
	}

	public void showSecondaryMenu() {
		if(mHelper!=null) {
			mHelper.showSecondaryMenu();
		}
	}

	public void setSlidingActionBarEnabled(boolean b) {
		if(mHelper!=null) {
			mHelper.setSlidingActionBarEnabled(b);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(mHelper!=null){
			// The helper sees key releases first; when it consumes one, true is returned and the
			// activity's default handling is skipped.
			boolean b = mHelper.onKeyUp(keyCode, event);
			if (b) return b;
		}
		return super.onKeyUp(keyCode, event);
	}

}
