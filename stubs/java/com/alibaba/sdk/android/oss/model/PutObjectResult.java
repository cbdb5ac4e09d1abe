// Stand-in for the Aliyun OSS SDK (not served here): answer to an upload.
package com.alibaba.sdk.android.oss.model;

/** A stored upload; callers build the object's URL from the bucket domain and the request's key. */
public class PutObjectResult {
}
