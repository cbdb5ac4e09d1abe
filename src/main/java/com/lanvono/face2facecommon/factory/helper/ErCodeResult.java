/*
 * Response model holding the two QR code image URLs, one for students and one for managers, read
 * by ErCodeActivity after a successful request.
 */
package com.lanvono.face2facecommon.factory.helper;

public class ErCodeResult {
    private String ttManagerQrcodeUrl;
    private String ttStudentQrcodeUrl;
    public String getTtManagerQrcodeUrl() {
        return ttManagerQrcodeUrl;
    }

    public void setTtManagerQrcodeUrl(String ttManagerQrcodeUrl) {
        this.ttManagerQrcodeUrl = ttManagerQrcodeUrl;
    }

    public String getTtStudentQrcodeUrl() {
        return ttStudentQrcodeUrl;
    }

    public void setTtStudentQrcodeUrl(String ttStudentQrcodeUrl) {
        this.ttStudentQrcodeUrl = ttStudentQrcodeUrl;
    }

}
