package com.renlarel.factory.bean;

/**
 * Newest app version offered by the server.
 */
public class VersionInfo {

    /** Version code, compared with the installed one. */
    private int iVersion;
    /** Version name shown, e.g. 3.2.0. */
    private String version;
    private String description;
    /** Update type; "free" lets the user close the update dialog. */
    private String type;
    private String downloadUrl;

    public int getiVersion() {
        return iVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
