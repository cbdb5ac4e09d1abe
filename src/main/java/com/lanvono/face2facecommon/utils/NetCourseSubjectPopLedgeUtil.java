/*
 * Shows a dropdown list of grade/subject entries under an anchor view and passes the tapped entry
 * to a listener. The constructor computes the popup width, inflates the layout, builds the
 * PopupWindow and binds an adapter over the given list. showPopupWindow later places that window
 * under the anchor. A tap hands the bean at the tapped position to the listener and then dismisses
 * the window.
 */
package com.lanvono.face2facecommon.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.utils.ScreenUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.resource.NetCourseGradeBean;

import java.util.List;

public class NetCourseSubjectPopLedgeUtil {
    Context mContext;
    private RecyclerView recyclerView;
    View contentView;
    private LinearLayout pop_rootview;
    PopupWindow mPopupWindow;

    private int screenWidth;
    private int widthOffset;
    private int contentWidth;

    public interface NetCourseLedgeListener {
        void operation(NetCourseGradeBean bean);
    }

    public NetCourseSubjectPopLedgeUtil(Context context, List<NetCourseGradeBean> netCourseGradeBeanList, NetCourseLedgeListener OperationListener) {
        mContext = context;
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Integer division runs first, so the width is four tenths of the screen, rounded down to
        // whole tenths: a 1080 px screen gives 108 * 4 = 432 px.
        contentWidth = screenWidth / 10 * 4;
        // Must run after contentWidth is set, because the PopupWindow is created with that width.
        // It must also run before setAdapter, because it assigns recyclerView.
        contentView = getPopupWindowContentView();
        OnionRecycleAdapter adapter = new OnionRecycleAdapter<NetCourseGradeBean>(R.layout.item_text, netCourseGradeBeanList) {
            @Override
            protected void convert(BaseViewHolder helper, NetCourseGradeBean item) {
                super.convert(helper, item);
                // The label is "stage-subject" when a subject name exists, e.g. stage "A" and
                // subject "B" give "A-B"; otherwise it is the stage name alone.
                if(item.getSubjectName()!=null){
                    helper.setText(R.id.item_tv, item.getSchoolStageName()+"-"+item.getSubjectName());
                }else{
                    helper.setText(R.id.item_tv, item.getSchoolStageName());
                }
            }
        };
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same list the adapter was built with, so the listener
                // gets the bean shown in that row.
                OperationListener.operation(netCourseGradeBeanList.get(position));
                dismissPop();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void dismissPop() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void showPopupWindow(final View anchor) {

        // Applies the background and animation style before the window is shown.
        calculatePopWindowPos(anchor, contentView);
        // When the popup is wider than the anchor, it shifts left so its right edge sits 5 dp
        // inside the anchor's right edge. Example: contentWidth 432, anchor width 200 and 5 dp =
        // 15 px give an offset of 15 + 232 = 247. The popup then spans from 247 px left of the
        // anchor's left edge to 15 px short of its right edge. A narrower popup only moves 5 dp
        // left.
        int delt = contentWidth - anchor.getWidth();
        widthOffset = ScreenUtils.dip2px(mContext, 5);
        if (delt >= 0) {
            widthOffset +=delt;
        }
        mPopupWindow.showAsDropDown(anchor, -widthOffset, 0);
    }


    private View getPopupWindowContentView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.netcourse_more_popledge, null);
        pop_rootview = (LinearLayout) contentView.findViewById(R.id.pop_rootview);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The window is focusable, its width is fixed to contentWidth and its height wraps the
        // list. A background drawable is set so touches outside the window can dismiss it.
        mPopupWindow = new PopupWindow(contentView, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        return contentView;
    }

    public int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: a 1080 px screen gives x = 1080 - 360 = 720; y is the anchor's bottom edge in
        // screen coordinates.
        windowPos[0] = screenWidth - screenWidth / 3;
        windowPos[1] = anchorLoc[1] + anchorHeight;
        pop_rootview.setBackgroundResource(R.drawable.bj_sign_more_top);
        mPopupWindow.setAnimationStyle(R.style.QQPopAnim);
        return windowPos;
    }


}
