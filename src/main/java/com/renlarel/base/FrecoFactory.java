/*
 * Builds Fresco image requests and attaches them to SimpleDraweeView instances, through one shared
 * instance that is created the first time it is asked for. Every disPlay overload turns its input
 * (resource id, file path, URL string or Uri) into a Uri and passes it to the five-argument
 * disPlay. That method chooses progressive or local loading from the Uri's scheme, adds an
 * optional low-resolution request and listener, and sets the resulting controller on the view. The
 * avatar methods work differently: they set a role-based placeholder, failure image, progress
 * image and color filter on the view's existing hierarchy, then hand the Uri straight to the view.
 */
package com.renlarel.base;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.renlarel.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Desc : Fresco工厂
 */
public class FrecoFactory {

    private FrecoFactory() {
    }

    private static FrecoFactory instance;

    /**
     * Checks instance once before taking the lock on the class and again inside it. Two threads
     * that both see null on the first check therefore do not each construct an object.
     */
    public static FrecoFactory getInstance() {
        if (instance == null) {
            synchronized (FrecoFactory.class) {
                if (instance == null) {
                    instance = new FrecoFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Null and empty strings both become the Uri parsed from an empty string instead of failing,
     * so callers can pass a missing URL straight through. Any other text is parsed as it is, with
     * no validation.
     */
    public Uri getUriFromStr(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return Uri.parse("");
        } else {
            return Uri.parse(urlStr);
        }
    }

    /**
     * Wraps the resource id in a Uri with the "res" scheme and the decimal id as its path. Such a
     * Uri is not a network Uri, so it takes the local branch of the main overload.
     */
    public void disPlay(SimpleDraweeView view, int resId) {
        Uri uri = new Uri.Builder().scheme("res").
                path(String.valueOf(resId)).build();
        disPlay(view, uri);
    }

    /**
     * Builds a Uri with the file scheme and the given path, so the image always takes the local
     * branch, with thumbnail previews and no progressive rendering.
     */
    public void disPlayfile(SimpleDraweeView view, String filepath) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).
                path(String.valueOf(filepath)).build();
        disPlay(view, uri);
    }

    public void disPlay(SimpleDraweeView view, String urlStr, ResizeOptions resizeOptions) {
        disPlay(view, getUriFromStr(urlStr), resizeOptions);
    }

    public void disPlay(SimpleDraweeView view, Uri uri, ResizeOptions resizeOptions) {
        disPlay(view, uri, null, resizeOptions, null);
    }

    public void disPlay(SimpleDraweeView view, String uriString) {
        disPlay(view, getUriFromStr(uriString), null, null, null);
    }

    public void disPlay(SimpleDraweeView view, Uri uri) {
        disPlay(view, uri, null, null, null);
    }

    public void disPlay(SimpleDraweeView view, String uriString, String lowResUriString) {
        disPlay(view, getUriFromStr(uriString), lowResUriString, null, null);
    }

    public void disPlay(SimpleDraweeView view, String uriString, String lowResUriString, ControllerListener controllerListener) {
        disPlay(view, getUriFromStr(uriString), lowResUriString, null, controllerListener);
    }

    public void disPlay(SimpleDraweeView view, String uriString, String lowResUriString, ResizeOptions resizeOptions, ControllerListener controllerListener) {
        disPlay(view, getUriFromStr(uriString), lowResUriString, resizeOptions, controllerListener);
    }

    /**
     * Uris that UriUtil.isNetworkUri accepts render progressively. Every other Uri gets local
     * thumbnail previews and no progressive rendering. resizeOptions is applied only in the local
     * branch, so it has no effect on a network Uri.
     */
    public void disPlay(SimpleDraweeView view, Uri uri, String lowResUriString, ResizeOptions resizeOptions, ControllerListener controllerListener) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);

        if (UriUtil.isNetworkUri(uri)) {
            builder.setProgressiveRenderingEnabled(true);
        } else {
            builder.setLocalThumbnailPreviewsEnabled(true);
            builder.setProgressiveRenderingEnabled(false);

            if (resizeOptions != null)
                builder.setResizeOptions(resizeOptions);
        }
        // Passing the view's current controller lets the builder reuse it rather than always
        // allocating a new one. The low-res request is built from the raw string, not through
        // getUriFromStr.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(view.getController())
                .setLowResImageRequest(ImageRequest.fromUri(lowResUriString))
                .setControllerListener(controllerListener)
                .build();
        view.setController(controller);
    }

    /**
     * 展示头像图片
     *
     * @param view      要显示的View
     * @param uriString 显示的url
     * @param role      该用户的角色
     * @param cf        颜色色调
     */
    public void disPlayAvatar(Context context, SimpleDraweeView view, String uriString, String role, ColorFilter cf) {
        disPlayAvatar(context, view, getUriFromStr(uriString), role, cf);
    }

    public void disPlayAvatar(Context context, SimpleDraweeView view, String uriString, String role) {
        disPlayAvatar(context, view, getUriFromStr(uriString), role, null);
    }

    /**
     * When online, the placeholder, failure and progress images come from getResIdByRole(project)
     * and any earlier filter is removed. When offline, all three use offline_head and the loaded
     * picture is drawn in grayscale. The filter must be cleared on the online path because the
     * hierarchy stays with the view, so a view drawn offline earlier would stay gray. If the
     * hierarchy is null, no styling is applied, but the image still loads.
     */
    public void disPlayLiveAvatar(SimpleDraweeView view, String uriString, String project, boolean online) {
        int resId = ((online) ? getResIdByRole(project) : R.mipmap.offline_head);
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setPlaceholderImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setFailureImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setProgressBarImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
            if (online) {
                hierarchy.setActualImageColorFilter(null);
            } else {
                // 实例化一个ColorMatrix对象
                ColorMatrix colorMatrix = new ColorMatrix();
                // 设置灰度影响范围
                colorMatrix.setSaturation(0);
                // 创建一个ColorMatrixColorFilter，并利用setColorFilter方法设置给ImageView
                hierarchy.setActualImageColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
        }
        view.setImageURI(uriString);
    }

    /**
     * Both public disPlayAvatar overloads end here. Passing a null cf clears any filter left on
     * the hierarchy from an earlier call.
     */
    private void disPlayAvatar(Context context, SimpleDraweeView view, Uri uri, String role, ColorFilter cf) {
        int resId = getResIdByRole(role);
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setPlaceholderImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setFailureImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setProgressBarImage(resId, ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setActualImageColorFilter(cf);
        }
        view.setImageURI(uri);
    }

    /**
     * Matching is exact and case-sensitive. "PROFESSOR" gives icon_me_expert, while "professor",
     * null, empty and "STUDENT" all give ic_avatar. "ORGADMIN", "PROJECTADMIN" and "ADMIN" share
     * icon_me_manager.
     */
    public int getResIdByRole(String role) {
        int resId;
        if (TextUtils.isEmpty(role)) {
            resId = R.mipmap.ic_avatar;
        } else if (role.equals("STUDENT")) {
            resId = R.mipmap.ic_avatar;
        } else if (role.equals("CLAZZMANAGER"))//classadmin
        {
            resId = R.mipmap.icon_me_classteacher;
        } else if (role.equals("PROFESSOR"))
        {
            resId = R.mipmap.icon_me_expert;
        } else if (role.equals("ORGADMIN") || role.equals("PROJECTADMIN") || role.equals("ADMIN"))
        {
            resId = R.mipmap.icon_me_manager;
        } else {
            resId = R.mipmap.ic_avatar;
        }
        return resId;
    }
}
