/*
 * Drives the class-login sequence once an account or mobile login has returned its user list.
 * loginSuccess picks a class: it hands several classes to SwitchClassActivity, or sends a single
 * one to initClassBginLogin. initClassBginLogin records currentClass and currentUserBean and asks
 * the presenter for a token. The token callback then requests the class members, and the member
 * callback stores them on an IO thread, logs into IM and opens MainActivity. currentClass and
 * currentUserBean are shared by every later step, so they must be set by initClassBginLogin before
 * the token arrives. isLoginFinish is set back to true on both completion and failure.
 */
package com.lanvono.firststudent.business.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easechat.F2fEaseHelper;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.ClazzMemberBean;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.Config;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.lanvono.face2facecommon.im.TimImUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.utils.CommityUtils;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@RequiresPresenter(value = TokenToMemberToEasechatPresenter.class)
public class TokenToMemberToEasechatActivity <P extends TokenToMemberToEasechatPresenter> extends BaseActivity<TokenToMemberToEasechatPresenter> {

	/**
	 * Looked up lazily by checkQuickLogin and null until that runs.
	 */
	TextView quickLogin;

	/**
	 * Assigned only in initClassBginLogin and read later by getTokenSucess and the TIM login, so a
	 * token callback arriving first would find it null.
	 */
	UserBean currentUserBean;
	ClassEntity currentClass;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	//获取token成功
	public void getTokenSucess(String token) {
		// The token is put on the bean before initLoginUser so the app-wide login user carries it,
		// and getClazzId below reflects the class just stored.
		currentUserBean.setToken(token);
		TApplication.getInstance().initLoginUser(currentUserBean, currentClass);
		DialogManager.getInstance().showNetLoadingView(mContext, "正在加载班级，请稍等...");
		// The member version stored in the database for this class id is sent as a string in the
		// member request's version field.
		long imVersion = DBManager.getMemberVersion(TApplication.getInstance().getClazzId());
		getPresenter().getClassMembers(String.valueOf(imVersion));
	}

	public void timeCountDown(Integer second) {

	}

	public void loadClazzListSucess(List<UserBean> userList) {
	}

	/**
	 * Writes the members to the database on an IO thread, then continues on the main thread in
	 * this order: IM login, dismissing the dialog, saving login data and opening MainActivity. An
	 * exception thrown by the database write goes to onError instead, so only a toast is shown and
	 * the screen stays open.
	 */
	public void loadClazzMemberListSucess(final ClazzMemberBean clazzes) {
		DialogManager.getInstance().showNetLoadingView(this, "正在更新数据，请稍等");
		//启动一个Observable 去处理异步问题
		Observable.create(new Observable.OnSubscribe<Boolean>() {

			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				DBManager.updateClazzMembers(TApplication.getInstance().getClazzId(), clazzes, DateUtil.getTime4Millions());
				// No value is ever emitted, so onCompleted alone marks that the write finished.
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
			@Override
			public void onCompleted() {
				loginIM();
				DialogManager.getInstance().dismissNetLoadingView();
				initUserBean();
			}

			@Override
			public void onError(Throwable e) {
				DialogManager.getInstance().dismissNetLoadingView();
				ToastUtils.show(mContext, "加载班级错误，请稍后再试");
			}

			@Override
			public void onNext(Boolean bean) {

			}
		});
	}

	/**
	 * Saves mobileCode as the verification value, or saves null when it is empty. It then marks
	 * the login finished and opens MainActivity with SWITCH_CLASS_TYPE set to true. Last, it
	 * finishes this screen and identifies the user to Sensors analytics by uid.
	 */
	private void initUserBean() {
		if (!TextUtils.isEmpty(TApplication.getInstance().mobileCode)) {
			PreferencesHelper.getInstance().putVerification(TApplication.getInstance().mobileCode);
		} else {
			PreferencesHelper.getInstance().putVerification(null);
		}
		isLoginFinish = true;
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra(Config.SWITCH_CLASS_TYPE, true);
		startActivity(intent);
		finish();
		SensorsDataAPI.sharedInstance().login(TApplication.getInstance().getUid());
	}


	/**
	 * An already logged-in Ease session is logged out first, and the TIM login then runs from
	 * logoutCallBack. Otherwise the TIM login starts right away.
	 */
	private void loginIM() {
		if (F2fEaseHelper.getInstance().isLoggedIn()) {
			F2fEaseHelper.getInstance().logout(false,logoutCallBack);
		} else {
			String imLoginUsername = PreferencesHelper.getInstance().getImLoginUsername();
			loginTim(currentClass,currentUserBean, imLoginUsername,null);
		}
	}

