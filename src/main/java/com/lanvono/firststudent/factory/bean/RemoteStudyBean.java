package com.lanvono.firststudent.factory.bean;

/**
 * Remote study account of the class: remoteStudyStatus "YES" when open, the login for the
 * remote study app and where to download that app.
 */
public class RemoteStudyBean {

    public String remoteStudyStatus;
    public String username;
    public String password;
    public String plainPassword;
    public String tongxueAppDownloadUrl;
}
