/*
 * Lets the host start a sign-in session by picking one of four preset durations or typing a custom
 * number of minutes. One list of five options drives it: click and focus handlers clear every
 * option, mark one and mirror the marks onto the four checkboxes. The confirm button finds the
 * marked option, checks it and passes a duration string to the presenter's signStart. After that
 * it switches the shared view model with code 7, and the close icon does the same switch.
 * setCenterController must be called before onCreate, because the view model lookup there needs
 * the dialog.
 */
package com.lanvono.live.view.mergeclass;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.renlarel.base.BaseFragment;
import com.renlarel.utils.ToastUtils;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.sign.SelectSignBean;
import com.lanvono.live.view.viewmodel.LivingMergeViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加签到
 */
public class LivingMergeSignStartFragment extends BaseFragment {

    private LivingCenterController mCenterController;

    private TextView mDetermine;
    private EditText mCustom;
    private CheckBox mCheckbox1, mCheckbox2, mCheckbox3, mCheckbox4;
    /**
     * Entries 0 to 3 are presets matching checkbox1 to checkbox4, and entry 4 is the custom option
     * filled from the edit text. The handlers leave at most one entry selected.
     */
    private List<SelectSignBean> signSelectList = new ArrayList<>();
    private LivingMergeViewModel livingMergeViewModel;
    private LivingMergeSignDialog livingMergeSignDialog;
    private ImageView mCloseIv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the dialog so this fragment shares one view model instance with the other
        // fragments given the same dialog.
        livingMergeViewModel = ViewModelProviders.of(livingMergeSignDialog).get(LivingMergeViewModel.class);
        // Preset times are sent to signStart unchanged, with no conversion.
        signSelectList.add(new SelectSignBean(false, "30", false));
        signSelectList.add(new SelectSignBean(false, "60", false));
        signSelectList.add(new SelectSignBean(false, "120", false));
        signSelectList.add(new SelectSignBean(false, "300", false));
        // The custom entry must stay last, because afterTextChanged writes to the element at size
        // minus one.
        signSelectList.add(new SelectSignBean(false, "", true));
    }

    /**
     * Clears the custom entry as well, so each selection handler starts from nothing selected.
     */
    private void setSelectFalse() {
        for (SelectSignBean signSelec : signSelectList) {
            signSelec.isSelect = false;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDetermine = (TextView) findViewById(R.id.determine);
        mCloseIv = (ImageView) findViewById(R.id.close_iv);
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                livingMergeViewModel.switchSignModel(7);
            }
        });
        mCheckbox1 = (CheckBox) findViewById(R.id.checkbox1);
        mCheckbox2 = (CheckBox) findViewById(R.id.checkbox2);
        mCheckbox3 = (CheckBox) findViewById(R.id.checkbox3);
        mCheckbox4 = (CheckBox) findViewById(R.id.checkbox4);
        mCustom = (EditText) findViewById(R.id.custom);
        addListener();
    }

    private void addListener() {

        mCustom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs when the focus listener calls setText with an empty string, which
                // resets the stored custom time to empty.
                int length = signSelectList.size();
                signSelectList.get(length - 1).time = s.toString();
            }
        });


        mCheckbox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectFalse();
                // After marking preset 0, clearFocus makes the edit text lose focus if it had it.
                // The focus listener then empties the text and deselects the custom entry.
                signSelectList.get(0).isSelect = true;
                refreshSelect();
                mCustom.clearFocus();
            }
        });
        mCheckbox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectFalse();
                signSelectList.get(1).isSelect = true;
                refreshSelect();
                mCustom.clearFocus();
            }
        });
        mCheckbox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectFalse();
                signSelectList.get(2).isSelect = true;
                refreshSelect();
                mCustom.clearFocus();
            }
        });
        mCheckbox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectFalse();
                signSelectList.get(3).isSelect = true;
                refreshSelect();
                mCustom.clearFocus();
            }
        });


        mCustom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus selects the custom entry and discards earlier text. refreshSelect
                // then unchecks all four boxes, since the custom option has no checkbox.
                if (hasFocus) {
                    setSelectFalse();
                    signSelectList.get(4).isSelect = true;
                    mCustom.setText("");
                    refreshSelect();
                } else {
                    // Losing focus throws away the typed value, so a custom time counts only while
                    // the field keeps focus.
                    mCustom.setText("");
                    signSelectList.get(4).isSelect = false;
                }
            }
        });

        mDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSignBean selectSignBean = null;
                // Keeps the last selected entry found; the handlers leave at most one selected.
                for (SelectSignBean signSelec : signSelectList) {
                    if (signSelec.isSelect) {
                        selectSignBean = signSelec;
                    }
                }

                if (selectSignBean == null) {
                    ToastUtils.showShort("请选择时间");
                } else if (selectSignBean.isCustom) {
                    // An empty field or the exact string "0" is rejected before any number is
                    // parsed.
                    if (TextUtils.isEmpty(selectSignBean.time) || "0".equals(selectSignBean.time)) {
                        ToastUtils.showShort("请输入签到时长");
                    } else {
                        // The limit is 30 minutes: "45" shows the toast, while "30" passes and is
                        // sent as 1800.
                        if (Integer.parseInt(selectSignBean.time) > 30) {
                            ToastUtils.showShort("最大签到时长为30分钟");
                        } else {
                            // custom input is in minutes, the presenter expects seconds
                            if (selectSignBean.isCustom) {
                                int duration = Integer.parseInt(selectSignBean.time);
                                // For example, a typed "10" becomes the string "600".
                                mCenterController.getLiPresenter().signStart(60 * duration + "");
                            } else {
                                mCenterController.getLiPresenter().signStart(selectSignBean.time);
                            }
                            livingMergeViewModel.switchSignModel(7);
                        }
                    }
                } else {
                    // A preset such as "120" goes to the presenter exactly as stored.
                    mCenterController.getLiPresenter().signStart(selectSignBean.time);
                    livingMergeViewModel.switchSignModel(7);
                }
            }
        });
    }


    @Override
    protected int createViewByLayoutId() {
        return R.layout.dialog_setsign_time;
    }

    /**
     * Does nothing in this fragment.
     */
    public void refresh() {

    }

    /**
     * Must run before onCreate, which reads livingMergeSignDialog, and before any click reaches
     * the presenter.
     */
    public void setCenterController(LivingCenterController centerController, LivingMergeSignDialog livingMergeSignDialog) {
        this.mCenterController = centerController;
        this.livingMergeSignDialog = livingMergeSignDialog;
    }

    /**
     * Only the four preset boxes are synced; the custom option is shown by the edit text alone.
     */
    private void refreshSelect() {
        mCheckbox1.setChecked(signSelectList.get(0).isSelect);
        mCheckbox2.setChecked(signSelectList.get(1).isSelect);
        mCheckbox3.setChecked(signSelectList.get(2).isSelect);
        mCheckbox4.setChecked(signSelectList.get(3).isSelect);
    }

}
