/*
 * Fills in a questionnaire. onCreate reads the id and kind, shows the loading view and asks the
 * presenter for the paper. showPaper builds a view for each question inside mQuestionLayout. Each
 * view writes changes straight into its bean's answer list, so mQuestions always holds the current
 * answers. submit checks that each question has a non-empty first answer, then passes mPaper and
 * mQuestions to the presenter. submitSuccess reports the result and closes the screen.
 */
package com.lanvono.firststudent.business.questionnaire;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chenenyu.router.annotation.Route;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.exam.bean.ExamDataBean;
import com.lanvono.face2facecommon.factory.qa.QuestionsBean;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in a questionnaire: "params1" the id, "params2" the kind (EVALUATION, INTROSPECTION,
 * QUESTIONNAIRE, or "paper" for a scanned paper id). Each question is answered by picking one
 * option, several options, or writing text; a paper already done, not started or ended is shown
 * read-only with my answers.
 */
@Route({"QADetailActivity", "VoteDetailActivity"})
@RequiresPresenter(QADetailPresenter.class)
public class QADetailActivity extends BaseActivity<QADetailPresenter> {

    private LinearLayout mQuestionLayout;
    private TextView mSubmitTv;
    private ExamDataBean mPaper;
    private List<QuestionsBean> mQuestions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_detail);
        String type = getIntent().getStringExtra("params2");
        // The kind only picks the title here; any other value, including "paper" or none, gives
        // "问卷".
        initTitleText("EVALUATION".equals(type) ? "评价" : "INTROSPECTION".equals(type) ? "反思" : "问卷");
        mQuestionLayout = findViewById(R.id.qa_question_layout);
        mSubmitTv = findViewById(R.id.qa_submit_tv);
        // The submit button stays hidden until showPaper finds the paper editable.
        mSubmitTv.setVisibility(View.GONE);
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getPaper(getIntent().getStringExtra("params1"), type);
    }

    public void showPaper(ExamDataBean paper) {
        // On a null paper the screen keeps its empty layout and shows only a toast.
        if (paper == null) {
            showToast("获取问卷失败");
            return;
        }
        mPaper = paper;
        ((TextView) findViewById(R.id.qa_title_tv)).setText(paper.getTitle());
        TextView descTv = findViewById(R.id.qa_desc_tv);
        descTv.setText(paper.getDescription());
        descTv.setVisibility(TextUtils.isEmpty(paper.getDescription()) ? View.GONE : View.VISIBLE);
        // Only a done value of 1 counts as done; null or any other value means not done.
        boolean done = paper.getDone() != null && paper.getDone() == 1;
        String status = paper.getActivityStatus();
        // For example, status "END" and not done gives read-only with a toast, while done gives
        // read-only with no toast.
        boolean editable = !done && !"END".equals(status) && !"WAITING".equals(status);
        if ("WAITING".equals(status)) {
            showToast("活动未开始");
        } else if (!done && "END".equals(status)) {
            showToast("活动已经结束");
        }
        // Once done, the answered copies of the questions are shown.
        List<QuestionsBean> questions = done && paper.getAnswers() != null ? paper.getAnswers() : paper.getQuestions();
        // A null question list becomes an empty one, so the loops in submit and here run zero
        // times.
        mQuestions = questions == null ? new ArrayList<QuestionsBean>() : questions;
        // Old views are removed so that a second showPaper does not add the questions twice.
        mQuestionLayout.removeAllViews();
        for (int i = 0; i < mQuestions.size(); i++) {
            addQuestion(i, mQuestions.get(i), editable);
        }
        // Submit appears only when the paper is editable and has at least one question.
        mSubmitTv.setVisibility(editable && !mQuestions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * One question: its text, then radio buttons, check boxes or a text box, kept in step with
     * the bean's answer (picked option positions as strings, or the text in slot 0).
     */
    private void addQuestion(int index, final QuestionsBean bean, boolean editable) {
        // A missing answer is replaced by an empty list, which the listeners and submit then use
        // directly.
        if (bean.getAnswer() == null) {
            bean.setAnswer(new ArrayList<String>());
        }
        final List<String> answer = bean.getAnswer();
        // Type 0 is a single choice and 1 is multiple choice; any other value is treated as a text
        // question.
        String label = bean.getItemType() == 0 ? "[单选] " : bean.getItemType() == 1 ? "[多选] " : "[问答] ";
        TextView questionTv = new TextView(this);
        questionTv.setText((index + 1) + ". " + label + bean.getQuestion());
        questionTv.setTextColor(getResources().getColor(R.color.text_3));
        questionTv.setTextSize(16);
        questionTv.setPadding(0, 30, 0, 10);
        mQuestionLayout.addView(questionTv);
        List<String> options = bean.getSelections() == null ? new ArrayList<String>() : bean.getSelections();
        if (bean.getItemType() == 0) {
            RadioGroup group = new RadioGroup(this);
            for (int i = 0; i < options.size(); i++) {
                RadioButton rb = new RadioButton(this);
                // Ids are the option position plus one, and the listener subtracts one; for
                // example, checking the third option (id 3) stores "2".
                rb.setId(i + 1);
                rb.setText(options.get(i));
                // The checked state is restored before the listener is attached, so restoring
                // writes nothing to the answer.
                rb.setChecked(answer.contains(String.valueOf(i)));
                rb.setEnabled(editable);
                group.addView(rb);
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // A single choice keeps just one entry, replacing any earlier pick.
                    answer.clear();
                    answer.add(String.valueOf(checkedId - 1));
                }
            });
            mQuestionLayout.addView(group);
        } else if (bean.getItemType() == 1) {
            for (int i = 0; i < options.size(); i++) {
                final String key = String.valueOf(i);
                CheckBox cb = new CheckBox(this);
                cb.setText(options.get(i));
                cb.setChecked(answer.contains(key));
                cb.setEnabled(editable);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Removing before adding keeps each key at most once; the list follows the
                        // order of clicks, not the order of options.
                        answer.remove(key);
                        if (isChecked) {
                            answer.add(key);
                        }
                    }
                });
                mQuestionLayout.addView(cb);
            }
        } else {
            EditText editText = new EditText(this);
            editText.setHint("请输入");
            editText.setMinLines(3);
            // The text answer lives in slot 0 and is restored before the watcher is attached.
            editText.setText(answer.isEmpty() ? "" : answer.get(0));
            editText.setEnabled(editable);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    answer.clear();
                    // The text is trimmed, so whitespace alone becomes "", which submit rejects.
                    answer.add(s.toString().trim());
                }
            });
            mQuestionLayout.addView(editText);
        }
    }

    private void submit() {
        for (int i = 0; i < mQuestions.size(); i++) {
            List<String> answer = mQuestions.get(i).getAnswer();
            // Only the first entry is checked; for example, a multiple-choice answer ["2"] passes,
            // and a toast names the first unanswered question, such as "第3题".
            if (answer.isEmpty() || TextUtils.isEmpty(answer.get(0))) {
                showToast("第" + (i + 1) + "题还没有作答");
                return;
            }
        }
        DialogManager.getInstance().showNetLoadingView(this, "提交中...");
        // The paper and the same bean list the views wrote into are passed on.
        getPresenter().submit(mPaper, mQuestions);
    }

    public void submitSuccess() {
        showToast("提交成功");
        // RESULT_OK tells the opening screen that the questionnaire was submitted.
        setResult(RESULT_OK);
        finish();
    }
}
