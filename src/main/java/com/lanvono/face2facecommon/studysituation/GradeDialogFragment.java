/*
 * A grading page that offers a set of reasons, for adding or deducting points depending on type,
 * and a set of fixed scores next to a free-entry score box, and later reports what the user
 * picked. setType must run before onActivityCreated, because type is read there to choose the
 * title and the reason list. The score group and the edit box exclude each other: checking a score
 * empties and unfocuses the box, and focusing the box clears the checked score. The reason and
 * score lists are kept in fields so that positions reported by the groups index straight into
 * them.
 */
package com.lanvono.face2facecommon.studysituation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renlarel.base.BaseFragment;
import com.renlarel.common.view.MultiLineRadioGroup;
import com.renlarel.factory.bean.DictionaryBean;
import com.lanvono.face2facecommon.R;

import java.util.ArrayList;
import java.util.List;

public class GradeDialogFragment extends BaseFragment {

    private MultiLineRadioGroup mGradleMultiGroupReason, mGradleMultiGroupValue;
    private EditText mGradleValueEdit;
    /**
     * Score beans in the same order as the value group's items, so a checked position maps
     * directly to an entry.
     */
    private List<DictionaryBean> addListValueItems;
    /**
     * Reason beans for the current type, used to turn a checked reason position back into its
     * bean.
     */
    private List<DictionaryBean> addListItems;
    /**
     * Zero selects the add-points title and reasons, and any other value selects the deduct-points
     * ones. It stays zero unless setType is called.
     */
    private int type;
    private TextView mGradeTitle;

    public void setType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.dialog_grade_child;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here, so the listeners and both selection getters depend on this
        // method having run.
        mGradeTitle = ((TextView) findViewById(R.id.grade_title));
        mGradleMultiGroupReason = ((MultiLineRadioGroup) findViewById(R.id.gradle_multi_group_reason));
        mGradleMultiGroupValue = ((MultiLineRadioGroup) findViewById(R.id.gradle_multi_group_value));
        mGradleValueEdit = ((EditText) findViewById(R.id.gradle_value_edit));
        /*添加原因*/
        if (type == 0) {
            mGradeTitle.setText("加分原因");
            addListItems = getAddGradleListItem();
            mGradleMultiGroupReason.addAllMarkReasonsScoreValue(addListItems);
        } else {
            mGradeTitle.setText("减分原因");
            addListItems = getLessGradleListItem();
            mGradleMultiGroupReason.addAllMarkReasonsScoreValue(addListItems);
        }
        /*添加分数*/
        addListValueItems = getScoreListItems();
        mGradleMultiGroupValue.addAllMarkReasonsScoreValue(addListValueItems);

