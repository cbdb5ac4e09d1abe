/*
 * Owns the network requests behind login, class switching, tokens, class members, version checks
 * and privacy policy. onCreate registers each request under an integer id with restartableFirst,
 * pairing a factory that reads a body field with success and error handlers that call back into
 * the activity. Each public method first builds its body into a field and then calls start(id), so
 * the factory reads the body built most recently. accountLoginBody is shared by the plain and
 * encrypted account logins, and mobileLoginBody by the code and quick logins. Login results flow
 * to loginSuccess, the token to getTokenSucess and the members to loadClazzMemberListSucess.
 */
package com.lanvono.firststudent.business.user;

import android.content.Intent;
import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.BrowserActivity;
import com.renlarel.base.CacheAble;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.ClazzMemberBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.PolicyResult;
import com.renlarel.factory.bean.UserListBean;
import com.renlarel.factory.bean.VersionInfo;
import com.renlarel.utils.CountDownTimeUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.utils.RsaTools;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;

public class TokenToMemberToEasechatPresenter<P extends TokenToMemberToEasechatActivity> extends BasePresenter<TokenToMemberToEasechatActivity> {
	/**
	 * Ids passed to restartableFirst and start. Every registered id has a distinct value.
	 */
	final int REQUEST_TOKEN = 1111;
	final int ACCOUNT_LOGIN = 1;
	final int REQUEST_CLASSMEMBER = 9999;
	final int REQUEST_CLASSMEMBER_LIST = 10;
	final int GETCODE = 2;
	final int MOBILE_LOGIN = 3;
	final int CLAZZLIST = 4;
	private static final int REQUEST_VERSION = 5;
	final int ACCOUNT_LOGIN_ENCRYPTED = 6;
	public final int REQUEST_POLICY_INFO=13;

	private MultipartBody classMemberBody;
	/**
	 * Each body is overwritten by its builder method right before start and read by the matching
	 * factory when the request runs.
	 */
	private MultipartBody getCodeRequest;
	private MultipartBody accountLoginBody;
	private MultipartBody mobileLoginBody;
	private MultipartBody clazzListBody;
	private MultipartBody tokenBody;
	/**
	 * Built by signForm from the version map, unlike the multipart bodies.
	 */
	private FormBody mMembersBody;

