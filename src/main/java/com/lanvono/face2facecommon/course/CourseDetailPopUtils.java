/*
 * Shows a course's details in a popup anchored below a view and dims the activity while the popup
 * is open. showCourseDetail logs an analytics event, gathers the course and main teacher fields,
 * and fills the inflated layout. It loads a teacher page into an embedded WebView, and it loads
 * the teacher photo with Fresco, setting the image view to the photo's aspect ratio. The window
 * alpha is set to 0.7 on show and set back to 1 by the dismiss listener, so each way the popup
 * closes (close button, outside tap, back key) lifts the dimming.
 */
package com.lanvono.face2facecommon.course;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.Solve7PopupWindow;
import com.renlarel.common.view.TextViewDrawable;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.course.bean.LecturerBean;

public class CourseDetailPopUtils {
    public static void showCourseDetail(final Activity mContext, View v, CoursesBean coursesBean) {
        TongjiUtil.tongJiOnEvent(mContext, "id_professorAndClassInfo_view");
        String name = coursesBean.getName();
        String description = coursesBean.description;
        String mainTeacherName = "";
        // When the course has no teacher object, one is built from the flat id and name fields so
        // the rest of the method reads a single bean.
        LecturerBean beanA = coursesBean.getMainTeacher();
        if (beanA == null) {
            beanA = new LecturerBean();
            beanA.setIdentification("" + coursesBean.getMainTeacherId());
            beanA.setName(coursesBean.getMainTeacherName());
        }
        mainTeacherName = beanA.getName();
        String mainTeacherPhoto = beanA.photo;
        String mainTeacherTitle = beanA.title;
        String workPlace = beanA.workPlace;
        // The role is lower-cased for the page's type parameter; an empty or null role is passed
        // on unchanged.
        String tempRole = beanA.getRole();
        if (!TextUtils.isEmpty(tempRole)) {
            tempRole = tempRole.toLowerCase();
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_course_details, null);
        View assistantLayout = contentView.findViewById(R.id.assistantLayout);
        TextView tv_assistantName = contentView.findViewById(R.id.assistantName);
        // The assistant row is shown only when an assistant name exists.
        if (TextUtils.isEmpty(coursesBean.getAssistantName())) {

            assistantLayout.setVisibility(View.GONE);
        } else {
            assistantLayout.setVisibility(View.VISIBLE);
            tv_assistantName.setText(coursesBean.getAssistantName());
        }


        TextViewDrawable tv_course_name = (TextViewDrawable) contentView.findViewById(R.id.tv_course_name);
        TextView tv_course_brief = (TextView) contentView.findViewById(R.id.tv_course_brief);
        TextView tv_teacher_name = (TextView) contentView.findViewById(R.id.tv_teacher_name);
        TextView tv_mainteacther = (TextView) contentView.findViewById(R.id.tv_mainteacther);
        final SimpleDraweeView iv_teacher_photo = (SimpleDraweeView) contentView.findViewById(R.id.iv_teacher_photo);
        TextView tv_work_place = (TextView) contentView.findViewById(R.id.tv_work_place);
        tv_course_name.setText(name);
        if (!TextUtils.isEmpty(description)) {
            String briefStr = "课程简介:  ";
            // The label and the description are joined into one string, then only the label part
            // is recolored, so the leading label takes the title color and the description keeps
            // the default color.
            SpannableHelper helper = new SpannableHelper(briefStr + description);
            int titleColor = mContext.getResources().getColor(R.color.main_course_title_color);
            tv_course_brief.setText(helper.partTextViewColor("课程简介:", titleColor));
        } else {
            tv_course_brief.setVisibility(View.GONE);
        }
        // A placeholder is shown when no teacher name is known.
        tv_teacher_name.setText(TextUtils.isEmpty(mainTeacherName) ? "暂无专家" : mainTeacherName);
        if (!TextUtils.isEmpty(mainTeacherTitle)) {
            // The title goes in parentheses; with no title the text view keeps its layout text.
            tv_mainteacther.setText("(" + mainTeacherTitle + ")");
        }
        View tempRoleView = contentView.findViewById(R.id.ll_role);
        // The whole ll_role row depends only on the work place.
        if (TextUtils.isEmpty(workPlace)) {
            tempRoleView.setVisibility(View.GONE);
        } else {
            tempRoleView.setVisibility(View.VISIBLE);
            tv_work_place.setText(workPlace);
        }


        WebView textInclude = (WebView) contentView.findViewById(R.id.textInclude);
        initWebViewSetting(textInclude);
        // The page loads only with an identification; for a bean built above it is the id turned
        // into text, so an id of 0 gives "0" and still loads.
        if (!TextUtils.isEmpty(beanA.getIdentification())) {
            textInclude.loadUrl("https://app.example/template.html?contentId=" + beanA.getIdentification() + "&type=" + tempRole);
        }
        // Full width, height wrapping the content.
        final Solve7PopupWindow mPopWindow = new Solve7PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopWindow.setAnimationStyle(R.style.anim_pop_bottombar);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.showAsDropDown(v);
        // The dismiss listener captures this same LayoutParams object and sets its alpha back to 1
        // on close.
        final WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = 0.7f;
        if (params.alpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(params);


        // A null, empty or literal "undefined" photo value hides the image view instead of loading
        // it.
        if (mainTeacherPhoto == null || "undefined".equals(mainTeacherPhoto)
                || TextUtils.isEmpty(mainTeacherPhoto)) {
            iv_teacher_photo.setVisibility(View.GONE);
        } else {
            FrecoFactory.getInstance().disPlay(iv_teacher_photo, mainTeacherPhoto, null, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    int width = imageInfo.getWidth();
                    int heigth = imageInfo.getHeight();
                    float ratio = 1;
                    // The ratio is width divided by height, e.g. 300 by 400 gives 0.75; a zero
                    // width gives 0, which falls back to 1.
                    float tmpRatio = (float) width / (float) heigth;
                    if (tmpRatio != 0) {
                        ratio = tmpRatio;
                    }
                    iv_teacher_photo.setAspectRatio(ratio);

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);

                }
            });
        }


        contentView.findViewById(R.id.tv_course_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This runs on every dismissal, so the activity is undimmed however the popup
                // closes.
                params.alpha = 1f;
                mContext.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Sets up the details WebView; a null view leaves it untouched.
     */
    private static void initWebViewSetting(WebView mWvEvaluateInfo) {
        if (mWvEvaluateInfo == null) {
            return;
        }

        WebSettings webSettings = mWvEvaluateInfo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        // The file URL access setters exist only from API 16, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 屏幕自适应网页
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // A wide viewport lets the page's own viewport width apply, which is how it fits the
        // screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);


        mWvEvaluateInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with http stay inside this WebView; any other scheme returns
                // true, which cancels the load and opens nothing.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Requests are not intercepted; the default behaviour applies.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
    }
}
