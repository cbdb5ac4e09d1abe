/*
 * Sends a leave application to the server, either as a new request or as an edit of an existing
 * one, and supplies helpers for the leave form. onCreate registers two restartable requests whose
 * factories read the shared mRequest field when they run, so createLeave must fill mRequest before
 * it calls start with the matching id. On success both paths clear the image picker and the
 * compressed files, hand the returned LeaveBean to the activity and ask it to delete its cache. On
 * error they show the base toast and dismiss the loading dialog. getAlreadyImgs seeds the picker
 * with images already on the server and records their ids for getNetImageIds.
 */
package com.lanvono.firststudent.business.leave;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.PictureCompressUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.face2facecommon.factory.leave.LeaveRequest;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.SendImgPresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/**
 * Description :请假
 */
public class CreateLeavePresenter extends SendImgPresenter<CreateLeaveActivity> {
    private String TAG = "CreateLeavePresenter";
    /**
     * Ids passed to start(); each selects one of the two requests registered in onCreate.
     */
    public final int REQUEST_CREATE = 2;
    public final int REQUEST_EDIT = 3;
    /**
     * Built by createLeave and read only when a registered factory runs, so it holds the most
     * recently submitted form.
     */
    private LeaveRequest mRequest;
    /**
     * Identifiers of server-side images, rebuilt on each getAlreadyImgs call; null until that
     * first call.
     */
    private List<String> netImageIds;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_CREATE, new Func0<Observable<OpenResponse<LeaveBean>>>() {
            @Override
            public Observable<OpenResponse<LeaveBean>> call() {
                BaseApplication.AppSettingOption setting = BaseApplication.getInstance().getAppSettingOption();
                String uid = setting.getUid();
                String token = setting.getToken();
                String classId = setting.getClassId();
                // Long.parseLong throws NumberFormatException when the stored uid or classId is
                // null or not a number.
                return HttpMethods.getInstance(true).getCommonServerAPI().createLeave(Long.parseLong(uid), token, Long.parseLong(classId), mRequest);
            }
        }, new NetCallBack<CreateLeaveActivity, LeaveBean>() {
            @Override
            public void callBack(CreateLeaveActivity activity, LeaveBean o) {
                LogUtil.i(TAG, "callBack = ");
                // Picker selection and compressed files are cleared before the activity is
                // notified, so the next form starts with no leftover images.
                ImagePicker.getInstance().clear();
                PictureCompressUtils.clearCompressFilse();
                activity.onSucceed(o);
                activity.deleteCache();
            }
        }, new BaseToastNetError<CreateLeaveActivity>() {
            @Override
            public void call(CreateLeaveActivity activity, Throwable throwable) {
                super.call(activity, throwable);
                DialogManager.getInstance().dismissNetLoadingView();
            }
        });
        restartableFirst(REQUEST_EDIT, new Func0<Observable<OpenResponse<LeaveBean>>>() {
            @Override
            public Observable<OpenResponse<LeaveBean>> call() {
                BaseApplication.AppSettingOption setting = BaseApplication.getInstance().getAppSettingOption();
                String uid = setting.getUid();
                String token = setting.getToken();
                String classId = setting.getClassId();
                // Same as the create factory except that it calls editLeave; mRequest carries the
                // id that createLeave set.
                return HttpMethods.getInstance(true).getCommonServerAPI().editLeave(Long.parseLong(uid), token, Long.parseLong(classId), mRequest);
            }
        }, new NetCallBack<CreateLeaveActivity, LeaveBean>() {
            @Override
            public void callBack(CreateLeaveActivity activity, LeaveBean o) {
                LogUtil.i(TAG, "callBack = ");
                ImagePicker.getInstance().clear();
                PictureCompressUtils.clearCompressFilse();
                activity.onSucceed(o);
                activity.deleteCache();
            }
        }, new BaseToastNetError<CreateLeaveActivity>() {
            @Override
            public void call(CreateLeaveActivity activity, Throwable throwable) {
                super.call(activity, throwable);
                DialogManager.getInstance().dismissNetLoadingView();
            }
        });

    }


    /**
     * Labels come in the order of the day, am and pm strings; getSpaceType maps these same strings
     * back to codes.
     */
    public List<String> getSpaceList() {
        List<String> list = new ArrayList<>();
        Resources resources = TApplication.getInstance().getResources();
        list.add(resources.getString(R.string.day));
        list.add(resources.getString(R.string.am));
        list.add(resources.getString(R.string.pm));
        return list;
    }

    /**
     * Maps a label from getSpaceList to a time-type code: the am string gives "AM", the pm string
     * gives "PM", and anything else, including null or the day string, gives "DAY".
     */
    public String getSpaceType(String value) {
        String space = "DAY";
        Resources resources = TApplication.getInstance().getResources();
        if (resources.getString(R.string.am).equals(value)) {
            space = "AM";
        } else if (resources.getString(R.string.pm).equals(value)) {
            space = "PM";
        }
        return space;
    }

    public void createLeave(int id, long leaveId, String beginDate, String endDate, String space, String content, ArrayList<ImageItem> pictureList, List<String> deletePictureIdList) {
        mRequest = new LeaveRequest();
        mRequest.setBeginDate(beginDate);
        mRequest.setEndDate(endDate);
        mRequest.setTimeType(space);
        mRequest.setContent(content);
        mRequest.setPictureList(pictureList);
        mRequest.setDeletePictureIdList(deletePictureIdList);
        // Either id being zero means a new leave, so id 7 with leaveId 0 still creates; only two
        // non-zero ids take the edit path, which also stamps leaveId on the request.
        if (id == 0 || leaveId == 0) {
            start(REQUEST_CREATE);
        } else {
            mRequest.setId(leaveId);
            start(REQUEST_EDIT);
        }
    }

    @Override
    public void checkImgHeightAndWidth(ImageItem imageItem) {
        // Reads dimensions only for an item with a compressed file and a missing width or height;
        // inJustDecodeBounds makes decodeFile read just the header without allocating pixels, and
        // if decoding fails the out fields hold -1.
        if (!TextUtils.isEmpty(imageItem.compressUrl)) {
            if (imageItem.height == 0 || imageItem.width == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageItem.compressUrl, options);
                imageItem.height = options.outHeight;
                imageItem.width = options.outWidth;
            }
        }
    }

    public List<String> getNetImageIds() {
        // Before getAlreadyImgs has run, this returns a new empty list that is not stored in the
        // field.
        return netImageIds == null ? new ArrayList<String>() : netImageIds;
    }

    /**
     * Turns server images into picker items: each gets its URL as path, the marker mime type "net"
     * and its identification as name, and is registered in the picker at the same index it has in
     * the input. A null or empty input gives an empty result and an empty netImageIds.
     */
    public List<ImageItem> getAlreadyImgs(List<ImageInfo> imageInfos, ImagePicker imagePicker) {
        netImageIds = new ArrayList<>();
        ArrayList<ImageItem> mAlreadyImgs = new ArrayList<>();//保存已经选择了的数据
        if (imageInfos != null && imageInfos.size() > 0) {
            for (int i = 0; i < imageInfos.size(); i++) {
                final ImageInfo imageInfo = imageInfos.get(i);
                //图片选择器使用的图片bean
                ImageItem imageItem = new ImageItem();
                imageItem.path = imageInfo.getUrl();
                imageItem.mimeType = "net";
                imageItem.name = imageInfo.getIdentification() + "";
                mAlreadyImgs.add(imageItem);
                imagePicker.addSelectedImageItem(i, mAlreadyImgs.get(i), true);
                netImageIds.add(imageInfo.getIdentification() + "");
            }
        }
        return mAlreadyImgs;
    }
}
