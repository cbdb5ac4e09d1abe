// Stand-in for the Aliyun OSS SDK (not served here): removal of one object.
package com.alibaba.sdk.android.oss.model;

public class DeleteObjectRequest {
    private final String bucketName;
    private final String objectKey;

    public DeleteObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
