/*
 * Shows a class study ranking: a header with the current user's name, avatar, rank and score, then
 * a list of ranked classmates. On creation it builds the header and adapter, shows a loading
 * dialog and asks the presenter for both the list and the personal summary. The presenter answers
 * through onSucess (list) and onSucessPerson (header figures). The adapter's bind step highlights
 * the current user, gives a rank to items that arrive with rank -1 using the two global fields,
 * and shows medal images for ranks 1 to 3.
 */
package com.lanvono.firststudent.business.studysituation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.annotation.Route;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.frescophotowall.frescohelper.utils.DensityUtil;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.PreferencesUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.factory.studysituation.SituationItemBean;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudySituation;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 学情排行列表
 */
@Route("StudySitustionListActivity")
@RequiresPresenter(StudySitustionListPresenter.class)
public class StudySitustionListActivity extends BaseActivity<StudySitustionListPresenter> {

    RecyclerView recyclerView;
    OnionRecycleAdapter<SituationItemBean> onionRecycleAdapter;
    LinearLayout no_data_view;
    TextView tv_empty, tv_rank, tv_percent;
    /**
     * Backing list given to the adapter; onSucess clears and refills it and then checks it for
     * emptiness.
     */
    ArrayList<SituationItemBean> list = new ArrayList<>();
    /**
     * Grade of the last item that got a computed rank, -1 before any. A change in grade between
     * bound items starts a new rank.
     */
    private double globalFinishRate = -1;
    /**
     * Rank shared by the current run of equal grades, taken from the adapter position of the first
     * item in that run.
     */
    private int globalRank = -1;


