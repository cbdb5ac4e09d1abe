/*
 * Pages through a list of images for a full-screen preview. Each page is inflated from
 * item_photoview, loads its image into a BigImageView and shows a progress bar while the image
 * loads. A tap closes the preview through the host activity's exit animation, and a long press
 * offers to save the image unless fromType is 1. The pager reports the current page through
 * setPrimaryItem, which getPrimaryItem and getPrimaryImageView read. The context must be an
 * ImagePreviewActivity for the tap and long-press handlers to work.
 */
package com.renlarel.common.view.ninegrid.preview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.renlarel.R;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.utils.ImageUtils;
import com.renlarel.utils.ScreenUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

    private List<ImageInfo> imageInfo;

    private Context        mContext;
    /**
     * Square size equal to the screen width; stays null when the width reads as 0.
     */
    private ResizeOptions  resizeOptions;
    /**
     * The most recently inflated page, read by getPrimaryImageView before the pager has set a
     * primary item.
     */
    private View           view;
    private View           currentView;

    /**
     * A value of 1 turns off the save-to-album long press.
     */
    private int fromType;

    public ImagePreviewAdapter(Context mContext, @NonNull List<ImageInfo> imageInfo,int fromType) {
        this.fromType = fromType;
        this.imageInfo = imageInfo;
        this.mContext = mContext;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        if(screenWidth !=0){
            resizeOptions = new ResizeOptions(screenWidth,screenWidth);
        }
    }

    @Override
    public int getCount() {
        return imageInfo.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view == object;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

    public View getPrimaryItem() {
        return currentView;
    }

    public BigImageView getPrimaryImageView() {
        // Falls back to the last inflated page, which may be a neighbouring page rather than the
        // shown one when the pager builds pages ahead.
        return (BigImageView) (currentView==null?view:currentView).findViewById(R.id.mBigImage);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        view = LayoutInflater.from(mContext).inflate(R.layout.item_photoview, container, false);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb);
        final BigImageView photoView = view.findViewById(R.id.mBigImage);
        final ImageInfo info = imageInfo.get(position);
        //图片组(大图)
        photoView.showImage(getUriFromStr(info.url));
        // Tap-to-retry is off, leaving taps to the close handler set below.
        photoView.setTapToRetry(false);
        photoView.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onCacheHit(int imageType, File image) {
            }

            @Override
            public void onCacheMiss(int imageType, File image) {
            }

            @Override
            public void onStart() {
                // Shown on start and hidden on finish, success or failure, so the bar goes away
                // however the load ends.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(File image) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFail(Exception error) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //点击 - 退出
                ((ImagePreviewActivity)mContext).finishActivityAnim();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String url = info.url;
                //fromType 为 1 时不提供保存
                if (!TextUtils.isEmpty(url) && (fromType != 1)) {
                    // No dialog is shown once the activity is finishing.
                    if(((ImagePreviewActivity)mContext).isFinishing()){
                        return false;
                    }
                    // Model 2 is given a title, a message and two buttons; the left button has no
                    // listener and the right one downloads the url and saves it.
                    CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setModel(2);
                    dialog.setTitle("保存提示");
                    dialog.setMessage("是否保存图片到相册？");
                    dialog.setLeftBtnListener("不保存",null);
                    dialog.setRightBtnListener("保存", new CustomDialog.DialogListener() {
                        @Override
                        public void doClickButton(Button btn, CustomDialog dialog) {
                                ImageUtils.downloadAndSaveImg(mContext,url);
                        }
                    });
                    dialog.show();
                }
                // False on every path, so the long press is never reported as consumed.
                return false;
            }
        });



        // The page is added to the container here, and the same view is returned as its key for
        // isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Uri getUriFromStr(String path) {
        // Null or empty paths are parsed as an empty string, so Uri.parse never receives null.
        if (TextUtils.isEmpty(path)) {
            return Uri.parse("");
        }
        return Uri.parse(path);
    }
}
