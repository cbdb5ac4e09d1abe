package com.renlarel.factory.bean;

/**
 * Privacy policy info from the server.
 */
public class PolicyResult {

    private String privacyPolicyUrl;

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