    @Override
    protected boolean isBlackFontStatusEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_situstion_list);
        initView();
    }

    /**
     * The adapter and header must be in place before the presenter requests start, because the
     * results go straight to the adapter in onSucess and to the header views in onSucessPerson.
     */
    private void initView() {
        initTitleText("学情排行榜");
        no_data_view = findViewById(R.id.no_data_view);
        tv_empty = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.rv_situstion);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Inflated without a parent because the adapter attaches it through addHeaderView below.
        View headView = LayoutInflater.from(this).inflate(R.layout.study_situstion_head_view, null);
        SimpleDraweeView iv_avatar = headView.findViewById(R.id.iv_avatar);
        TextView tv_name = headView.findViewById(R.id.tv_name);
        tv_rank = headView.findViewById(R.id.tv_rank);
        tv_percent = headView.findViewById(R.id.tv_percent);

        onionRecycleAdapter = new OnionRecycleAdapter<SituationItemBean>(R.layout.situstion_sort_item, list) {

            @Override
            protected void convert(BaseViewHolder holder, SituationItemBean item) {
                super.convert(holder, item);
                RelativeLayout rl_root = holder.getView(R.id.rl_root);
                ImageView iv_avatar_honour = holder.getView(R.id.iv_avatar_honour);
                ImageView iv_sort = holder.getView(R.id.iv_sort);
                SimpleDraweeView iv_avatar = holder.getView(R.id.iv_avatar);
                TextView tv_number = holder.getView(R.id.tv_number);

                ImageView iv_number = holder.getView(R.id.iv_number);

                // Adapter position, not the item's index in list, seeds the computed rank.
                int position = holder.getAdapterPosition();

                holder.setText(R.id.tv_name, item.name);
                //当前用户高亮显示
                if (item.userId == TApplication.getInstance().getUserId_2()) {
                    rl_root.setBackgroundColor(Color.parseColor("#87CEFA"));
                    holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.main_color));
                    tv_number.setTextColor(getResources().getColor(R.color.main_color));
                    holder.setTextColor(R.id.tv_integral, getResources().getColor(R.color.main_color));
                } else {
                    rl_root.setBackgroundColor(getResources().getColor(R.color.ob_color_white));
                    holder.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_3));
                    tv_number.setTextColor(getResources().getColor(R.color.text_9));
                    holder.setTextColor(R.id.tv_integral, getResources().getColor(R.color.text_9));
                }

                // Items with rank -1 get a rank here and keep it, so rebinding reuses it. Ties are
                // found only by comparing with the previous bound item: if grades 90, 90, 80 bind
                // at positions 1, 2, 3, the ranks come out 1, 1, 3.
                if (item.rank == -1) {
                    if (item.totalGrade != globalFinishRate) {
                        globalFinishRate = item.totalGrade;
                        globalRank = position;
                    }
                    item.rank = globalRank;
                }


                TextView name = holder.getView(R.id.tv_name);
                // Ranks 1 to 3 show a medal image and cap the name at 5 ems; any other rank shows
                // its number as text. Both views are set either way because of recycling.
                switch (item.rank) {
                    case 1:
                        name.setMaxEms(5);
                        tv_number.setVisibility(View.GONE);
                        iv_number.setVisibility(View.VISIBLE);
                        iv_number.setBackgroundResource(R.mipmap.img_no1);
                        break;
                    case 2:
                        name.setMaxEms(5);
                        tv_number.setVisibility(View.GONE);
                        iv_number.setVisibility(View.VISIBLE);
                        iv_number.setBackgroundResource(R.mipmap.img_no2);
                        break;
                    case 3:
                        name.setMaxEms(5);
                        tv_number.setVisibility(View.GONE);
                        iv_number.setVisibility(View.VISIBLE);
                        iv_number.setBackgroundResource(R.mipmap.img_no3);
                        break;
                    default:
                        // Lifts the cap a recycled top-three row may have left on the name.
                        name.setMaxWidth(Integer.MAX_VALUE);
                        tv_number.setText(item.rank + "");
                        tv_number.setVisibility(View.VISIBLE);
                        iv_number.setVisibility(View.GONE);
                        break;
                }

                // Hidden on every row regardless of rank.
                iv_avatar_honour.setVisibility(View.GONE);
                iv_sort.setVisibility(View.GONE);

                new AvatarHelper().initAvatar(iv_avatar, item.avatar + "", item.userId + "", TApplication.getInstance().getClazzId() + "", null);
                // The score is formatted into the same string resource the header uses for the
                // personal score.
                holder.setText(R.id.tv_integral, getResources().getString(R.string.activity_task_list_scroe_text, item.totalGrade + ""));
            }


        };
        recyclerView.setAdapter(onionRecycleAdapter);


        //显示个人信息
        tv_name.setText(PreferencesUtils.getInstance().getUserName());
        // Header avatar and name come from stored preferences, not from the ranking response.
        iv_avatar.setImageURI(PreferencesUtils.getInstance().getBean(UserBean.class).getAvatar());
        onionRecycleAdapter.addHeaderView(headView);

        // The presenter's callbacks dismiss this dialog.
        DialogManager.getInstance().showNetLoadingView(this);
        // The list request goes first; both requests share one form field in the presenter.
        getPresenter().getSitustionList();
        getPresenter().getSitustionPersonal();
    }


    /**
     * 获取排行列表成功
     *
     * @param data
     */
    public void onSucess(List<SituationItemBean> data) {
        // The list is refilled before the empty check below, which reads list rather than data.
        list.clear();
        list.addAll(data);
        onionRecycleAdapter.setNewData(data);
        // An empty result shows the placeholder text instead of a ranking.
        if (EmptyUtil.isEmpty(list)) {
            no_data_view.setVisibility(View.VISIBLE);
            tv_empty.setText("还没有学员，暂无排行");
        }
    }

    /**
     * 显示个人数据，成功
     *
     * @param bean
     */
    public void onSucessPerson(StudentStudySituation bean) {
        // A null summary leaves the header rank and score empty.
        if (bean != null) {
            tv_percent.setText(getResources().getString(R.string.activity_task_list_scroe_text, bean.totalGrade + ""));
            // For rank 7 this builds "第7名" with only "7" recolored and enlarged to 25dp converted
            // to pixels.
            tv_rank.setText(new SpannableHelper("第" + bean.rank + "名")
                    .partTextViewColor(bean.rank + "", getResources().getColor(R.color.main_color))
                    .partTextSize(bean.rank + "", DensityUtil.dip2px(this, 25)));

        }
    }
}
