// Stand-in for the Aliyun OSS SDK (not served here): an error answer of the store.
package com.alibaba.sdk.android.oss;

/** The store refused the request. The in-process store never does, so this is only a type here. */
public class ServiceException extends Exception {
}
