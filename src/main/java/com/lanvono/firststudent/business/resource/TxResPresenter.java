/*
 * Presenter for TxResActivity. getList builds a multipart body from an empty map via getBuilder,
 * stores it in body and starts request id REQUEST_REGIST.
 */
package com.lanvono.firststudent.business.resource;

import android.os.Bundle;

import com.lanvono.firststudent.business.baseandcommon.BasePresenter;

import java.util.HashMap;

import okhttp3.MultipartBody;

public class TxResPresenter extends BasePresenter<TxResActivity> {
    private MultipartBody body;
    public final int REQUEST_REGIST = 2;
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

    }

    public void getList(){
        HashMap<String, String> map = new HashMap<>();
        MultipartBody.Builder builder = getBuilder(map);
        body = builder.build();
        start(REQUEST_REGIST);
    }
}
