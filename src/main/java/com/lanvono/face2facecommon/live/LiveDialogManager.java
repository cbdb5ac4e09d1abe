/*
 * Builds and shows the live-room pop-up dialogs: sign-in prompts with a countdown, notices for
 * newly published activities (reflection, evaluation, homework, vote, questionnaire, exam), and
 * the answer, result and my-answer dialogs for in-room quizzes. All state is static. Activity
 * notices are kept in a map keyed by task id. The quiz and sign dialogs each sit in a single
 * field, and the old one is dismissed before a new one replaces it. A blacklist flag set through
 * setBlacklist makes most show methods return early. Accepting an activity notice goes through
 * startIntentActivity, which routes to the matching screen and then asks the controller to leave
 * the live room; dismissAllDialog closes everything held in the map and the single-slot fields.
 */
package com.lanvono.face2facecommon.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.LiveMultiLineRadioGroup;
import com.renlarel.common.view.RoundCornerProgressBar;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.utils.CountDownTimeUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.exam.bean.ExamDataBean;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.ActivityInfoDetail;
import com.lanvono.live.util.LivingUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Static-only helper. Every dialog uses the MyDialog2 style and is built from a layout resource,
 * then wired by looking up ids such as close_iv, sure_tv and middle_text. Each layout must contain
 * the ids its method looks up, or setting a listener or text on the missing view fails.
 */
