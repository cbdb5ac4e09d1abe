// Stand-in for the Aliyun OSS SDK (not served here): a failure on the client side.
package com.alibaba.sdk.android.oss;

/** The upload or delete failed before reaching the store, e.g. the file could not be read. */
public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
