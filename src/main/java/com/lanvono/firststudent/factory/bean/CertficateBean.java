package com.lanvono.firststudent.factory.bean;

/**
 * A certificate given to the user; its image is at certificateUrl.
 */
public class CertficateBean {

    public String certificateUrl;
}
