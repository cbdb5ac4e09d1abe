/*
 * Runs the rule screen's two network requests and builds its sticky category header. getRuleDetail
 * and updateRule each store their request data in a field, then start a request id registered in
 * onCreate. The factory registered under that id reads the field when it runs, and a non-null
 * result goes to onRequestSuccess or updateResult on the activity. Failures of either request go
 * through LoadingError. add sums grades through BigDecimal, and getStickyDecoration works out each
 * row's header from the adapter's data.
 */
package com.lanvono.face2facecommon.rule;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.MPresenter;
import com.renlarel.base.NetCallBack;
import com.renlarel.common.view.stickyDecoration.GroupListener;
import com.renlarel.common.view.stickyDecoration.StickyDecoration;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DensityUtils;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.basecommon.HttpMethods;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Loads and saves the class's assessment rules, and groups the rule rows by category.
 */
public class SettingOrShowRulePresenter extends MPresenter<SettingOrShowRuleActivity> {

    /**
     * Ids under which onCreate registers the two requests; start(id) runs the matching one.
     */
    public final int REQUEST_DETAIL = 1;
    public final int REQUEST_UPDATE = 2;

    /**
     * Each is set just before its start call and read by its request factory, so it must be
     * assigned before that request starts.
     */
    private FormBody detailBody;
    private RuleRequestBean updateRequest;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_DETAIL, new Func0<Observable<OpenResponse<RuleResultBean>>>() {
                    @Override
                    public Observable<OpenResponse<RuleResultBean>> call() {
                        // Reads detailBody at the moment the request is built, which is why
                        // getRuleDetail assigns it first.
                        return HttpMethods.getInstance().getCommonServerAPI().getRuleDetail(detailBody);
                    }
                },
                new NetCallBack<SettingOrShowRuleActivity, RuleResultBean>() {
                    @Override
                    public void callBack(SettingOrShowRuleActivity activity, RuleResultBean bean) {
                        // A null result leaves the screen untouched; only a non-null bean reaches
                        // onRequestSuccess.
                        if (bean != null) {
                            activity.onRequestSuccess(bean);
                        }
                    }
                },
                new LoadingError());

        restartableFirst(REQUEST_UPDATE, new Func0<Observable<OpenResponse<RuleResultBean>>>() {
                    @Override
                    public Observable<OpenResponse<RuleResultBean>> call() {
                        // The user id, token and class id are read from the app settings each time
                        // the update runs, and sent alongside the rule body held in updateRequest.
                        BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
                        return HttpMethods.getInstance(true).getCommonServerAPI()
                                .updateRule(option.getUid(), option.getToken(), option.getClassId(), updateRequest);
                    }
                },
                new NetCallBack<SettingOrShowRuleActivity, RuleResultBean>() {
                    @Override
                    public void callBack(SettingOrShowRuleActivity activity, RuleResultBean bean) {
                        if (bean != null) {
                            activity.updateResult(bean);
                        }
                    }
                },
                new LoadingError());
    }

    public void getRuleDetail() {
        // An empty parameter map still goes through signForm, so the detail request carries only
        // what signForm adds.
        detailBody = signForm(new HashMap<String, String>());
        start(REQUEST_DETAIL);
    }

    /**
     * Sends the rules as JSON; the screen gets the saved rules back in updateResult.
     */
    public void updateRule(RuleRequestBean ruleRequestBean) {
        updateRequest = ruleRequestBean;
        start(REQUEST_UPDATE);
    }

    /**
     * Exact decimal sum, so 0.1 + 0.2 gives 0.3 rather than 0.3000001.
     */
    public float add(float... values) {
        BigDecimal sum = BigDecimal.ZERO;
        for (float value : values) {
            // Float.toString gives the float's short decimal text, e.g. 0.1f becomes "0.1",
            // whereas new BigDecimal(float) would keep its full binary expansion. The sum is
            // turned back into a float only once, at the end.
            sum = sum.add(new BigDecimal(Float.toString(value)));
        }
        return sum.floatValue();
    }

    /**
     * Pins the title of the category (the nearest category row, type 2, at or above) over its
     * rows; rows above the first category (header, title, tabs) get no bar.
     */
    public StickyDecoration getStickyDecoration(Context context, final SettingOrShowRuleActivity.RuleShowAdapter adapter) {
        return StickyDecoration.Builder.init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        List<RuleItemBean> data = adapter.getData();
                        // Adapter positions count header rows too; with one header, position 5 is
                        // data index 4, and a negative index is a header row.
                        int index = position - adapter.getHeaderLayoutCount();
                        // Headers and positions past the data, such as footers, belong to no
                        // group, so no bar is drawn for them.
                        if (index < 0 || index >= data.size()) return null;
                        // Walks upward from the row itself, so a category row names its own group
                        // and any other row takes the nearest category above it; with types 2, 1,
                        // 1 at indices 0 to 2, index 2 gets the title of index 0.
                        for (int i = index; i >= 0; i--) {
                            RuleItemBean item = data.get(i);
                            if (item.getItemType() == 2) {
                                return item.getRuleViewBeanOne().getTitleStr();
                            }
                        }
                        return null;
                    }
                })
                .setGroupBackground(Color.parseColor("#F5F5F5"))
                .setGroupHeight(DensityUtils.dp2px(context, 36))
                .setGroupTextColor(Color.parseColor("#333333"))
                .setGroupTextSize(DensityUtils.sp2px(context, 14))
                .setTextSideMargin(DensityUtils.dp2px(context, 15))
                .isAlignLeft(true)
                .build();
    }

    /**
     * Closes the loading view before the usual toast.
     */
    private static class LoadingError extends BaseToastNetError<SettingOrShowRuleActivity> {
        @Override
        public void call(SettingOrShowRuleActivity activity, Throwable throwable) {
            // Dismissed before the base handler runs, so the loading view is already closed when
            // the error toast appears.
            DialogManager.getInstance().dismissNetLoadingView();
            super.call(activity, throwable);
        }
    }
}
