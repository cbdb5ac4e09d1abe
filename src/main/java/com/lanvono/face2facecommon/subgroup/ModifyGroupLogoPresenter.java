/*
 * Saves a new group logo URL on the server through a restartable request registered in onCreate.
 * upLoadAvatar fills the shared mRequest and then starts that request. The request factory reads
 * the user id, token and class id from preferences and sends mRequest. On success the returned
 * ModifyGroupMsg goes to the activity's uploadAvatarSucess, and errors go to BaseToastNetError.
 */
package com.lanvono.face2facecommon.subgroup;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.PreferencesUtils;
import com.lanvono.face2facecommon.ImgCommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.group.GroupRequest;
import com.lanvono.face2facecommon.factory.subgroup.ModifyGroupMsg;

import rx.Observable;
import rx.functions.Func0;

public class ModifyGroupLogoPresenter extends ImgCommonPresenter<ModifyGroupLogoActivity> {
    /**
     * The id that ties the onCreate registration to start in upLoadAvatar.
     */
    public static final int REQUEST_UPLOADAVATAR = 2;
    /**
     * Written by upLoadAvatar before start and read when the request is built, so it must be set
     * before the request starts.
     */
    private GroupRequest mRequest;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        restartableFirst(REQUEST_UPLOADAVATAR, new Func0<Observable<OpenResponse<ModifyGroupMsg>>>() {
            @Override
            public Observable<OpenResponse<ModifyGroupMsg>> call() {
                String userId = String.valueOf(PreferencesUtils.getInstance().getUserId());
                String token = PreferencesUtils.getInstance().getToken();
                String clazzId = String.valueOf(PreferencesUtils.getInstance().getClazzId());
                // The ids are turned into strings and parsed back to long; Long.parseLong throws
                // NumberFormatException if a stored value is not numeric.
                return HttpMethods.getInstance().getCommonServerAPI().saveGroupLogo(Long.parseLong(userId), token, Long.parseLong(clazzId), mRequest);
            }
        }, new NetCallBack<ModifyGroupLogoActivity, ModifyGroupMsg>() {
            @Override
            public void callBack(ModifyGroupLogoActivity modifyGroupLogoActivity, ModifyGroupMsg data) {
                modifyGroupLogoActivity.uploadAvatarSucess(data);
            }
        }, new BaseToastNetError());


    }

    public void upLoadAvatar(String groupId, String avatarUrl) {
        mRequest = new GroupRequest();
        mRequest.setGroupId(groupId);
        mRequest.setLogo(avatarUrl);
        // The same uploaded URL is saved as both the logo and the mini logo.
        mRequest.setMiniLogo(avatarUrl);
        start(REQUEST_UPLOADAVATAR);
    }
}