	/**
	 * Chooses the target of verificationQuickLogin: true sends MOBILE_LOGIN, and the default false
	 * sends ACCOUNT_LOGIN.
	 */
	public boolean fromMoblieLogin=false;

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		restartableFirst(GETCODE, new Func0<Observable<OpenResponse>>() {
			@Override
			public Observable<OpenResponse> call() {
				return TApplication.getServerAPI().getSmsCode(getCodeRequest);
			}
		}, new NetCompleteBack<TokenToMemberToEasechatActivity>() {
			@Override
			public void onComplete(final TokenToMemberToEasechatActivity v, OpenResponse openResponse) {
				// On success the toast and dismissal run before the countdown, and each tick's
				// second is forwarded to timeCountDown.
				v.showToast("已发送验证码,请注意接收");
				DialogManager.getInstance().dismissNetLoadingView();
				CountDownTimeUtil.start(new Action1<Integer>() {
					@Override
					public void call(Integer second) {
						v.timeCountDown(second);
					}
				});

			}
		}, new BaseToastNetError<TokenToMemberToEasechatActivity>() {
			@Override
			public void call(TokenToMemberToEasechatActivity activity, Throwable throwable) {
				super.call(activity, throwable);
				// After the base error handling, loginFaile resets isLoginFinish and dismisses the
				// dialog.
				activity.loginFaile();
			}
		});
		restartableFirst(MOBILE_LOGIN, new Func0<Observable<OpenResponse<UserListBean>>>() {
			@Override
			public Observable<OpenResponse<UserListBean>> call() {
				return (Observable<OpenResponse<UserListBean>>) HttpMethods.getInstance().getCommonServerAPI().login(mobileLoginBody);
			}
		}, new NetCallBack<TokenToMemberToEasechatActivity, UserListBean>() {
			@Override
			public void call(TokenToMemberToEasechatActivity view, OpenResponse response) {
				super.call(view, response);
				// Runs after the base handling. A status of 210 casts the view to
				// MobileLoginActivity and shows its dialog.
				if (response.getStatus() == 210) {
					((MobileLoginActivity) view).showDialog();
				}
			}

			@Override
			public void callBack(TokenToMemberToEasechatActivity v, UserListBean bean) {
				// A null bean only shows a toast; loginFaile is not called on this path.
				if (bean != null) {
					v.loginSuccess(bean.getUserClazzList());
				} else {
					ToastUtils.showShort("登录失败");
				}
			}

			@Override
			public void callBackServerError(TokenToMemberToEasechatActivity v, OpenResponse response) {
				v.loginFaile();
			}
		}, new BaseToastNetError<TokenToMemberToEasechatActivity>() {
			@Override
			public void call(TokenToMemberToEasechatActivity activity, Throwable throwable) {
				super.call(activity, throwable);
				activity.loginFaile();
			}
		});
		// Same handling as MOBILE_LOGIN, but without the status-210 check.
		restartableFirst(ACCOUNT_LOGIN, new Func0<Observable<OpenResponse<UserListBean>>>() {
			@Override
			public Observable<OpenResponse<UserListBean>> call() {
				return (Observable<OpenResponse<UserListBean>>) HttpMethods.getInstance().getCommonServerAPI().login(accountLoginBody);

			}
		}, new NetCallBack<TokenToMemberToEasechatActivity, UserListBean>() {
			@Override
			public void callBack(TokenToMemberToEasechatActivity v, UserListBean bean) {
				if (bean != null) {
					v.loginSuccess(bean.getUserClazzList());
				} else {
					ToastUtils.showShort("登录失败");
				}
			}

			@Override
			public void callBackServerError(TokenToMemberToEasechatActivity v, OpenResponse response) {
				v.loginFaile();
			}
		}, new BaseToastNetError<TokenToMemberToEasechatActivity>() {
			@Override
			public void call(TokenToMemberToEasechatActivity activity, Throwable throwable) {
				super.call(activity, throwable);
				activity.loginFaile();
			}
		});

		/**
		 * 获取班级成员
		 */
		restartableFirst(REQUEST_CLASSMEMBER_LIST, new Func0<Observable<OpenResponse<ClazzMemberBean>>>() {
			@Override
			public Observable<OpenResponse<ClazzMemberBean>> call() {
				return TApplication.getServerAPI().getClazzMembers(mMembersBody);
			}
		}, new NetCallBack<TokenToMemberToEasechatActivity, ClazzMemberBean>() {
			@Override
			public void callBack(TokenToMemberToEasechatActivity v, ClazzMemberBean bean) {
				// A successful member response starts the database write, IM login and navigation
				// in the activity.
				v.loadClazzMemberListSucess(bean);
			}

			@Override
			public void callBackServerError(TokenToMemberToEasechatActivity v, OpenResponse response) {
				// getLoadFail runs after the base server-error handling and resets the login
				// state.
				super.callBackServerError(v, response);
				v.getLoadFail();
			}
		}, new BaseToastNetError<TokenToMemberToEasechatActivity>() {
			@Override
			public void call(TokenToMemberToEasechatActivity presenterV, Throwable throwable) {
				// A network failure ends the login state and shows a toast with error code 804. A
				// server error on this request also ends the login state.
				super.call(presenterV, throwable);
				presenterV.getLoadFail();
				ToastUtils.showShort("获取成员(错误-804)");

			}
		});

