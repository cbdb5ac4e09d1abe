// Stand-in for the Aliyun OSS SDK (not served here): source of the access credentials.
package com.alibaba.sdk.android.oss.common.auth;

/** Credentials are not checked by the in-process store; this only types what the client is given. */
public interface OSSCredentialProvider {
}
