package com.renlarel.rtm;

/**
 * Result of a call to the channel layer, given on the main thread.
 */
public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    /**
     * errorCode: 101 the IM is not initialised, 102 not logged in, 1 any other failure.
     */
    void onFailure(int errorCode, String errorDesc);
}
