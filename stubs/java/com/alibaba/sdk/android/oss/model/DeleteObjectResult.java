// Stand-in for the Aliyun OSS SDK (not served here): answer to a removal.
package com.alibaba.sdk.android.oss.model;

/** The object is gone (deleting a missing object succeeds too, as on OSS). */
public class DeleteObjectResult {
}