	/**
	 * On success the TIM login proceeds just as it does when no Ease session existed.
	 */
	EMCallBack logoutCallBack = new EMCallBack() {
		@Override
		public void onSuccess() {
			String imLoginUsername = PreferencesHelper.getInstance().getImLoginUsername();
			loginTim(currentClass,currentUserBean, imLoginUsername,null);
		}

		@Override
		public void onProgress(int progress, String status) {

		}

		@Override
		public void onError(int code, String message) {
			// If logout fails, the dialog is dismissed and the TIM login is still attempted.
			DialogManager.getInstance().dismissNetLoadingView();
			String imLoginUsername = PreferencesHelper.getInstance().getImLoginUsername();
			loginTim(currentClass,currentUserBean, imLoginUsername,null);
		}
	};

	/**
	 * Called by the presenter when the token or member request fails.
	 */
	public void getLoadFail() {
		DialogManager.getInstance().dismissNetLoadingView();
		isLoginFinish = true;
	}

	/**
	 * Resumes JPush if it was stopped, then derives the class list from the users. A null or empty
	 * list does nothing further. With, say, three classes, the user and class lists go to
	 * SwitchClassActivity. With exactly one class, the user owning that class's userid is looked
	 * up and class login starts.
	 */
	public void loginSuccess(List<UserBean> userList) {
		Config.FROM_LOGIN_VIEW = true;
		if (JPushInterface.isPushStopped(this)) {
			JPushInterface.resumePush(this);
		}
		List<ClassEntity> clazzList = CommityUtils.getClzzListFromUserList(userList);
		if (clazzList == null || clazzList.isEmpty()) {
		} else if (clazzList.size() > 1) {
			Intent intent = new Intent(mContext, SwitchClassActivity.class);
			intent.putExtra("params1", (Serializable) userList);
			intent.putExtra("CLAZZS", (Serializable) clazzList);
			intent.putExtra("params2", true);
			startActivity(intent);
		} else {
			ClassEntity entity = clazzList.get(0);
			UserBean bean = CommityUtils.getClazzInUser(userList, entity.userid);
			initClassBginLogin(entity, bean);
		}
	}

	public void loginFaile() {
		isLoginFinish= true;
		DialogManager.getInstance().dismissNetLoadingView();
	}


	/**
	 * The current class and user are stored before the token request so the later callbacks can
	 * read them. Any pending Ease notification is cancelled first.
	 */
	public void initClassBginLogin(ClassEntity classEntity, UserBean userEntity) {
		currentClass = classEntity;
		currentUserBean = userEntity;
		DialogManager.getInstance().showNetLoadingView(mContext, "正在加载班级，请稍等...");
		if(F2fEaseHelper.getInstance().getNotifier()!=null) {
			F2fEaseHelper.getInstance().getNotifier().cancelNotificaton();
		}
		// userid is turned into a string by concatenation for the userId form field.
		getPresenter().getToken(classEntity.userid+"");
	}

	/**
	 * Picking the class that is already current (same identification as getClazzId) just closes
	 * this screen. Any other class reruns the full login.
	 */
	public void selectClazz(ClassEntity classEntity,UserBean userEntity) {
		if (TApplication.getInstance().getClazzId() == classEntity.identification) {
			finish();
		} else {
			initClassBginLogin(classEntity, userEntity);
		}
	}

	/**
	 * True whenever no login is in progress; set back to true on completion and on each failure
	 * path.
	 */
	protected boolean isLoginFinish = true;

	/**
	 * Only userEntity's imId and imSig and the app's TIM face URL are used. Both callbacks are
	 * empty, so the result does not change the flow.
	 */
	public void loginTim(ClassEntity classEntity, UserBean userEntity, String username, String password) {
		TimImUtils.INSTANCE.loginTim(userEntity.imId, userEntity.imSig, TApplication.getInstance().getTimUserFaceURL(null), new V2TIMCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String desc) {
			}
		});

	}

	/**
	 * After a successful Ease login, groups and conversations are loaded on the UI thread.
	 */
	public void EMlogin(ClassEntity classEntity, UserBean userEntity, String username, String password) {
		// login环信账号
		EMClient.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 获取默认会话
						EMClient.getInstance().groupManager().loadAllGroups();
						EMClient.getInstance().chatManager().loadAllConversations();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}


	/**
	 * Resolves the view only once and keeps the cached reference after that.
	 */
	protected void checkQuickLogin() {
		if (quickLogin == null) {
			quickLogin = (TextView) findViewById(R.id.account_quick_login);
		}
	}

}
