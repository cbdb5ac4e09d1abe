package com.lanvono.face2facecommon.entity;

/**
 * Temporary OSS upload credentials handed out by the backend for one business type. An uploaded
 * object's public URL is urlDomain followed by its object key.
 */
public class OSSInfoBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;
    private String bucketName;
    /** Ends with "/", so the object key is appended directly. */
    private String urlDomain;
    /** Folder of this type's objects in the bucket, e.g. "avatar/". */
    private String path;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getUrlDomain() {
        return urlDomain;
    }

    public String getPath() {
        return path;
    }
}
