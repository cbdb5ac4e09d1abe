/*
 * Shows a dialog that cannot be cancelled, where the user types a new password twice, and each
 * field has a checkbox that switches it between masked and plain text. onCreateView binds the
 * views and onActivityCreated, which runs later, attaches the listeners to them. Confirm hides the
 * keyboard, runs the checks in order, then locks the form and passes the password to the callback
 * given to setAction. The caller unlocks the form with resetStatus.
 */
package com.lanvono.face2facecommon.user

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.renlarel.utils.KeyBoardUtils
import com.renlarel.utils.StrUtils
import com.renlarel.utils.ToastUtils
import com.lanvono.face2facecommon.R

import rx.functions.Action1

class ResetPasswordDialog : DialogFragment() {

    private lateinit var password: EditText


    /**
     * toggles visibility of the password field
     */
    private lateinit var passwordSet: CheckBox


    /**
     * re password
     */
    private lateinit var rePassword: EditText


    /**
     * toggles visibility of the re password field
     */
    private lateinit var rePasswordSet: CheckBox

    private lateinit var confirm: TextView


    /**
     * called with the new password once it passes validation
     */
    private var action: Action1<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With canceled-on-touch-outside also turned off in onCreateDialog, neither the back key
        // nor an outside tap closes the dialog, so only code can dismiss it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val onCreateDialog = super.onCreateDialog(savedInstanceState)

        onCreateDialog.setCanceledOnTouchOutside(false)

        return onCreateDialog
    }

    override fun getTheme(): Int {
        return R.style.CustomProgressDialog_2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflating with a null parent means the root element's layout attributes from the XML
        // have no container to apply to.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_resetpassword, null)

        password = view.findViewById(R.id.password)
        passwordSet = view.findViewById(R.id.passwordSet)
        rePassword = view.findViewById(R.id.rePassword)
        rePasswordSet = view.findViewById(R.id.rePasswordSet)
        confirm = view.findViewById(R.id.confirm)

        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState);


        // When checked, the text is shown plainly; when unchecked, it is masked again.
        passwordSet.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }


        rePasswordSet.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                rePassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                rePassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        // Each check shows one toast and returns at the first failure, so only one message appears
        // per tap. For example, "abc" typed in both fields stops at the length check and never
        // reaches the match check.
        confirm.setOnClickListener {

            KeyBoardUtils.closeKeybord(password, context)
            KeyBoardUtils.closeKeybord(rePassword, context)

            val pas = password.text.toString()
            val rePas = rePassword.text.toString()

            if (TextUtils.isEmpty(pas)) {
                ToastUtils.showShort("密码为空")
                return@setOnClickListener
            }


            if (TextUtils.isEmpty(rePas)) {
                ToastUtils.showShort("确认密码为空")
                return@setOnClickListener
            }


            // A 7-character entry stops here, while 8 or more characters go on to
            // StrUtils.isPassword.
            if (pas.length < 8) {
                ToastUtils.showShort("密码长度必须大于等于8位")
                return@setOnClickListener
            }

            if (!StrUtils.isPassword(pas)) {
                ToastUtils.showShort("8-18位，包含数字和大小写字母")
                return@setOnClickListener
            }

            // Only the first field goes through the format checks, but a password that passes them
            // and equals the repeat implies the repeat passes too.
            if (pas != rePas) {
                ToastUtils.showShort("密码和确认密码不相同")
                return@setOnClickListener
            }

            // The form is locked before the callback runs, so repeated taps cannot send a second
            // request. If no action was set, the form stays locked.
            setStatusLoading()

            action?.call(pas)

        }

    }


    /**
     * This must be set before the user confirms, or the validated password goes nowhere. A later
     * call replaces the earlier callback.
     */
    fun setAction(action: Action1<String>) {
        this.action = action
    }

    /**
     * disables input while the password change is in progress
     */
    private fun setStatusLoading() {
        password.isEnabled = false
        rePassword.isEnabled = false
        passwordSet.isEnabled = false
        rePasswordSet.isEnabled = false

        confirm.isEnabled = false
        confirm.text = "正在修改..."
    }


    /**
     * The caller runs this after the change finishes or fails to unlock the fields and restore the
     * button label.
     */
    fun resetStatus() {
        password.isEnabled = true
        rePassword.isEnabled = true
        passwordSet.isEnabled = true
        rePasswordSet.isEnabled = true

        confirm.isEnabled = true
        confirm.text = "确认"
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing the callback stops the dialog from holding the caller after it is destroyed.
        action = null
    }
}