        /*添加监听*/
        mGradleMultiGroupValue.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int position, boolean isChecked) {
                // Picking a fixed score empties the typed value and drops the box's focus, so its
                // focus listener restores the unchecked look if the box had focus.
                mGradleValueEdit.setText("");
                mGradleValueEdit.clearFocus();
            }
        });

        mGradleValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus unchecks any fixed score, so getSelectGlade falls back to the
                // typed text. The white hint and checked background mark the box as the active
                // choice, and losing focus reverts both.
                if (hasFocus) {
                    mGradleMultiGroupValue.clearChecked();
                    mGradleValueEdit.setHintTextColor(Color.WHITE);
                    mGradleValueEdit.setBackgroundResource(R.drawable.bg_checked);
                } else {
                    mGradleValueEdit.setHintTextColor(Color.parseColor("#666666"));
                    mGradleValueEdit.setBackgroundResource(R.drawable.bg_unchecked);
                }

            }
        });
                /*
         * 多行监听添加控件对齐
         * */
        mGradleMultiGroupValue.setOnNotifyViewListener(new MultiLineRadioGroup.OnNotifyViewListener() {
            @Override
            public void onNotifyView(int margin) {
                // The margin reported by the group becomes the box's left margin. The cast
                // requires the box's parent to be a LinearLayout and throws ClassCastException
                // otherwise.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGradleValueEdit.getLayoutParams();
                layoutParams.setMargins(margin, 0, 0, 0);
            }
        });
        /*
         * 设置文字输入框长度和itemView一样长度
         *
         * */
        initGradleValueEdit(mGradleValueEdit, mGradleMultiGroupValue);
    }

    /**
     * Gives the edit box the same width as one item of the score group.
     */
    private void initGradleValueEdit(EditText gradleValueEdit, MultiLineRadioGroup gradleMultiGroupValue) {
        ViewGroup.LayoutParams layoutParams = gradleValueEdit.getLayoutParams();
        layoutParams.width = gradleMultiGroupValue.getItemWidch();
        gradleValueEdit.setLayoutParams(layoutParams);

    }

    /**
     * Only the first checked reason position is used, and null is returned when the group reports
     * no check.
     */
    public DictionaryBean getSelectReson() {
        int[] checkedItems = mGradleMultiGroupReason.getCheckedItems();
        if (checkedItems == null) {
            return null;
        }
        return addListItems.get(checkedItems[0]);

    }

    /**
     * A checked fixed score takes precedence over typed text. With no check, non-empty text is
     * wrapped in a new bean whose code and value are both that text, and with neither, null is
     * returned. For example, checking the second score yields code "2" with value "3", while
     * typing 4 yields code and value "4".
     */
    public DictionaryBean getSelectGlade() {
        int[] checkedItems = mGradleMultiGroupValue.getCheckedItems();
        String s = mGradleValueEdit.getText().toString();
        if (checkedItems == null && TextUtils.isEmpty(s)) {
            return null;
        } else if (checkedItems != null) {
            int checkItem = checkedItems[0];
            DictionaryBean dictionaryBean = addListValueItems.get(checkItem);
            return dictionaryBean;
        } else {
            DictionaryBean editDictionary = new DictionaryBean();
            editDictionary.setCode(s);
            editDictionary.setValue(s);
            return editDictionary;
        }
    }

    /**
     * Code is the item's position and value is the points, so the scores 1, 3 and 5 carry codes 1
     * to 3. Three entries need no padding, since 3 % 3 is 0.
     */
    private List<DictionaryBean> getScoreListItems() {
        List<DictionaryBean> dictionaryBeans = new ArrayList<>();
        DictionaryBean score1 = new DictionaryBean();
        score1.setCode("1");
        score1.setValue("1");
        DictionaryBean score3 = new DictionaryBean();
        score3.setCode("2");
        score3.setValue("3");
        DictionaryBean score5 = new DictionaryBean();
        score5.setCode("3");
        score5.setValue("5");

        dictionaryBeans.add(score1);
        dictionaryBeans.add(score3);
        dictionaryBeans.add(score5);
        // The list is rounded up to a multiple of three with blank beans. A remainder of 1 adds
        // two, and the new remainder of 0 skips the next check. A remainder of 2 adds one.
        if (dictionaryBeans.size() % 3 == 1) {
            dictionaryBeans.add(new DictionaryBean());
            dictionaryBeans.add(new DictionaryBean());
        }
        if (dictionaryBeans.size() % 3 == 2) dictionaryBeans.add(new DictionaryBean());
        return dictionaryBeans;
    }

    /**
     * Deduct-points reasons, coded 1 to 5 in display order, with the catch-all entry last.
     */
    private List<DictionaryBean> getLessGradleListItem() {
        List<DictionaryBean> dictionaryBeans = new ArrayList<>();
        DictionaryBean ip1 = new DictionaryBean();
        ip1.setCode("1");
        ip1.setValue("逃课");
        DictionaryBean ip2 = new DictionaryBean();
        ip2.setCode("2");
        ip2.setValue("不按时完成任务");
        DictionaryBean ip3 = new DictionaryBean();
        ip3.setCode("3");
        ip3.setValue("不遵守纪律");
        DictionaryBean ip4 = new DictionaryBean();
        ip4.setCode("4");
        ip4.setValue("不尊重师长");
        DictionaryBean ip5 = new DictionaryBean();
        ip5.setCode("5");
        ip5.setValue("其他");
        dictionaryBeans.add(ip1);
        dictionaryBeans.add(ip2);
        dictionaryBeans.add(ip3);
        dictionaryBeans.add(ip4);
        dictionaryBeans.add(ip5);
        // Five reasons leave a remainder of 2, so this branch is skipped and the next line adds
        // one blank, giving six entries.
        if (dictionaryBeans.size() % 3 == 1) {
            dictionaryBeans.add(new DictionaryBean());
            dictionaryBeans.add(new DictionaryBean());
        }
        if (dictionaryBeans.size() % 3 == 2) dictionaryBeans.add(new DictionaryBean());
        return dictionaryBeans;
    }

    /**
     * Add-points reasons, coded 1 to 8 in display order, with the catch-all entry last.
     */
    private List<DictionaryBean> getAddGradleListItem() {
        List<DictionaryBean> dictionaryBeans = new ArrayList<>();
        DictionaryBean ip1 = new DictionaryBean();
        ip1.setCode("1");
        ip1.setValue("帮助老师");
        DictionaryBean ip2 = new DictionaryBean();
        ip2.setCode("2");
        ip2.setValue("协助管理");
        DictionaryBean ip3 = new DictionaryBean();
        ip3.setCode("3");
        ip3.setValue("积极回答");
        DictionaryBean ip4 = new DictionaryBean();
        ip4.setCode("4");
        ip4.setValue("精彩分享");
        DictionaryBean ip5 = new DictionaryBean();
        ip5.setCode("5");
        ip5.setValue("表现突出");
        DictionaryBean ip6 = new DictionaryBean();
        ip6.setCode("6");
        ip6.setValue("完成答题卡");
        DictionaryBean ip7 = new DictionaryBean();
        ip7.setCode("7");
        ip7.setValue("查看直播回放");
        DictionaryBean ip8 = new DictionaryBean();
        ip8.setCode("8");
        ip8.setValue("其他");
        dictionaryBeans.add(ip1);
        dictionaryBeans.add(ip2);
        dictionaryBeans.add(ip3);
        dictionaryBeans.add(ip4);
        dictionaryBeans.add(ip5);
        dictionaryBeans.add(ip6);
        dictionaryBeans.add(ip7);
        dictionaryBeans.add(ip8);
        // Eight reasons leave a remainder of 2, so only the next line runs and the list ends with
        // nine entries.
        if (dictionaryBeans.size() % 3 == 1) {
            dictionaryBeans.add(new DictionaryBean());
            dictionaryBeans.add(new DictionaryBean());
        }
        if (dictionaryBeans.size() % 3 == 2) dictionaryBeans.add(new DictionaryBean());
        return dictionaryBeans;
    }
}
