// Stand-in for the Aliyun OSS SDK (not served here): STS token credentials.
package com.alibaba.sdk.android.oss.common.auth;

/** The temporary key pair and token the backend hands out; the in-process store does not check them. */
public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
    }
}