		/**
		 * 获取token
		 */
		restartableFirst(REQUEST_TOKEN, new Func0<Observable<OpenResponse<String>>>() {
			@Override
			public Observable<OpenResponse<String>> call() {
				return TApplication.getServerAPI().getToken(tokenBody);
			}
		}, new NetCallBack<TokenToMemberToEasechatActivity, String>() {
			@Override
			public void callBack(TokenToMemberToEasechatActivity presenterV, String token) {
				// The token continues the chain, because getTokenSucess immediately calls
				// getClassMembers.
				presenterV.getTokenSucess(token);
			}
		}, new BaseToastNetError<TokenToMemberToEasechatActivity>() {
			@Override
			public void call(TokenToMemberToEasechatActivity mPresenter, Throwable throwable) {
				super.call(mPresenter, throwable);
				// A token failure dismisses the dialog and marks the login finished.
				mPresenter.getLoadFail();
			}
		});
		// 切换班级
		restartableFirst(CLAZZLIST, new Func0<Observable<OpenResponse<UserListBean>>>() {
			@Override
			public Observable<OpenResponse<UserListBean>> call() {
				return (Observable<OpenResponse<UserListBean>>) HttpMethods.getInstance().getCommonServerAPI().switchClass(clazzListBody);
			}
		}, new NetCallBack<TokenToMemberToEasechatActivity, UserListBean>() {

			@Override
			public void callBack(TokenToMemberToEasechatActivity v, UserListBean bean) {
				if(bean!=null){
					// A null bean dismisses the dialog and shows an empty-data toast instead.
					v.loadClazzListSucess(bean.getUserClazzList());
				}else {
					DialogManager.getInstance().dismissNetLoadingView();
					ToastUtils.showShort("数据为空");
				}
			}
		}, new BaseToastNetError<TokenToMemberToEasechatActivity>(), CacheAble.CacheType.After, new Action2<TokenToMemberToEasechatActivity, OpenResponse>() {
			@Override
			public void call(TokenToMemberToEasechatActivity v, OpenResponse response) {
				DialogManager.getInstance().dismissNetLoadingView();
				try {
					UserListBean bean = (UserListBean) response.parseBean(UserListBean.class);
					if(bean!=null){
						v.loadClazzListSucess(bean.getUserClazzList());
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		restartableFirst(REQUEST_VERSION, new Func0<Observable<OpenResponse<VersionInfo>>>() {
			@Override
			public Observable<OpenResponse<VersionInfo>> call() {
				return TApplication.getServerAPI().checkVersion();
			}
		}, new NetCallBack<TokenToMemberToEasechatActivity, VersionInfo>() {
			@Override
			public void callBack(TokenToMemberToEasechatActivity v, VersionInfo bean) {
				// Only a strictly newer server version prompts. For example, server 42 against app
				// 41 calls onNewVersion, while 41 against 41 returns. Errors here are swallowed
				// without calling the base handler.
				if (bean == null || bean.getiVersion() <= TApplication.getInstance().getVersionCode()) {
					return;
				}
				((MobileLoginActivity) v).onNewVersion(bean.getDescription(), bean.getType(), bean.getDownloadUrl(), bean.getVersion());
			}
		}, new BaseToastNetError<TokenToMemberToEasechatActivity>() {
			@Override
			public void call(TokenToMemberToEasechatActivity v, Throwable throwable) {
			}
		});

		restartableFirst(ACCOUNT_LOGIN_ENCRYPTED, new Func0<Observable<OpenResponse<UserListBean>>>() {
			@Override
			public Observable<OpenResponse<UserListBean>> call() {
				// Reuses accountLoginBody, which accountEncryptedLogin fills with an RSA-encrypted
				// password.
				return (Observable<OpenResponse<UserListBean>>) HttpMethods.getInstance().getCommonServerAPI().loginEncrypted(accountLoginBody);
			}
		}, new NetCallBack<TokenToMemberToEasechatActivity, UserListBean>() {
			@Override
			public void callBack(TokenToMemberToEasechatActivity v, UserListBean bean) {
				if (bean != null) {
					// Only this login path stores the IM app id, and it does so before
					// loginSuccess runs.
					PreferencesHelper.getInstance().putImAppId(bean.getImAppId());
					v.loginSuccess(bean.getUserClazzList());
				} else {
					ToastUtils.showShort("登录失败");
				}
			}
		}, new BaseToastNetError<TokenToMemberToEasechatActivity>() {
			@Override
			public void call(TokenToMemberToEasechatActivity activity, Throwable throwable) {
				super.call(activity, throwable);
				activity.loginFaile();
			}
		});

		restartableFirst(REQUEST_POLICY_INFO, new Func0<Observable<OpenResponse<PolicyResult>>>() {
			@Override
			public Observable<OpenResponse<PolicyResult>> call() {
				return HttpMethods.getInstance().getCommonServerAPI().policyNewCheck();
			}
		}, new NetCallBack<TokenToMemberToEasechatActivity, PolicyResult>() {
			@Override
			public void callBack(TokenToMemberToEasechatActivity v, PolicyResult bean) {
				if (bean == null) return;
				// The privacy policy URL goes out as params1 and the title as params2. A null
				// result opens nothing.
				Intent intent  = new Intent(v, BrowserActivity.class);
				intent.putExtra("params1",bean.getPrivacyPolicyUrl());
				intent.putExtra("params2","详情");
				v.startActivity(intent);
			}
		}, new BaseToastNetError<TokenToMemberToEasechatActivity>());

	}


	public void getClazzList(String uid, String token) {
		// Uses a fresh builder rather than getBuilder(), so only uid and token are sent.
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.addFormDataPart("uid", uid);
		builder.addFormDataPart("token", token);
		clazzListBody = builder.build();
		start(CLAZZLIST);
	}

	public void getCode(String phone) {
		MultipartBody.Builder builder = getBuilder();
		builder.addFormDataPart("phone", phone);
		builder.addFormDataPart("type", "2");
		getCodeRequest = builder.build();
		start(GETCODE);
	}

	public void verificationLogin(String phone, String code) {
		MultipartBody.Builder builder = getBuilder();
		builder.addFormDataPart("phone", phone);
		builder.addFormDataPart("verification", code);
		mobileLoginBody = builder.build();
		start(MOBILE_LOGIN);
	}

	public void accountlogin(String name, String psw) {
		MultipartBody.Builder builder = getBuilder();
		builder.addFormDataPart("username", name);
		builder.addFormDataPart("password", psw);
		accountLoginBody = builder.build();
		start(ACCOUNT_LOGIN);
	}

	/**
	 * The body carries loginToken on top of the getBuilder parts, and it replaces the mobile or
	 * account body depending on fromMoblieLogin.
	 */
	public void verificationQuickLogin(String code) {
		MultipartBody.Builder builder = getBuilder();
		builder.addFormDataPart("loginToken", code);
		if (fromMoblieLogin) {
			mobileLoginBody = builder.build();
			start(MOBILE_LOGIN);
		} else {
			accountLoginBody = builder.build();
			start(ACCOUNT_LOGIN);
		}
	}

	public void getToken(String uid) {
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// The token request sends only userId; the result reaches getTokenSucess.
		builder.addFormDataPart("userId", uid);
		tokenBody = builder.build();
		start(REQUEST_TOKEN);
	}

	public void getClassMembers(String version) {
		HashMap<String, String> builder = new HashMap<>();
		builder.put("version", version);
		// The version map is signed into mMembersBody before the member request starts.
		mMembersBody = signForm(builder);
		start(REQUEST_CLASSMEMBER_LIST);
	}

	public void getVersion() {
		start(REQUEST_VERSION);
	}

	public void accountEncryptedLogin(String name, String psw) {
		MultipartBody.Builder builder = getBuilder();
		builder.addFormDataPart("username", name);
		// The password is encrypted with RsaTools.encryptRSA, and the body is sent under
		// ACCOUNT_LOGIN_ENCRYPTED.
		builder.addFormDataPart("encryptedPassword", RsaTools.encryptRSA(psw));
		accountLoginBody = builder.build();
		start(ACCOUNT_LOGIN_ENCRYPTED);
	}

	public void policyInfo(){
		start(REQUEST_POLICY_INFO);
	}

}
