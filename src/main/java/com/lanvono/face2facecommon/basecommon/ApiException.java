/*
 * Unchecked exception for API failures, built either from a ready message or from a numeric result
 * code mapped to user-facing text.
 */
package com.lanvono.face2facecommon.basecommon;

/**
 * 自定义异常处理类
 */

public class ApiException extends RuntimeException{

    /**用户不存在**/
    public static final int USER_NOT_EXIST = 100;
    /**密码错误**/
    public static final int WRONG_PASSWORD = 101;

    public ApiException(int resultCode){
        this(getApiExceptionMessage(resultCode));
    }

    public ApiException(String detailMessage){
        super(detailMessage);
    }

    /**
     * 根据错误码转换成给用户看的错误信息
     * @param code 错误码
     * @return 错误信息
     */
    private static String getApiExceptionMessage(int code){
        String message = "";
        // Codes other than 100 and 101 get the generic unknown-error text. Only the message is
        // kept in the exception, not the code.
        switch (code){
            case USER_NOT_EXIST:
                message = "该用户不存在";
                break;
            case WRONG_PASSWORD:
                message = "密码错误";
                break;
            default:
                message = "未知错误";
                break;
        }
        return message;
    }

}
