/*
 * Wraps the JVerification one-tap login SDK in three steps: initialization, a capability check
 * that fetches a number token with retries, and a login call that shows a customised authorization
 * page. Results reach callers through an Action2 whose first argument is one of the string codes
 * in the companion object and whose second is a message or a token. init must run first, because
 * checkVerifyEnable reports ERROR_INIT while the SDK is not initialized. loginAuth applies the UI
 * config and the lazily built LoginSettings before each call, and debug logging follows the shared
 * isDebug flag that init sets.
 */
package com.renlarel.utils

import android.content.Context

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.RequestCallback
import cn.jiguang.verifysdk.api.VerifyListener

import com.activeandroid.util.Log
import com.renlarel.base.BaseApplication

import rx.functions.Action2

class JVerificationUtils {
    /**
     * Built on the first read of loginSettings and reused for every later loginAuth call.
     */
    private var setting: LoginSettings? = null
    val LOG_TAG: String = javaClass.name
    private val netTimeOut = 5000
    /**
     * Decremented once for each failed getToken that is retried; once it reaches 0, the next
     * failure is reported as ERROR_TOKEN.
     */
    private var retryCount = 3
    fun init(mContext: Context, debug: Boolean) {
        // The flag lives in the companion object, so it applies to every instance and also to the
        // auth page event logging.
        isDebug = debug
        JVerificationInterface.setDebugMode(isDebug)
        JVerificationInterface.init(mContext, object : RequestCallback<String> {
            override fun onResult(code: Int, message: String) {
                log("init -> code = $code \n init -> msg = $message")
            }
        })
    }

    fun checkVerifyEnable(mContext: Context, callback: Action2<String, String>) {
        // Runs again on each retry, because a retry re-enters this whole method.
        JVerificationInterface.clearPreLoginCache()
        // Reports ERROR_INIT to the callback and returns when the SDK is not initialized.
        if (!JVerificationInterface.isInitSuccess()) {
            log("发现没有初始化 -> 初始化")
            callback.call(ERROR_INIT, "SDK 未初始化")
            return
        }
        // When the current network cannot do verification, the callback gets
        // ERROR_NET_AUTHENTICATION and no retry is attempted.
        if (!JVerificationInterface.checkVerifyEnable(mContext)) {
            callback.call(ERROR_NET_AUTHENTICATION, "网络环境不支持认证")
            log("网络环境不支持认证")
            return
        } else {
            // 调用取号接口
            JVerificationInterface.getToken(
                mContext,
                5000,
                VerifyListener { code, content, _ ->
                    log("getToken -> code = $code")
                    // 2000 表示取号成功，失败时重试
                    if (code != 2000) {
                        // Worked example: with retryCount at 3, four failing getToken results in a
                        // row cause three recursive calls (3 to 2 to 1 to 0) and then ERROR_TOKEN
                        // with the SDK's content text. Each retry also re-runs the init and
                        // network checks, and a success at any point gives SUCCESS with "1".
                        if (retryCount > 0) {
                            retryCount--
                            checkVerifyEnable(mContext, callback)
                        } else {
                            callback.call(ERROR_TOKEN, content)
                        }
                    } else {
                        callback.call(SUCCESS, "1")
                    }
                }
            )
        }
    }

    /**
     * 获取认证 loginToken
     *
     *
     * 一键登录功能服务端提交认证所需 loginToken
     *
     * @param callback 回调参数
     */
    fun loginAuth(mContext: Context, callback: Action2<String, String>) {
        // The custom UI is set before loginAuth, so the authorization page uses this app's layout
        // and logo.
        setVerificationUI(mContext)
        JVerificationInterface.loginAuth(mContext, loginSettings, VerifyListener { code, content, _ ->
            log("loginAuth -> code = $code")
            // Only 6000 counts as success. On success content is passed through as the login token;
            // otherwise it is passed as the error text.
            if (code == 6000) {
                callback.call(SUCCESS, content)
            } else {
                callback.call(ERROR_LOGINAUTH, content)
            }
        })
    }

    /**
     * Builds the settings on first use: an event listener that logs page events only in debug
     * mode, auto-finish turned on, and a timeout of netTimeOut (5000 ms).
     */
    val loginSettings: LoginSettings
        get() {
            if (setting == null) {
                setting = LoginSettings()
                if (setting != null) {
                    setting!!.setAuthPageEventListener(object : AuthPageEventListener {
                        override fun onEvent(cmd: Int, msg: String?) {
                            if (isDebug) {
                                log("cmd = $cmd \n msg = $msg")
                            }
                        }
                    })
                    // 设置 登录 Loading 的超时时间 单位:ms
                    setting!!.setAutoFinish(true)
                    setting!!.setTimeout(netTimeOut)
                }
            }
            return setting!!
        }

