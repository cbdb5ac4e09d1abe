/*
 * Builds request bodies for network calls. Multipart bodies carry the caller's fields plus uid,
 * token and clazzId from the app settings when each is non-empty. Form bodies are signed by the
 * HttpMethods singleton.
 */
package com.lanvono.face2facecommon;

import android.text.TextUtils;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.MPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

public class CommonPresenter<View> extends MPresenter<View> {

    @Override
    public MultipartBody.Builder getBuilder(HashMap<String, String> map) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (null != map && map.size() > 0) {
            for (String key : map.keySet()) {
                if (map.get(key) == null) {
                    // Null values are skipped, so a key mapped to null sends no part at all.
                    continue;
                }
                builder.addFormDataPart(key, map.get(key));
            }

        } else {
            // Adds an empty part so the body always has a part, because OkHttp will not build a
            // multipart body with zero parts and the settings below may add nothing.
            builder.addFormDataPart("", "");
        }

        BaseApplication.AppSettingOption appSettingOption = BaseApplication.getInstance().getAppSettingOption();
        if(null == appSettingOption){
            // Without app settings, only the caller's fields (or the empty part) are sent.
            return  builder;
        }
        if(!TextUtils.isEmpty(appSettingOption.getUid())){
            builder.addFormDataPart("uid", appSettingOption.getUid());
        }

        if(!TextUtils.isEmpty(appSettingOption.getToken())){
            builder.addFormDataPart("token", appSettingOption.getToken());
        }

        if(!TextUtils.isEmpty(appSettingOption.getClassId())){
            builder.addFormDataPart("clazzId", appSettingOption.getClassId());
        }
        return  builder;
    }

    @Override
    public MultipartBody.Builder getBuilder() {
        return getBuilder(null);
    }

    @Override
    public FormBody signForm(HashMap<String, String> map){
        if (null == map) {
            // A null map is replaced with an empty one so HttpMethods.signForm is never handed
            // null.
            map = new HashMap<>();
        }
        return HttpMethods.getInstance().signForm(map);
    }
    
}