public class LiveDialogManager {
    /**
     * Shows a confirmation after a successful sign-in. Both buttons only dismiss it, and it also
     * closes itself after 3000 ms. It is held in no field, so dismissAllDialog does not reach it.
     */
    public static void liveSignSuccessDialog(Context context) {
        Dialog successSignDialog = new Dialog(context, R.style.MyDialog2);
        successSignDialog.setContentView(R.layout.live_success_dialog_layout);
        ImageView closeButton = successSignDialog.findViewById(R.id.close_iv);
        TextView freshButton = successSignDialog.findViewById(R.id.sure_tv);
        freshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successSignDialog.dismiss();

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                successSignDialog.dismiss();
            }
        });
        successSignDialog.setCancelable(false);
        successSignDialog.setCanceledOnTouchOutside(false);
        successSignDialog.show();
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the main thread. The delayed dismiss still fires if the user
        // already closed the dialog, and dismissing a dialog that is no longer showing does
        // nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (successSignDialog == null) {
                    return;
                }
                successSignDialog.dismiss();
            }
        }, 3000);
    }


    /**
     * Shows a sign-in failure notice whose confirm button sends the sign request again. It is not
     * blacklist-checked and is held in no field.
     */
    public static void liveSignFailureDialog(Context context, LivingCenterController livingCenterController) {
        Dialog falureSignDialog = new Dialog(context, R.style.MyDialog2);
        falureSignDialog.setContentView(R.layout.live_failure_dialog_layout);
        ImageView closeButton = falureSignDialog.findViewById(R.id.close_iv);
        TextView freshButton = falureSignDialog.findViewById(R.id.sure_tv);
        freshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                falureSignDialog.dismiss();
                // The retry uses the static taskId, which only liveToSignDialog writes, so the
                // retry targets the task of the most recent sign dialog; if no sign dialog was
                // shown before, taskId is still null.
                livingCenterController.getLiPresenter().signStuDoing(taskId);
            }

        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                falureSignDialog.dismiss();
            }
        });
        falureSignDialog.setCancelable(false);
        falureSignDialog.setCanceledOnTouchOutside(false);
        falureSignDialog.show();
        // Closes the notice after 60 s (60 * 1000 ms) if the user has not acted, checking
        // isShowing first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (falureSignDialog != null && falureSignDialog.isShowing()) {
                    falureSignDialog.dismiss();
                }
            }
        }, 60 * 1000);
    }

    /**
     * Holds the activity-notice dialogs keyed by "" + task id, so a null task id becomes the key
     * "null". Entries leave the map only through dismissAllDialog; dismissSingleDialog closes a
     * dialog but keeps its entry.
     */
    private static HashMap<String, Dialog> dialogHashMap = new HashMap<>();

    /**
     * Closes the dialog stored under the key if it is showing. An unknown key or an empty map does
     * nothing, and the entry stays in the map.
     */
    public static void dismissSingleDialog(String hashMapKey) {
        if (dialogHashMap != null && !dialogHashMap.isEmpty()) {
            Dialog dialog = dialogHashMap.get(hashMapKey);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Task id of the last reflection notice, used to close it when a newer one arrives, so this
     * method keeps at most one reflection notice open at a time.
     */
    private static String lastLiveToFanSiTaskId;

    /**
     * 去反思Dialog
     *
     * @param context
     * @param livingCenterController
     * @param liveExtBean
     */
    public static void liveToFanSiDialog(Context context, LivingCenterController livingCenterController, ActivityInfoDetail liveExtBean) {
        // Blacklisted users get no reflection notice at all.
        if (isblacklist) {
            return;
        }
        // Closes the previous reflection notice before the new entry is stored. If the new task
        // has the same id, that dialog is closed first and then replaced in the map by the put
        // below.
        if (!TextUtils.isEmpty(lastLiveToFanSiTaskId)) {
            dismissSingleDialog("" + lastLiveToFanSiTaskId);
        }
        lastLiveToFanSiTaskId = liveExtBean.getTaskId();
        // Stores a fresh dialog under the task id, replacing any entry with that key, then reads
        // it back so later lookups by this key find this instance.
        dialogHashMap.put("" + liveExtBean.getTaskId(), new Dialog(context, R.style.MyDialog2));
        Dialog fanSiDialog = dialogHashMap.get("" + liveExtBean.getTaskId());
        fanSiDialog.setContentView(R.layout.live_fansi_dialog_layout);
        ImageView closeIv = fanSiDialog.findViewById(R.id.close_iv);
        TextView sureTv = fanSiDialog.findViewById(R.id.sure_tv);
        TextView contentText = fanSiDialog.findViewById(R.id.middle_text);
        // partTextViewColor tints only the activity-name part of the prompt with main_color.
        SpannableHelper spannableHelper = new SpannableHelper("管理者发布了反思活动\n是否去参与？");
        spannableHelper.partTextViewColor("反思活动", context.getResources().getColor(R.color.main_color));
        contentText.setText(spannableHelper);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the dialog through its map key and then opens the reflection
                // screen; startIntentActivity also exits the live room.
                dismissSingleDialog("" + liveExtBean.getTaskId());
                startIntentActivity(context, livingCenterController, "INTROSPECTION", "" + liveExtBean.getTaskId(), "");
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses this instance directly; its map entry remains until
                // dismissAllDialog.
                fanSiDialog.dismiss();
            }
        });
        fanSiDialog.setCancelable(false);
        fanSiDialog.setCanceledOnTouchOutside(false);
        fanSiDialog.show();
        // After 60 s, whatever dialog is stored under this key at that time is dismissed. If a
        // newer notice for the same task id replaced this one, the newer one is closed instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 1分钟没操作自动关闭
                dismissSingleDialog("" + liveExtBean.getTaskId());
            }
        }, 60 * 1000);
    }

    /**
     * Set through setBlacklist. When true, each show method that checks it returns without
     * building a dialog, and liveToSignDialog returns null.
     */
    private static boolean isblacklist = false;

    /**
     * 设置直播间黑名单
     *
     * @param blacklist
     */
    public static void setBlacklist(boolean blacklist) {
        LiveDialogManager.isblacklist = blacklist;
    }

    /**
     * Task id of the last evaluation notice. It is tracked separately from the reflection id, so a
     * reflection notice and an evaluation notice can be open together.
     */
    private static String lastLiveToPingJiaTaskId;

    /**
     * 去评价Dialog
     *
     * @param context
     * @param livingCenterController
     * @param liveExtBean
     */
    public static void liveToPingJiaDialog(Context context, LivingCenterController livingCenterController, ActivityInfoDetail liveExtBean) {
        if (isblacklist) {
            return;
        }
        // Closes the previous evaluation notice before the new task id takes its place.
        if (!TextUtils.isEmpty(lastLiveToPingJiaTaskId)) {
            dismissSingleDialog("" + lastLiveToPingJiaTaskId);
        }
        lastLiveToPingJiaTaskId = liveExtBean.getTaskId();
        dialogHashMap.put("" + liveExtBean.getTaskId(), new Dialog(context, R.style.MyDialog2));
        Dialog pingJiaDialog = dialogHashMap.get("" + liveExtBean.getTaskId());
        pingJiaDialog.setContentView(R.layout.live_topingjia_dialog_layout);
        ImageView closeIv = pingJiaDialog.findViewById(R.id.close_iv);
        TextView sureTv = pingJiaDialog.findViewById(R.id.sure_tv);
        TextView contentText = pingJiaDialog.findViewById(R.id.middle_text);
        SpannableHelper spannableHelper = new SpannableHelper("管理者发布了评价活动\n是否去参与？");
        spannableHelper.partTextViewColor("评价活动", context.getResources().getColor(R.color.main_color));
        contentText.setText(spannableHelper);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSingleDialog("" + liveExtBean.getTaskId());
                // "EVALUATION" maps to type 0 in startIntentActivity, which opens QADetailActivity
                // with that name in params2.
                startIntentActivity(context, livingCenterController, "EVALUATION", "" + liveExtBean.getTaskId(), "");
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close leaves the map entry in place; only the timeout or dismissAllDialog touch
                // it again.
                pingJiaDialog.dismiss();
            }
        });
        pingJiaDialog.setCancelable(false);
        pingJiaDialog.setCanceledOnTouchOutside(false);
        pingJiaDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 1分钟没操作自动关闭
                dismissSingleDialog("" + liveExtBean.getTaskId());
            }
        }, 60 * 1000);
    }

    /**
     * The single quiz-answer dialog; a new question dismisses the previous one first.
     */
    private static Dialog answerDialog;

    public static void dismissAnswerDialog(){
        if(answerDialog!=null && answerDialog.isShowing()){
            answerDialog.dismiss();
        }
    }
    /**
     * Shows a quiz question with its options in a LiveMultiLineRadioGroup; submit hands the
     * checked values to onCommonCallback. Type SELECT gives single choice and MUILTSELECT gives
     * multiple choice; any other type shows an upgrade notice as the title and leaves the choice
     * mode unset.
     */
    public static void liveToAnswerDialog(Context context, String type, List<String> options, rx.functions.Action1 onCommonCallback) {

        if (isblacklist) {
            return;
        }

        // Closes any quiz dialog still showing so that only one answer dialog is held.
        dismissAnswerDialog();
        answerDialog = new Dialog(context, R.style.MyDialog2);
        answerDialog.setContentView(R.layout.dialog_live_answer_layout);
        ImageView closeIv = answerDialog.findViewById(R.id.close_iv);
        TextView titleTv = answerDialog.findViewById(R.id.qa_type);
        TextView sureTv = answerDialog.findViewById(R.id.sure_tv);
        // Submit starts disabled; only the check listener below enables it.
        sureTv.setEnabled(false);
        sureTv.setText("提交");
        LiveMultiLineRadioGroup multiLineRadioGroup = answerDialog.findViewById(R.id.mlr_reason);
        if ("SELECT".equals(type)) {
            titleTv.setText("单选题");
            multiLineRadioGroup.setChoiceMode(true);//单选列表
        } else if ("MUILTSELECT".equals(type)) {
            titleTv.setText("多选题");
            multiLineRadioGroup.setChoiceMode(false);//多选列表
        } else {
            titleTv.setText("当前版本不支持，请升级后重试");
        }
        // Pads options in place with empty strings up to the next multiple of four. For example, 5
        // options give 5 % 4 = 1, so three blanks are added to reach 8, and the next two checks
        // then see 8 % 4 = 0. Six options get two blanks and seven get one, while a multiple of
        // four, including an empty list, is left as is. The caller's list is changed.
        if (options.size() % 4 == 1) {
            options.add("");
            options.add("");
            options.add("");
        }
        if (options.size() % 4 == 2) {
            options.add("");
            options.add("");
        }
        if (options.size() % 4 == 3) {
            options.add("");
        }
        multiLineRadioGroup.addAll(options);
        multiLineRadioGroup.setOnCheckChangedListener(new LiveMultiLineRadioGroup.OnCheckedChangedListener() {

            @Override
            public void onItemChecked(LiveMultiLineRadioGroup mLiveMultiLineRadioGroup, int index, boolean isChecked) {
                // Single choice needs at least one checked value. Multiple choice needs at least
                // two, so one checked box in a multi-select question keeps submit disabled.
                List<String> checkedValues = multiLineRadioGroup.getCheckedValues();
                if ("SELECT".equals(type)) {
                    sureTv.setEnabled(checkedValues != null && checkedValues.size() > 0);
                } else {
                    if (checkedValues != null && checkedValues.size() > 1) {
                        sureTv.setEnabled(true);
                    } else {
                        sureTv.setEnabled(false);
                    }
                }
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> strings = multiLineRadioGroup.getCheckedValues();
                // An empty selection only shows a toast and keeps the dialog open.
                if (strings == null || strings.isEmpty()) {
                    ToastUtils.showShort("请选择答案");
                    return;
                }
                // The dialog is dismissed before the callback runs, so the callback already sees
                // it closed.
                answerDialog.dismiss();
                onCommonCallback.call(strings);
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerDialog.dismiss();
            }
        });
        answerDialog.setCancelable(false);
        answerDialog.setCanceledOnTouchOutside(false);
        answerDialog.show();
    }

    /**
     * The single result dialog; a new result dismisses the previous one first.
     */
    private static Dialog resoultDialog;

    public static void dismissResoultDialog(){
        if(resoultDialog!=null && resoultDialog.isShowing()){
            resoultDialog.dismiss();
        }
    }
    /**
     * Shows quiz results: the user's answer from values, the correct answer from
     * liveExtBean.getRight(), and one bar per option with the number of people who chose it.
     */
    public static void liveResoultDialog(Context context, ActivityInfoDetail liveExtBean,List<String> values) {
        if (isblacklist) {
            return;
        }
        dismissResoultDialog();
        resoultDialog = new Dialog(context, R.style.MyDialog2);
        resoultDialog.setContentView(R.layout.dialog_live_answer_resoult_layout);
        ImageView closeIv = resoultDialog.findViewById(R.id.close_iv);
        RecyclerView resoult_rl = resoultDialog.findViewById(R.id.resoult_rl);
        TextView tvtitle = resoultDialog.findViewById(R.id.qa_type);
        TextView myanswer = resoultDialog.findViewById(R.id.myanswer);
        TextView tureanswer = resoultDialog.findViewById(R.id.tureanswer);

        resoult_rl.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resoultDialog.dismiss();
            }
        });

        // Joins values with a space after each one, for example ["A","C"] gives "A C ". The loop
        // reassigns myanswerText on every pass, so it ends up holding the full string. With null
        // or empty values the answer line is hidden.
        String myanswerText = "";
        if(values!=null && !values.isEmpty()){
            myanswer.setVisibility(View.VISIBLE);
            StringBuffer myAnswerBuffer = new StringBuffer("");
            for (String s : values) {
                myAnswerBuffer.append(s).append(" ");
                myanswerText = myAnswerBuffer.toString();
            }
            String myanswertemp = "我的答案：" + myanswerText;
            SpannableHelper spannableHelper = new SpannableHelper(myanswertemp);
            // Highlights the joined answer after the label; the label itself keeps its normal
            // color.
            spannableHelper.partTextViewColor(myanswerText, context.getResources().getColor(R.color.main_color));
            myanswer.setText(spannableHelper);
        } else {
            myanswer.setVisibility(View.GONE);
        }
        // muiltSelectAnser decides how right is shown. SELECT uses only right.get(0), MUILTSELECT
        // joins every entry the same way as the user's answer, and any other type shows an upgrade
        // notice. If right is null or empty, tureanswerText stays empty and the line is hidden
        // below.
        String muiltSelectAnser = liveExtBean.getMuiltSelectAnser();
        String tureanswerText = "";
        List<String> right = liveExtBean.getRight();
        if (right != null && right.size() > 0) {
            if ("SELECT".equals(muiltSelectAnser)) {
                tureanswerText = right.get(0);
            } else if ("MUILTSELECT".equals(muiltSelectAnser)) {
                StringBuffer stringBuffer = new StringBuffer("");
                for (String trueAnswer : right) {
                    stringBuffer.append(trueAnswer).append(" ");

                }
                tureanswerText = stringBuffer.toString();
            } else {
                tureanswerText = "当前版本不支持，请升级后重试";
            }
        }
        String typeText = "";
        // The title stays empty for any type other than SELECT or MUILTSELECT.
        if ("SELECT".equals(muiltSelectAnser)) {
            typeText = "单选题";
        } else if ("MUILTSELECT".equals(muiltSelectAnser)) {
            typeText = "多选题";
        }
        tvtitle.setText(typeText);
        if(TextUtils.isEmpty(tureanswerText)){
            tureanswer.setVisibility(View.GONE);
        } else {
            String trueanswertemp = "正确答案：" + tureanswerText;
            SpannableHelper spannableHelper = new SpannableHelper(trueanswertemp);
            spannableHelper.partTextViewColor(tureanswerText, context.getResources().getColor(R.color.main_color));
            tureanswer.setText(spannableHelper);
        }
        List<ActivityInfoDetail.Options> options = liveExtBean.getOptions();
        // Total respondents, used as the max of every bar so that each bar shows that option's
        // share. For example, with allcount 40, an option chosen by 10 people fills a quarter of
        // its bar.
        int allcount = liveExtBean.getAllpeople();
        OnionRecycleAdapter adapter = new OnionRecycleAdapter<ActivityInfoDetail.Options>(com.lanvono.face2facecommon.R.layout.item_live_answer_resoult_layout, options) {
            @Override
            protected void convert(BaseViewHolder holder, ActivityInfoDetail.Options options) {
                super.convert(holder, options);
                TextView question_tv = holder.getView(R.id.question_tv);
                TextView resoult_tv = holder.getView(R.id.resoult_tv);
                RoundCornerProgressBar percent_progress_bar = holder.getView(R.id.percent_progress_bar);
                question_tv.setText(options.getQuestion());
                resoult_tv.setText(options.getPeople() + "");
                percent_progress_bar.setMax(allcount);
                percent_progress_bar.setProgress(options.getPeople());
                // Colors cycle by adapter position modulo 4: positions 0, 4 and 8 use
                // situation_number_color, then 1, 2 and 3 use the b, g and r answer colors. A
                // holder with no position returns -1, and -1 % 4 is -1, so none of the branches
                // sets a color.
                int location = holder.getAdapterPosition() % 4;
                if (location == 0) {
                    resoult_tv.setTextColor(context.getResources().getColor(R.color.situation_number_color));
                    percent_progress_bar.setProgressColor(context.getResources().getColor(R.color.situation_number_color));
                }
                if (location == 1) {
                    resoult_tv.setTextColor(context.getResources().getColor(R.color.live_answer_b_color));
                    percent_progress_bar.setProgressColor(context.getResources().getColor(R.color.live_answer_b_color));
                }
                if (location == 2) {
                    resoult_tv.setTextColor(context.getResources().getColor(R.color.live_answer_g_color));
                    percent_progress_bar.setProgressColor(context.getResources().getColor(R.color.live_answer_g_color));
                }
                if (location == 3) {
                    resoult_tv.setTextColor(context.getResources().getColor(R.color.live_answer_r_color));
                    percent_progress_bar.setProgressColor(context.getResources().getColor(R.color.live_answer_r_color));
                }

            }
        };
        resoult_rl.setAdapter(adapter);
        // Unlike the other dialogs here, the back key can close this one, but touching outside
        // cannot.
        resoultDialog.setCancelable(true);
        resoultDialog.setCanceledOnTouchOutside(false);
        resoultDialog.show();
    }

    /**
     * The single my-answer dialog; a new one dismisses the previous one first.
     */
    private static Dialog myAnswerDialog;

    public static void dismissMyAnswerDialog(){
        if(myAnswerDialog!=null && myAnswerDialog.isShowing()){
            myAnswerDialog.dismiss();
        }
    }
    /**
     * Shows only the user's own choice and the question type, with no correct answer. With null or
     * empty values the label is shown with nothing after it.
     */
    public static void liveMyAnswerDialog(Context context, List<String> values,String muiltSelectAnser) {
        if (isblacklist) {
            return;
        }
        dismissMyAnswerDialog();
        myAnswerDialog = new Dialog(context, R.style.MyDialog2);
        myAnswerDialog.setContentView(R.layout.dialog_live_my_answer_resoult_layout);
        ImageView closeIv = myAnswerDialog.findViewById(R.id.close_iv);
        TextView myanswer = myAnswerDialog.findViewById(R.id.myanswer);
        TextView typeTv = myAnswerDialog.findViewById(R.id.qa_type);

        String myanswerText = "";
        // Uses the same join as the result dialog, a space after each value, for example ["B"]
        // gives "B ".
        if(values!=null && values.size()>0){
            StringBuffer myAnswerBuffer = new StringBuffer("");
            for (String s : values) {
                myAnswerBuffer.append(s).append(" ");
                myanswerText = myAnswerBuffer.toString();
            }
        }
        String myanswertemp = "我的选择：" + myanswerText;
        SpannableHelper spannableHelper = new SpannableHelper(myanswertemp);
        spannableHelper.partTextViewColor(myanswerText, context.getResources().getColor(R.color.main_color));
        myanswer.setText(spannableHelper);
        String typeText = "";
        if ("SELECT".equals(muiltSelectAnser)) {
            typeText = "单选题";
        } else if ("MUILTSELECT".equals(muiltSelectAnser)) {
            typeText = "多选题";
        }
        typeTv.setText(typeText);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAnswerDialog.dismiss();
            }
        });
        myAnswerDialog.setCancelable(false);
        myAnswerDialog.setCanceledOnTouchOutside(false);
        myAnswerDialog.show();
    }

    /**
     * Maps an activity name to a type code, then maps the code to a destination with params
     * entries in a Bundle. An unknown name keeps -1 and opens nothing.
     */
    public static void startIntentActivity(Context context, LivingCenterController livingCenterController, String tyoeName, String taskId, String courseId) {
        int type = -1;
        // A switch on a String throws NullPointerException if tyoeName is null.
        switch (tyoeName) {
            case "VOTE"://投票

                type = 1;
                break;
            case "EXAM"://考试
                type = 5;
                break;
            case "QUESTIONNAIRE"://问卷
                type = 4;
                break;
            case "INTROSPECTION"://反思
                type = 2;
                break;
            case "HOMEWORK"://作业
                type = 3;
                break;
            case "EVALUATION"://评价
                type = 0;
                break;

        }
        // Evaluation, reflection and questionnaire all open QADetailActivity and differ only in
        // the name passed as params2; vote uses VoteDetailActivity.
        switch (type) {
            case 0://评价
                Bundle pingjiaBundle = new Bundle();
                pingjiaBundle.putString("params1", taskId);
                pingjiaBundle.putString("params2", "EVALUATION");
                Router.build("QADetailActivity").with(pingjiaBundle).go(context);
                break;
            case 1://投票
                Bundle voteBundle = new Bundle();
                voteBundle.putString("params1", taskId);
                voteBundle.putString("params2", "VOTE");
                Router.build("VoteDetailActivity").with(voteBundle).go(context);
                break;
            case 2://反思
                Bundle fansiBundle = new Bundle();
                fansiBundle.putString("params1", taskId);
                fansiBundle.putString("params2", "INTROSPECTION");
                Router.build("QADetailActivity").with(fansiBundle).go(context);
                break;
            case 3://作业
                Bundle homeworkBundle = new Bundle();
                homeworkBundle.putString("params1", taskId);
                // Homework passes the uid from the app settings in params2, an int in params3 and
                // the courseId in params4, instead of an activity name.
                homeworkBundle.putString("params2", BaseApplication.getInstance().getAppSettingOption().getUid());
                homeworkBundle.putInt("params3", 2);
                homeworkBundle.putString("params4", courseId);
                Router.build("WriteWorkActivity").with(homeworkBundle).go(context);
                break;
            case 4://问卷
                Bundle wenjuanBundle = new Bundle();
                wenjuanBundle.putString("params1", taskId);
                wenjuanBundle.putString("params2", "QUESTIONNAIRE");
                Router.build("QADetailActivity").with(wenjuanBundle).go(context);
                break;
            case 5://考试
                // Exam bypasses Router: it puts the task id into an ExamDataBean and hands it to
                // the app settings' onViewClick. The cast requires context to be an Activity. If
                // the settings are null, nothing opens, but the live room is still exited.
                BaseApplication.AppSettingOption appSettingOption = BaseApplication.getInstance().getAppSettingOption();
                if (appSettingOption != null) {
                    ExamDataBean examDataBean = new ExamDataBean();
                    examDataBean.setActivityId(taskId);
                    appSettingOption
                            .onViewClick((Activity) context, null, examDataBean);
                }
                break;
            case -1:
                break;
        }
        // Runs after every branch, including -1, so even an unknown name leaves the live room.
        livingCenterController.getLiView().exitLivingRoomActivity();
    }

    /**
     * Dismisses every activity notice in the map, clears the map, then closes the answer, sign,
     * my-answer and result dialogs. Dialogs from liveSignSuccessDialog, liveSignFailureDialog and
     * whetherToSignOpenDialog are held in no field, so this does not reach them.
     */
    public static void dismissAllDialog() {
        Collection<Dialog> values = dialogHashMap.values();
        Iterator<Dialog> iterator = values.iterator();
        while (iterator.hasNext()) {
            Dialog next = iterator.next();
            next.dismiss();

        }
        // After clearing, dismissSingleDialog and the pending 60 s timeouts find no entries for
        // the old task ids.
        dialogHashMap.clear();
        dismissAnswerDialog();
        dismissSignDialog();
        dismissMyAnswerDialog();
        dismissResoultDialog();
    }

    /**
     * The single sign-in countdown dialog; liveToSignDialog will not replace it while it is
     * showing.
     */
    private static Dialog signDialog;

    /**
     * The field is cleared only when the dialog was showing. A dialog already closed by its own
     * buttons stays referenced until the next liveToSignDialog overwrites it.
     */
    public static void dismissSignDialog() {
        if (signDialog != null && signDialog.isShowing()) {
            signDialog.dismiss();
            signDialog = null;
        }
    }

    /**
     * Returns the shown dialog, or null when blacklisted or when a sign dialog is already showing.
     * In that second case the running countdown continues and the new countdownTime is ignored.
     */
    public static Dialog liveToSignDialog(Context context, String taskId, int countdownTime, LivingCenterController livingCenterController) {
        if (isblacklist) {
            return null;
        }
        if (signDialog != null && signDialog.isShowing()) {
            return null;
        }
        signDialog = new Dialog(context, R.style.MyDialog2);
        signDialog.setContentView(R.layout.live_tosign_dialog_layout);
        ImageView closeIv = signDialog.findViewById(R.id.close_iv);
        TextView sureTv = signDialog.findViewById(R.id.sure_tv);
        TextView middleTv = signDialog.findViewById(R.id.middle_text);
        // Sets the initial text before the timer's first tick.
        updateSignCount(countdownTime, middleTv);

        // Stores the task id for the retry button in liveSignFailureDialog.
        LiveDialogManager.taskId = taskId;

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also cancels the countdown through the dismiss listener; then
                // the loading view is shown and the sign request is sent with this call's taskId.
                signDialog.dismiss();
                DialogManager.getInstance().showNetLoadingView(context);
                livingCenterController.getLiPresenter().signStuDoing(taskId);

            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close triggers signAnmiation on the view before dismissing.
                livingCenterController.getLiView().signAnmiation();
                signDialog.dismiss();
            }
        });
        // The callback receives the remaining count. At zero or below it shows a sign-ended toast
        // and dismisses; otherwise it refreshes the text, but only while the dialog is showing.
        CountDownTimer start = CountDownTimeUtil.start(countdownTime, new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer number) {
                LivingUtils.printLog("签到倒计时:" + number);
                if (number <= 0) {

                    ToastUtils.showShort("签到已结束");
                    dismissSignDialog();
                } else {
                    if (signDialog != null && signDialog.isShowing()) {
                        updateSignCount(number, middleTv);
                    }
                }
            }
        });
        // Every dismissal path, whether confirm, close, the countdown reaching zero or
        // dismissSignDialog, cancels the timer so that it stops calling back.
        signDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (start != null) {
                    start.cancel();
                }
            }
        });
        signDialog.setCancelable(false);
        signDialog.setCanceledOnTouchOutside(false);
        signDialog.show();
        return signDialog;
    }

    /**
     * Renders the remaining seconds and tints the digits of number in a fixed color; for example
     * 30 puts "30" into the sentence and colors that text.
     */
    private static void updateSignCount(int number, TextView middleTv) {

        SpannableHelper spannableHelper = new SpannableHelper("距离签到结束还剩" + number + "秒");
        spannableHelper.partTextViewColor(String.valueOf(number), Color.parseColor("#FF7129"));
        middleTv.setText(spannableHelper);
    }

    /**
     * Asks the user to confirm opening sign-in. Confirm forwards the dialog itself and
     * BUTTON_POSITIVE to clickListener without dismissing it, so the listener must close it;
     * cancel just dismisses it. It is held in no field.
     */
    public static void whetherToSignOpenDialog(Context context, DialogInterface.OnClickListener clickListener) {
        Dialog signDialog = new Dialog(context, com.renlarel.R.style.MyDialog2);
        signDialog.setContentView(R.layout.live_wantsign_dialog_layout);
        TextView middle_text = signDialog.findViewById(R.id.middle_text);
        TextView cancelTextView = signDialog.findViewById(R.id.cancle_button);
        TextView freshButton = signDialog.findViewById(R.id.sure_tv);
        SpannableHelper spannableHelper = new SpannableHelper("是否确认开启签到？");
        spannableHelper.partTextViewColor("签到", context.getResources().getColor(R.color.main_color));
        middle_text.setText(spannableHelper);
        freshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(signDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signDialog.dismiss();
            }
        });
        signDialog.setCancelable(false);
        signDialog.setCanceledOnTouchOutside(false);
        // Shows the dialog only while the Activity is not finishing. The cast requires context to
        // be an Activity and throws ClassCastException otherwise.
        if (context != null && !((Activity) context).isFinishing()) {
            signDialog.show();
        }
    }

    /**
     * Task id of the most recent sign dialog; only liveToSignDialog writes it, and only the
     * failure dialog's retry reads it.
     */
    private static String taskId;

    /**
     * Homework notice. No last id is tracked here, so notices for other task ids stay open side by
     * side; confirm also passes the course id on to the homework screen.
     */
    public static void liveToHomeWorkDialog(Activity context, LivingCenterController livingCenterController, ActivityInfoDetail liveExtBean) {
        if (isblacklist) {
            return;
        }
        dialogHashMap.put("" + liveExtBean.getTaskId(), new Dialog(context, R.style.MyDialog2));
        Dialog dialogHomeWork = dialogHashMap.get("" + liveExtBean.getTaskId());
        dialogHomeWork.setContentView(R.layout.live_tohomework_dialog_layout);
        ImageView closeIv = dialogHomeWork.findViewById(R.id.close_iv);
        TextView sureTv = dialogHomeWork.findViewById(R.id.sure_tv);
        TextView contentText = dialogHomeWork.findViewById(R.id.middle_text);
        SpannableHelper spannableHelper = new SpannableHelper("管理者发布了作业\n是否去做作业？");
        spannableHelper.partTextViewColor("作业", context.getResources().getColor(R.color.main_color));
        contentText.setText(spannableHelper);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSingleDialog("" + liveExtBean.getTaskId());
                // "" + getCourseId() turns a null course id into the string "null" in params4.
                startIntentActivity(context, livingCenterController, "HOMEWORK", "" + liveExtBean.getTaskId(), "" + liveExtBean.getCourseId());
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHomeWork.dismiss();
            }
        });
        dialogHomeWork.setCancelable(false);
        dialogHomeWork.setCanceledOnTouchOutside(false);
        dialogHomeWork.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 1分钟没操作自动关闭
                dismissSingleDialog("" + liveExtBean.getTaskId());
            }
        }, 60 * 1000);
    }

    /**
     * Vote notice, using the same map, timeout and close rules as the homework notice; confirm
     * opens VoteDetailActivity.
     */
    public static void liveToVoteDialog(Context context, LivingCenterController livingCenterController, ActivityInfoDetail liveExtBean) {
        if (isblacklist) {
            return;
        }
        dialogHashMap.put("" + liveExtBean.getTaskId(), new Dialog(context, R.style.MyDialog2));
        Dialog dialogVote = dialogHashMap.get("" + liveExtBean.getTaskId());
        dialogVote.setContentView(R.layout.live_tovote_dialog_layout);
        ImageView closeIv = dialogVote.findViewById(R.id.close_iv);
        TextView sureTv = dialogVote.findViewById(R.id.sure_tv);
        TextView contentText = dialogVote.findViewById(R.id.middle_text);
        SpannableHelper spannableHelper = new SpannableHelper("管理者发布了投票活动\n是否去参与？");
        spannableHelper.partTextViewColor("投票活动", context.getResources().getColor(R.color.main_color));
        contentText.setText(spannableHelper);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSingleDialog("" + liveExtBean.getTaskId());
                startIntentActivity(context, livingCenterController, "VOTE", "" + liveExtBean.getTaskId(), "");

            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogVote.dismiss();
            }
        });
        dialogVote.setCancelable(false);
        dialogVote.setCanceledOnTouchOutside(false);
        dialogVote.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 1分钟没操作自动关闭
                dismissSingleDialog("" + liveExtBean.getTaskId());
            }
        }, 60 * 1000);
    }

    /**
     * Questionnaire notice; confirm maps to type 4 and opens QADetailActivity with QUESTIONNAIRE.
     */
    public static void liveToWenJuanDialog(Activity context, LivingCenterController livingCenterController, ActivityInfoDetail liveExtBean) {
        if (isblacklist) {
            return;
        }
        dialogHashMap.put("" + liveExtBean.getTaskId(), new Dialog(context, R.style.MyDialog2));
        Dialog dialogWenJuan = dialogHashMap.get("" + liveExtBean.getTaskId());
        dialogWenJuan.setContentView(R.layout.live_towenjuan_dialog_layout);
        ImageView closeIv = dialogWenJuan.findViewById(R.id.close_iv);
        TextView sureTv = dialogWenJuan.findViewById(R.id.sure_tv);
        TextView contentText = dialogWenJuan.findViewById(R.id.middle_text);
        SpannableHelper spannableHelper = new SpannableHelper("管理者发布了问卷活动\n是否去参与？");
        spannableHelper.partTextViewColor("问卷活动", context.getResources().getColor(R.color.main_color));
        contentText.setText(spannableHelper);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSingleDialog("" + liveExtBean.getTaskId());
                startIntentActivity(context, livingCenterController, "QUESTIONNAIRE", "" + liveExtBean.getTaskId(), "");
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWenJuan.dismiss();
            }
        });
        dialogWenJuan.setCancelable(false);
        dialogWenJuan.setCanceledOnTouchOutside(false);
        dialogWenJuan.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 1分钟没操作自动关闭
                dismissSingleDialog("" + liveExtBean.getTaskId());
            }
        }, 60 * 1000);
    }

    /**
     * Exam notice. It reuses the questionnaire layout with exam prompt text, and confirm goes
     * through the ExamDataBean path in startIntentActivity, which needs an Activity context.
     */
    public static void liveToExamDialog(Activity context, LivingCenterController livingCenterController, ActivityInfoDetail liveExtBean) {
        if (isblacklist) {
            return;
        }
        dialogHashMap.put("" + liveExtBean.getTaskId(), new Dialog(context, R.style.MyDialog2));
        Dialog dialogWenJuan = dialogHashMap.get("" + liveExtBean.getTaskId());
        dialogWenJuan.setContentView(R.layout.live_towenjuan_dialog_layout);
        ImageView closeIv = dialogWenJuan.findViewById(R.id.close_iv);
        TextView sureTv = dialogWenJuan.findViewById(R.id.sure_tv);
        TextView contentText = dialogWenJuan.findViewById(R.id.middle_text);
        SpannableHelper spannableHelper = new SpannableHelper("管理者发布了考试活动\n是否去参与？");
        spannableHelper.partTextViewColor("考试活动", context.getResources().getColor(R.color.main_color));
        contentText.setText(spannableHelper);
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSingleDialog("" + liveExtBean.getTaskId());
                startIntentActivity(context, livingCenterController, "EXAM", "" + liveExtBean.getTaskId(), "");
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWenJuan.dismiss();
            }
        });
        dialogWenJuan.setCancelable(false);
        dialogWenJuan.setCanceledOnTouchOutside(false);
        dialogWenJuan.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 1分钟没操作自动关闭
                dismissSingleDialog("" + liveExtBean.getTaskId());
            }
        }, 60 * 1000);
    }
}