    fun setVerificationUI(mContext: Context) {
        val builder = JVerifyUIConfig.Builder()
            .setAuthBGImgPath("main_bg") //授权页背景图
            .setNavColor(-0x1) //导航栏背景色
            .setNavText("登录") //导航栏标题
            .setNavTextColor(-0x1000000) //导航栏标题颜色
            .setNavReturnImgPath("icon_sign_return") //导航栏返回按钮图标
            .setNavReturnBtnOffsetX(
                ScreenUtils.px2dip(
                    mContext,
                    14f
                )
            ) //导航栏返回按钮相对于原始位置的 x 轴偏移 单位 dp
            .setNavReturnBtnOffsetY(
                ScreenUtils.px2dip(
                    mContext,
                    14f
                )
            ) //导航栏返回按钮相对于原始位置的 Y 轴偏移 单位 dp
            .setLogoWidth(70) //logo宽度
            .setLogoHeight(70) //logo高度
            .setLogoHidden(false) //应用图标是否隐藏
            .setNumberColor(-0xcccccd) //设置手机号码字体颜色
            .setLogBtnText("一键登录") //设置登录按钮文字
            .setLogBtnTextColor(-0x1) //登录按钮文字颜色
            .setLogBtnHeight(
                50
            ) //设置登录按钮高度
            .setLogBtnImgPath(
                "icon_sign_button"
            ) //设置登录按钮图片
            .setAppPrivacyColor(0xff666666.toInt(), 0xFF0085D0.toInt()) //设置隐私条款颜色（基准色、高亮色）
            .setPrivacyCheckboxHidden(false) //隐私条款checkbox是否隐藏
            .setPrivacyState(true) //设置隐私条款checkbox选中状态
            .setUncheckedImgPath("umcsdk_uncheck_image") // 自定义未选中状态checkbox的样式图片
            .setCheckedImgPath("umcsdk_check_image") // 自定义选中状态checkbox的样式图片
            .setSloganTextColor(0xFF999999.toInt()) // slogan 文字颜色
            .setLogoOffsetY(50)
        // The logo choice reads the BaseApplication setting at call time, so it follows whatever
        // isStudentApp is when loginAuth runs.
        JVerificationInterface.setCustomUIWithConfig(
            builder.setLogoImgPath(
                if (BaseApplication.getInstance().appSettingOption.isStudentApp) "ic_logo_stu" else "ic_logo_manager"
            ) // logo图片
                .setNumFieldOffsetY(170) // 手机号栏参照状态栏下边缘的 Y 偏移 单位dp
                .setSloganOffsetY(230) // slogan 的 Y 偏移 单位dp
                .setLogBtnOffsetY(254) //登录按钮距离顶部距离
                .setNumberSize(18)
                .setNavTransparent(false)
                .setPrivacyOffsetY(30)
                .build()
        )
    }

    /**
     * Writes only while the shared isDebug flag is true; otherwise the message is discarded.
     */
    fun log(content: String) {
        if (isDebug) {
            Log.d(LOG_TAG, content)
        }
    }

    companion object {
        var isDebug = false
        /**
         * Created lazily by getInstance. get is synchronized, so concurrent first calls create
         * only one instance.
         */
        private var instance: JVerificationUtils? = null
        private fun setInstance(utils: JVerificationUtils) {
            instance = utils
        }

        private fun getInstance(): JVerificationUtils? {
            if (instance == null) {
                instance = JVerificationUtils()
            }
            return instance
        }

        @Synchronized
        fun get(): JVerificationUtils {
            return getInstance()!!
        }

        /**
         * These are the result codes passed as the first Action2 argument; callers compare these
         * strings, not the SDK's numeric codes.
         */
        const val SUCCESS = "0"

        const val ERROR_INIT = "1"

        /*当前网络环境不支持认证*/
        const val ERROR_NET_AUTHENTICATION = "2"

        /*获取 token 失败*/
        const val ERROR_TOKEN = "3"

        /*预取号失败*/
        const val ERROR_PRELOGIN = "4"

        /*拉起授权页失败*/
        const val ERROR_LOGINAUTH = "5"
    }
}
