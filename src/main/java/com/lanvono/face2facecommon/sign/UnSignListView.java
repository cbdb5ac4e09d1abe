/*
 * Shows the students who have not signed in, as a RecyclerView list with search filtering and
 * per-row actions: signing in for a student, marking leave or lateness, and auditing a leave
 * request. updata refills the shared list and hands the raw data to UnSignFilter. filter narrows
 * the rows through that filter, which writes the count and swaps the adapter data. Each row stores
 * its SignUser as the tag of its buttons, and the click listeners copy it into currentSignBean.
 * The dialog and menu callbacks then act on currentSignBean and report through
 * SignInfoOperListener.
 */
package com.lanvono.face2facecommon.sign;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.headviewpager.HeaderScrollHelper;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.DividerItemDecoration;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.TextViewUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.CommonSearchFilter;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.sign.SignUser;
import com.lanvono.face2facecommon.utils.SignPopLedgeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ScrollableContainer so a header scroll helper can get the RecyclerView through
 * getScrollableView.
 */
public class UnSignListView extends LinearLayout implements HeaderScrollHelper.ScrollableContainer {
    private Context mContext;
    private ImageView empty_iv;
    private SignPopLedgeUtil signPopLedgeUtil;
    public RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter in initView; updata clears and refills this same instance
     * instead of replacing it.
     */
    public List<SignUser> list = new ArrayList<>();
    private UnSignAdapter adapter;
    private SignInfoOperListener signInfoOperListener;//签到信息的全局变量
    /**
     * 1 means the attendance detail page, which uses divider lines and the plain row layout; any
     * other value uses the live row layout. It is also passed to SignPopLedgeUtil.showView.
     */
    private int VIEWTYPE;
    /**
     * Handler for the row's "代签" button: takes the SignUser that convert stored as the view's tag,
     * remembers it, and asks for confirmation; dialogListener does the sign-in.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            TongjiUtil.tongJiOnEvent(mContext, getResources().getString(R.string.id_nosign_help));
            //btn_sign
            currentSignBean = (SignUser) v.getTag();
            DialogManager.showNormalDialog(mContext, "提示", "是否确认该学员已到，并替他签到?", "签到", "取消", dialogListener);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private TextView numberTextView;
    /**
     * 当前查询的学员
     */
    SignUser currentSignBean;
    boolean isInitComplete;
    private UnSignFilter unSignFilter;
    /**
     * Sends the selected student's id as a string to signFinish and closes the dialog; nothing
     * happens while no student has been clicked.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            if (currentSignBean != null) {
                signInfoOperListener.signFinish(String.valueOf(currentSignBean.getUserId()));
                dialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    };

        //更多操作的事件监听
    View.OnClickListener ledgeClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(final View v) {
            TongjiUtil.tongJiOnEvent(mContext, getResources().getString(R.string.id_nosign_more));
            currentSignBean = (SignUser) v.getTag();
            // Read once when the menu opens, so both operations branch on the leave state at that
            // moment, even if currentSignBean changes later.
            final int absenceFlag = currentSignBean.getAbsenceFlag();
            signPopLedgeUtil.showView(VIEWTYPE, v, new SignPopLedgeUtil.SignOperationListener() {
                @Override
                public void Operation1() {
                    // Toggles leave: a student with flag 1 has the "absence" record deleted, and
                    // any other student gets one added.
                    if (absenceFlag == 1) {
                        TongjiUtil.tongJiOnEvent(mContext, getResources().getString(R.string.id_sign_vacationcancel));
                        signInfoOperListener.delSign(String.valueOf(currentSignBean.getUserId()), "absence", false);
                    } else {
                        TongjiUtil.tongJiOnEvent(mContext, getResources().getString(R.string.id_nosign_vacation));
                        signInfoOperListener.addSign(String.valueOf(currentSignBean.getUserId()), "absence", false);
                    }
                }

                @Override
                public void Operation2() {
                    // A student already on leave must confirm before being marked late;
                    // ledgeDialogListener then finishes the call.
                    if (absenceFlag == 1) {
                        DialogManager.showNormalDialog(mContext, "提示", "该学员已经请假，确定要标记迟到吗?", "确定", "取消", ledgeDialogListener);
                    } else {
                        TongjiUtil.tongJiOnEvent(mContext, getResources().getString(R.string.id_nosign_late));
                        signInfoOperListener.addSign(String.valueOf(currentSignBean.getUserId()), "comeLate", false);
                    }

                }

                @Override
                public void Operation3() {

                }
            }, absenceFlag == 1 ? "取消请假" : "请假", "迟到", "", mContext, currentSignBean.name);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Confirmed "late" for a student on leave; passes true as the third addSign argument, while
     * the direct path in Operation2 passes false.
     */
    DialogInterface.OnClickListener ledgeDialogListener = new DialogInterface.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            if (currentSignBean != null) {
                TongjiUtil.tongJiOnEvent(mContext, getResources().getString(R.string.id_nosign_late));
                signInfoOperListener.addSign(String.valueOf(currentSignBean.getUserId()), "comeLate", true);
                dialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    };
    BaseQuickAdapter.OnRecyclerViewItemClickListener listener = new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Reads from the adapter's own data so the position lines up with the rows it
            // currently shows.
            signInfoOperListener.signListItemClick(adapter.getData().get(position));
        }
    };
    private View ll_empty_view;
    private TextView tv_empty;


    /**
     * Listener and view type are stored before initView runs, because initView reads VIEWTYPE to
     * pick the row layout.
     */
    public UnSignListView(Context context, SignInfoOperListener signInfoOperListener, int viewType) {
        super(context);
        this.mContext = context;
        this.VIEWTYPE = viewType;
        this.signInfoOperListener = signInfoOperListener;
        // Inflates into this LinearLayout, so findViewById in initView finds the inflated
        // children.
        LayoutInflater.from(mContext).inflate(R.layout.fragment_signlist, this);
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        empty_iv.setBackground(getResources().getDrawable(R.mipmap.img_sign_success));
        signPopLedgeUtil = new SignPopLedgeUtil(mContext);
        int layout = R.layout.item_unsign_list_layout;
        // Example: viewType 1 gives item_unsign_list_layout with dividers; 2 gives
        // item_unsign_live_list_layout without them.
        if (VIEWTYPE == 1) {
            //考勤详情页面的未到学员
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
            layout = R.layout.item_unsign_list_layout;
        } else {
            //直播考勤页面未到学员
            layout = R.layout.item_unsign_live_list_layout;
        }
        adapter = new UnSignAdapter(layout, list);
        adapter.setOnRecyclerViewItemClickListener(listener);
        mRecyclerView.setAdapter(adapter);
        ll_empty_view = findViewById(R.id.ll_empty_view);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // updata returns early until this is true; initView sets it, so any call after
        // construction passes.
        isInitComplete = true;
        unSignFilter = new UnSignFilter(ll_empty_view, tv_empty);
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    /**
     * Fills the list with a new set of students. The filter gets the raw argument, which may be
     * null; a null or empty list shows "所有人都已签到!".
     */
    public void updata(List<SignUser> signBeanList) {
        // Cleared before the init check, so even an early call leaves the list empty.
        list.clear();
        if (!isInitComplete) {
            return;
        }
        unSignFilter.setDataSource(signBeanList);
        if (signBeanList == null || signBeanList.isEmpty()) {
            ll_empty_view.setVisibility(VISIBLE);
            tv_empty.setText("所有人都已签到!");
        } else {
            // INVISIBLE rather than GONE, so the empty view keeps its space in the layout.
            ll_empty_view.setVisibility(INVISIBLE);
            mRecyclerView.setVisibility(VISIBLE);
            list.addAll(signBeanList);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Keeps the count label so filterResult can write the matching number into it.
     */
    public void filter(CharSequence charSequence, TextView numberTextView) {
        this.numberTextView = numberTextView;
        unSignFilter.filter(charSequence);
    }

    /**
     * Search filter over the student rows; filterResult pushes the matching rows to the adapter.
     */
    private class UnSignFilter extends CommonSearchFilter<SignUser> {


        public UnSignFilter(View noResultView, TextView noResultTextView) {
            super(noResultView, noResultTextView);
        }

        @Override
        public boolean accept(String filterStr, SignUser record) {
            // Case-sensitive substring test on the name, e.g. "ab" accepts "xaby" but not "xAby".
            if (record.name.contains(filterStr)) {
                return true;
            }
            return false;
        }

        @Override
        public void filterResult(List<SignUser> list, String filterStr) {
            if (adapter != null) {
                int size = 0;
                if (list != null) {
                    size = list.size();
                }
                numberTextView.setText("未签到(" + size + ")");
                adapter.setNewData(list);

            }
        }
    }

    /**
     * Binds one SignUser per row, wiring the sign-in button and the "more" icon.
     */
    private class UnSignAdapter extends OnionRecycleAdapter<SignUser> {

        public UnSignAdapter(int layout, List<SignUser> dataList) {
            super(layout, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, final SignUser item) {
            super.convert(helper, item);
            SimpleDraweeView iv_avatar = (SimpleDraweeView) helper.getView(R.id.iv_avatar);
            iv_avatar.setImageURI(item.getMiniAvatar());
            TextView tv_title = (TextView) helper.getView(R.id.btn_sign);
            TextView tv_name = (TextView) helper.getView(R.id.tv_name);
            TextView tv_tag = (TextView) helper.getView(R.id.sign_tag);
            ImageView iv_more = (ImageView) helper.getView(R.id.iv_more);
            // ledgeClickListener reads the student back from this tag.
            iv_more.setTag(item);
            String tag = "";
            if (item.getAbsenceFlag() == 1) {
                tag = "(请假)";
            }

            // A leave tag takes up width, so the name is limited to 7 ems instead of 9.
            if (!TextUtils.isEmpty(tag)) {
                tv_name.setMaxEms(7);
            } else {
                tv_name.setMaxEms(9);
            }

            tv_name.setText(unSignFilter.formatByKeyword(item.name));
            tv_tag.setText(tag);
            tv_tag.setTextColor(mContext.getResources().getColor(R.color.audit_color));
            helper.getView(R.id.iv_more).setOnClickListener(ledgeClickListener);
            // Rows are recycled, so the enabled state, tag and listener are reset each bind; a
            // previous "已请假" bind disables the button.
            tv_title.setEnabled(true);
            tv_title.setTag(item);
            tv_title.setOnClickListener(onClickListener);

            int askForLeaveFlag = item.getAskForLeaveFlag();
            String askForLeaveStatus = item.getAskForLeaveStatus();//请假的状态
            // A student with a leave request gets no "more" menu. A CHECKING request turns the
            // button into "去审核", which calls auditLeave. A SUCCESS request shows a disabled "已请假"
            // and clears the tag text.
            if (askForLeaveFlag == 1) {
                iv_more.setVisibility(View.INVISIBLE);
                if ("CHECKING".equals(askForLeaveStatus)) {

                    //设置"（请假待审核)"，设置"去审核"
                    tv_tag.setText("(请假待审核)");
                    tv_title.setText("去审核");
                    tv_title.setTextColor(mContext.getResources().getColor(R.color.audit_color));
                    TextViewUtils.setDrawablesLeft(tv_title, 0);
                    tv_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (signInfoOperListener != null) {
                                signInfoOperListener.auditLeave(item);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else if ("SUCCESS".equals(askForLeaveStatus)) {

                    //设置"已请假"
                    tv_title.setText("已请假");
                    tv_title.setTextColor(mContext.getResources().getColor(R.color.text_qingjia_color));
                    tv_title.setBackgroundResource(0);
                    TextViewUtils.setDrawablesLeft(tv_title, 0);
                    tv_title.setEnabled(false);
                    tv_tag.setText("");
                }
            } else {
                // Restores the menu icon, listener, tag, text and color that a recycled leave row
                // may have changed.
                iv_more.setVisibility(View.VISIBLE);
                tv_title.setOnClickListener(onClickListener);
                tv_title.setTag(item);
                tv_title.setText("代签");
                tv_title.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }
        }
    }
}
