/*
 * Checked exception whose message is the validation text shown to the user.
 */
package com.renlarel.utils;

/**
 * 输入校验失败，message 为提示给用户的文字
 */
public class InputNullException extends Exception {

    public InputNullException(String message) {
        super(message);
    }
}
