/*
 * Binds a list of exam questions to a RecyclerView, with option-list rows for single and multiple
 * choice and a text row for subjective questions. Each bind reads currentModel, so setExamModel
 * must be called before the first bind or reading the lateinit property throws. For choice
 * questions, convert fills optionStatistics from selections and builds a nested ExamOptionAdapter
 * that draws each option against the current mode. Selected options are written into
 * QuestionsBean.answer as option-position strings, and typed subjective answers go into answer[0].
 * Grading clicks go out through callback, and option-button clicks through optionCallBack.
 */
package com.lanvono.face2facecommon.exam

import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renlarel.adapter.OnionRecycleAdapter
import com.renlarel.base.BaseApplication
import com.renlarel.common.view.ExpandableTextView
import com.renlarel.common.view.NoWatchEditText
import com.renlarel.common.view.recyclerview.BaseMultiItemQuickAdapter
import com.renlarel.common.view.recyclerview.BaseViewHolder
import com.renlarel.helper.SpannableHelper
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.factory.qa.OptionStatisticsBean
import com.lanvono.face2facecommon.factory.qa.QuestionsBean

import java.util.Collections

import rx.functions.Action2

/**
 *[考试管理]
 */
class ExamListAdapter:BaseMultiItemQuickAdapter<QuestionsBean>(null) {
    /**
     * The string constants are compared with QuestionsBean.type; the integer constants are the
     * view types registered in init.
     */
    companion object {
        var EXAM_TYPE_SELECT = "SELECT"
        var EXAM_TYPE_MUILTSELECT = "MUILTSELECT"
        var EXAM_TYPE_SUBJECTIVE = "SUBJECTIVE"

        var ITEM_TYPE_SELECT = 0
        var ITEM_TYPE_MUILTSELECT = 1
        var ITEM_TYPE_SUBJECTIVE = 2
    }

    //试卷状态
    enum class ExamModel {
        /**
         * Shows the correct-answer tag on options and the explanation; nothing is editable.
         */
        ExamDetail, //试卷详情,显示正确答案，不可编辑
        ExamDetailReviewed, //试卷详情,已阅卷，显示正确答案，不可编辑
        /**
         * Shares its branches with ExamDetailReviewed; the only difference is that the subjective
         * answer box is left editable here.
         */
        ExamReview, //试卷详情,未阅卷
        /**
         * Shows only the question text and plain options; the explanation, answer box and option
         * button are hidden.
         */
        ExamPreview,//试卷预览
        /**
         * The only mode in which option clicks and typed text change QuestionsBean.answer.
         */
        ExamTaking, //试卷答题
    }




    /**
     * Receives the row's absolute adapter position and its question when the option button is
     * tapped.
     */
    private var optionCallBack: Action2<Int, QuestionsBean>? = null
    /**
     * Read by both convert methods, so it must be set before the first bind.
     */
    lateinit var currentModel: ExamModel
    /**
     * Gets the question and its absolute adapter position when the grade button on a subjective
     * row is tapped.
     */
    var callback: Action2<QuestionsBean, Int>? = null//打分按钮的点击
    /**
     * Once set by showOptionBtn it is never cleared, so the option button stays visible from then
     * on.
     */
    private var showOption = false

    /**
     * Changing the mode does not refresh rows that are already bound; a notify call is needed to
     * redraw them.
     */
    fun setExamModel(currentModel: ExamModel) {
        this.currentModel = currentModel
    }

    /**
     * Both choice types share one layout; their differences come from itemType inside
     * ExamOptionAdapter.
     */
    init {
        addItemType(ITEM_TYPE_SELECT, R.layout.item_exam_select)
        addItemType(ITEM_TYPE_MUILTSELECT, R.layout.item_exam_select)
        addItemType(ITEM_TYPE_SUBJECTIVE, R.layout.item_exam_question)
    }

    fun setCallBack(callBack: Action2<Int, QuestionsBean>?) {
        optionCallBack = callBack
    }

    /**
     * Positions index data directly and do not count header views; an index out of range throws.
     */
    fun swapData(i: Int, j: Int) { //交换数组数据
        Collections.swap(data, i, j)
        notifyDataSetChanged()
    }

    /**
     * Overwrites the slot, so the old bean's optionStatistics and answer are no longer shown.
     */
    fun replaceData(position: Int, bean: QuestionsBean) { //替换数组数据
        data[position] = bean
        notifyDataSetChanged()
    }

    /**
     * Inserts before the given index, so index equal to data.size appends; all rows rebind.
     */
    fun addData(position: Int, bean: QuestionsBean) { //添加数据
        data.add(position, bean)
        notifyDataSetChanged()
    }

    //选项序号 A-Z
    var mOrders = arrayOf(
        "A.", "B.", "C.", "D.", "E.", "F.", "G.", "H.", "I.", "J.", "K.", "L.", "M.", "N.",
        "O.", "P.", "Q.", "R.", "S.", "T.", "U.", "V.", "W.", "X.", "Y.", "Z."
    )
    /**
     * One array shared by every row, passed to each explanation view along with that row's
     * absolute adapter position.
     */
    var expandableArray = SparseBooleanArray()



    /**
     * Each call resets every view it touches, because recycled views keep state from the question
     * they showed before.
     */
    override fun convert(helper: BaseViewHolder, item: QuestionsBean) {

        val layoutParams = (helper.itemView as ViewGroup).layoutParams
        val params = layoutParams as ViewGroup.MarginLayoutParams
        // Only the last row gets a 30-pixel bottom margin; every other row is set back to 0 so a
        // recycled last row loses it.
        if (helper.absoluteAdapterPosition == itemCount - 1) {
            params.bottomMargin = 30
        } else {
            params.bottomMargin = 0
        }

        val examNumber = helper.getView<TextView>(R.id.examNumber) //试题顺序
        val examOption = helper.getView<ImageView>(R.id.examOption) //选项按钮
        val examTitle = helper.getView<TextView>(R.id.examTitle) //试题
        val examExtText = helper.getView<ExpandableTextView>(R.id.examExtText) //试题解析 , 客观题显示解析, 主观题显示答案与解析
        val examContext = helper.getView<NoWatchEditText>(R.id.examContext) //主观题 答案输入框
        // Header views are subtracted so numbering starts at 1; with one header, binding position
        // 3 gives "Q3:".
        examNumber.text = "Q" + (helper.bindingAdapterPosition - headerViewsCount + 1) + ":"
        // The listener reads the position at click time, so it stays right after swaps or inserts.
        examOption.setOnClickListener { //选项按钮
            if (optionCallBack != null) optionCallBack!!.call(helper.absoluteAdapterPosition, item)
        }


        //题目类型
        var text = ""
        // Any type that is neither choice constant, including null, gets the subjective label.
        when (item.type) {
            EXAM_TYPE_SELECT -> { //单选
                text = "单选"
            }
            EXAM_TYPE_MUILTSELECT -> { //多选
                text = "多选"
            }
            else -> { //问答
                text = "问答"
            }
        }



        // Both choice branches build the option list the same way; subjective rows need nothing
        // here.
        val itemViewType = helper.itemViewType
        if (itemViewType == ITEM_TYPE_SELECT) {
            checkOptions(item)

            // A new ExamOptionAdapter is made on every bind, so option rows always reflect the
            // current item and mode.
            val viewGroup = helper.getView<RecyclerView>(R.id.examOptionsList)
            val context = viewGroup.context
            viewGroup.layoutManager = LinearLayoutManager(context)
            viewGroup.adapter =
                ExamOptionAdapter(
                    helper.absoluteAdapterPosition,
                    item,
                    item.type,
                    item.mark,
                    item.optionStatistics
                )
        } else if ((itemViewType == ITEM_TYPE_MUILTSELECT)) {
            checkOptions(item)
            val viewGroup = helper.getView<RecyclerView>(R.id.examOptionsList)
            val context = viewGroup.context
            viewGroup.layoutManager = LinearLayoutManager(context)
            viewGroup.adapter =
                ExamOptionAdapter(
                    helper.absoluteAdapterPosition,
                    item,
                    item.type,
                    item.mark,
                    item.optionStatistics
                )
        } else if (itemViewType == ITEM_TYPE_SUBJECTIVE) {

        }
        // Each mode builds the title as label, question and score, with the label drawn in the
        // main color.
        var spceh: SpannableHelper
        when (currentModel) {
            ExamModel.ExamDetail -> {
                spceh = SpannableHelper("$text ${item.question}  (${item.score}分)") //试题
                spceh.partTextViewColor(text, mContext.resources.getColor(R.color.main_color))
                examTitle.text = spceh

                var examContext = helper.getView<EditText>(R.id.examContext)
                if (examContext != null) examContext.visibility = View.GONE
                // The explanation row appears only when explain is non-empty and is prefixed with
                // "解析:".
                if (!TextUtils.isEmpty(item.explain)) {
                    examExtText.visibility = View.VISIBLE
                    examExtText.setText("解析:" + item.explain, expandableArray, helper.absoluteAdapterPosition)
                } else {
                    examExtText.visibility = View.GONE
                }
            }
            ExamModel.ExamPreview -> {
                spceh = SpannableHelper("$text ${item.question}  (${item.score}分)") //试题
                spceh.partTextViewColor(text, mContext.resources.getColor(R.color.main_color))
                examTitle.text = spceh

                var examContext = helper.getView<EditText>(R.id.examContext)
                if (examContext != null) examContext.visibility = View.GONE
                examExtText.visibility = View.GONE
                // Hides the option button here, but the showOption check at the end of convert can
                // show it again.
                examOption.visibility = View.GONE
            }
            ExamModel.ExamDetailReviewed, ExamModel.ExamReview -> {

                spceh = SpannableHelper("$text ${item.question}  (${item.score}分)") //试题
                spceh.partTextViewColor(text, mContext.resources.getColor(R.color.main_color))

                // The no-answer tag shows when answer is null or has no entries.
                if (item.answer == null || item.answer.isEmpty()) {
                    helper.getView<ImageView>(R.id.noAnswerTag).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.noAnswerTag).visibility = View.GONE
                }

                if (item.type == EXAM_TYPE_SUBJECTIVE) { //主观题
                    // Only ExamDetailReviewed locks the answer box; in ExamReview it keeps
                    // whatever state it already had.
                    if (currentModel == ExamModel.ExamDetailReviewed) setEditTextEnable(examContext, false) //主观题 設置不可編輯; 考试结束 可编辑
                    examTitle.text = spceh.subSequence(0, spceh.length - 1).toString()
                    // A subjective answer is kept as the first element of answer; a missing or
                    // empty list counts as no answer.
                    val answer = if (item.answer != null && item.answer.size > 0) item.answer[0] else ""
                    // The grading area appears only when an answer exists; otherwise the text is
                    // cleared and the area hidden, so recycled rows reset.
                    if (!TextUtils.isEmpty(answer)) { //老师点击时 默认显示打分按钮，学生点击时默认无打分按钮
                        examContext.setText(item.answer[0])
                        val examCorrect = helper.getView<RelativeLayout>(R.id.rl_item_exam_qustion_score)
                        examCorrect.visibility = View.VISIBLE
                        val tv_item_exam_question_score =
                            helper.getView<TextView>(R.id.tv_item_exam_question_score)
                        val tv_item_exam_question = helper.getView<TextView>(R.id.tv_item_exam_question)
                        // With no mark the button reads "打分"; with a mark, for example 8.0, the
                        // row shows "得分：8.0分" with "8.0分" in red and the button reads "重新打分".
                        if (item.mark == null) {
                            tv_item_exam_question_score.visibility = View.GONE
                            tv_item_exam_question.text = "打分"
                        } else {
                            tv_item_exam_question_score.visibility = View.VISIBLE
                            val scorespceh = SpannableHelper("得分：" + item.mark + "分") //得分
                            scorespceh.partFromindexTextViewColor(
                                "${item.mark}分",
                                Color.parseColor("#D0021B"),
                                0
                            )
                            tv_item_exam_question_score.text = scorespceh
                            tv_item_exam_question.text = "重新打分"
                        }
                        // Student builds hide the grade button, so only other builds can send
                        // callback.
                        if (BaseApplication.getInstance().appSettingOption.isStudentApp) {
                            tv_item_exam_question.visibility = View.GONE
                        } else {
                            tv_item_exam_question.visibility = View.VISIBLE
                            tv_item_exam_question.setOnClickListener {
                                if (callback != null) callback!!.call(
                                    item,
                                    helper.absoluteAdapterPosition
                                )
                            }
                        }
                    } else {
                        examContext.setText("")
                        helper.getView<RelativeLayout>(R.id.rl_item_exam_qustion_score).visibility = View.GONE
                    }

                    if (item.mark == null) {
                        spceh = SpannableHelper("$text ${item.question}  (${item.score}分)") //试题
                        spceh.partTextViewColor(text, mContext.resources.getColor(R.color.main_color))
                    }
                }
                // Whatever was assigned to the title earlier in this branch is replaced by spceh
                // here.
                examTitle.text = spceh

                if (!TextUtils.isEmpty(item.explain)) {
                    examExtText.visibility = View.VISIBLE
                    examExtText.setText("解析:" + item.explain, expandableArray, helper.absoluteAdapterPosition)
                } else {
                    examExtText.visibility = View.GONE
                }
            }
            // Choice rows need nothing more here, because the option adapter handles selection in
            // this mode.
            ExamModel.ExamTaking -> {
                spceh = SpannableHelper("$text ${item.question}  (${item.score}分)") //试题
                spceh.partTextViewColor(text, mContext.resources.getColor(R.color.main_color))
                examTitle.text = spceh


                if (helper.itemViewType == ITEM_TYPE_SUBJECTIVE) {
                    examContext.visibility = View.VISIBLE
                    // The old watcher is removed before setText, so filling in this question's
                    // answer cannot write into a question the recycled view showed earlier.
                    examContext.removeTextChangedListener()
                    examContext.setText(if (item.answer != null && !item.answer.isEmpty()) item.answer[0] else "")
                    examContext.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // If answer is null, a one-slot list is created so index 0 can always
                            // be assigned; each edit replaces that slot with the full text.
                            if (item.answer == null) {
                                item.answer = ArrayList()
                                item.answer.add("")
                            }
                            item.answer[0] = s.toString()
                        }
                    })
                }
            }
            else -> {
            }
        }

        // Runs after the mode branches, so it overrides the hiding done in ExamPreview.
        if (showOption) { //是否显示 选项按钮
            examOption.visibility = View.VISIBLE
        }
    }



    /**
     * Draws the options of one question; parentPosition is the outer row's absolute position and
     * dataList is that question's optionStatistics.
     */
    inner class ExamOptionAdapter(
        var parentPosition: Int,
        var questionsBean: QuestionsBean,
        var itemType: String,
        var itemSorce: Double?,
        var dataList: List<OptionStatisticsBean>
    ) : OnionRecycleAdapter<OptionStatisticsBean>(R.layout.item_exam_option, dataList) {

        /**
         * An option's own adapter position is its identity: correctAnswers holds it as an Int and
         * answer holds it as a String.
         */
        override fun convert(helper: BaseViewHolder, item: OptionStatisticsBean) {
            val examButton = helper.getView<ImageView>(R.id.examButton)
            val examCorrect = helper.getView<ImageView>(R.id.examCorrect)
            // Hidden by default, so only the review modes, through setIsCorrect, show the right or
            // wrong mark.
            examCorrect.visibility = View.INVISIBLE
            val orderTv = helper.getView<TextView>(R.id.option_item_order)
            val optionTv = helper.getView<TextView>(R.id.option_item_tv)

            // Option rows pass clicks to the outer adapter's item listener using the parent
            // question's position minus the header count; ExamTaking later replaces this listener.
            val onRecyclerItemClick = this@ExamListAdapter.onRecyclerViewItemClickListener
            if (onRecyclerItemClick != null) {
                helper.itemView.setOnClickListener { view: View? -> onRecyclerItemClick.onItemClick(view, parentPosition - this@ExamListAdapter.headerViewsCount) }
            }
            // With answers stored as strings, the third option is selected when answer contains
            // "2".
            val postionKey = helper.absoluteAdapterPosition.toString() //选中项key


            when (currentModel) {
                ExamModel.ExamDetail -> {
                    if (EXAM_TYPE_MUILTSELECT == itemType){ //多选
                    examButton.setImageResource(R.mipmap.icon_checkbox_nor)
                }else
                examButton.setImageResource(R.mipmap.icon_radio_nor)

                    // Options whose zero-based position is in correctAnswers get a green "(正确答案)"
                    // suffix.
                    if (questionsBean.correctAnswers.contains(helper.absoluteAdapterPosition)) {
                        val spceh = SpannableHelper(item.optionContent + " (正确答案)") //试题
                        spceh.partTextViewColor("(正确答案)", Color.parseColor("#04B56B"))
                        optionTv.text = spceh
                    } else {
                        optionTv.text = item.optionContent
                    }

                }
                ExamModel.ExamPreview -> {
                    if (EXAM_TYPE_MUILTSELECT == itemType){ //多选
                        examButton.setImageResource(R.mipmap.icon_checkbox_nor)
                    }else
                        examButton.setImageResource(R.mipmap.icon_radio_nor)
                    optionTv.text = item.optionContent
                }

                ExamModel.ExamDetailReviewed, ExamModel.ExamReview -> {
                    if (EXAM_TYPE_MUILTSELECT == itemType) { //多选
                        // The right or wrong mark appears only on options the answerer chose;
                        // unchosen correct options are marked only by the text suffix below.
                        if (questionsBean.answer != null && questionsBean.answer.contains(postionKey)) {
                            examButton.setImageResource(R.mipmap.icon_checkbox_set)
                            setIsCorrect(
                                examCorrect,
                                questionsBean.correctAnswers.contains(helper.absoluteAdapterPosition)
                            )
                        } else {
                            examButton.setImageResource(R.mipmap.icon_checkbox_nor)
                        }
                    } else {
                        if (questionsBean.answer != null && questionsBean.answer.contains(postionKey)) {
                            examButton.setImageResource(R.mipmap.icon_radio_set)
                            setIsCorrect(
                                examCorrect,
                                questionsBean.correctAnswers.contains(helper.absoluteAdapterPosition)
                            )
                        } else {
                            examButton.setImageResource(R.mipmap.icon_radio_nor)
                        }
                    }
                    if (questionsBean.correctAnswers.contains(helper.absoluteAdapterPosition)) {
                        val spceh = SpannableHelper(item.optionContent + " (正确答案)") //试题
                        spceh.partTextViewColor("(正确答案)", Color.parseColor("#04B56B"))
                        optionTv.text = spceh
                    } else {
                        optionTv.text = item.optionContent
                    }
                }

                // Icons show the current selection, and the click handler changes answer and
                // redraws this option list.
                ExamModel.ExamTaking -> {
                    if (EXAM_TYPE_MUILTSELECT == itemType) { //多选
                        if (questionsBean.answer != null && questionsBean.answer.contains(postionKey)) {
                            examButton.setImageResource(R.mipmap.icon_checkbox_set)
                        } else {
                            examButton.setImageResource(R.mipmap.icon_checkbox_nor)
                        }
                    } else {
                        if (questionsBean.answer != null && questionsBean.answer.contains(postionKey)) {
                            examButton.setImageResource(R.mipmap.icon_radio_set)
                        } else {
                            examButton.setImageResource(R.mipmap.icon_radio_nor)
                        }
                    }
                    optionTv.text = item.optionContent

                    helper.itemView.setOnClickListener {
                        // A null answer list is created on first click, so later contains, clear
                        // and add calls have a list to work on.
                        if (questionsBean.answer == null) questionsBean.answer = ArrayList()
                        val postionKey = helper.absoluteAdapterPosition.toString()
                        // Single choice keeps at most one entry; tapping the chosen option returns
                        // early and skips the refresh.
                        if (EXAM_TYPE_SELECT == itemType) { //单选
                            if (!questionsBean.answer.contains(postionKey)) {
                                questionsBean.answer.clear()
                                questionsBean.answer.add(postionKey)
                            } else {
                                return@setOnClickListener
                            }
                        } else {     //多選
                            // Multiple choice toggles the key, so tapping the same option twice
                            // leaves answer as it was.
                            if (questionsBean.answer.contains(postionKey)) {
                                questionsBean.answer.remove(postionKey)
                            } else {
                                questionsBean.answer.add(postionKey)
                            }
                        }
                        // Redraws every option of this question so the other icons follow the new
                        // selection; the outer list is not refreshed.
                        notifyDataSetChanged()
                    }
                }
                else -> {}
            }

            // Positions 0 to 25 get "A." to "Z."; beyond that a leading "A" is added, so position
            // 27 gives "AB.".
            val position = helper.adapterPosition
            if (position < mOrders.size) {
                orderTv.text = mOrders[position]
            } else {
                orderTv.text = "A" + mOrders[position % mOrders.size]
            }
        }
    }

    /**
     * Builds optionStatistics once from selections, one bean per option text in the same order, so
     * option positions match selection indices.
     */
    private fun checkOptions(item: QuestionsBean) {
        // Existing statistics are kept, which leaves later changes to selections unseen; if
        // selections is null, an empty list is stored.
        if (item.optionStatistics == null) {
            val list = ArrayList<OptionStatisticsBean>()
            item.optionStatistics = list
            val optionStatistics = item.selections
            if (optionStatistics != null) {
                for (bean in optionStatistics) {
                    var itemBean = OptionStatisticsBean()
                    itemBean.optionContent = bean
                    list.add(itemBean)
                }
            }
        }
    }

    //计算一个list的总分
    fun totalScore(): Double {
        // Adds every question's score in data, and returns 0.0 for an empty list.
        return data.sumByDouble { it.score };
    }

    //show 选项按钮
    fun showOptionBtn() {
        showOption = true
    }

    //主观題 設置不可編輯
    fun setEditTextEnable(editText: EditText, model: Boolean) {
        // All five properties follow one flag, so the same call both locks and unlocks the box.
        editText.isEnabled = model
        editText.isFocusableInTouchMode = model
        editText.isLongClickable =model
        editText.isClickable =model
        // TYPE_NULL stops the soft keyboard from opening, and TYPE_CLASS_TEXT restores plain text
        // input.
        editText.inputType = if (model) InputType.TYPE_CLASS_TEXT else InputType.TYPE_NULL
    }

    /**
     * Makes the mark visible and sets its background to the right or wrong image.
     */
    fun setIsCorrect(examCorrect: ImageView, isCorrect: Boolean) {
        examCorrect.visibility = View.VISIBLE
        if (isCorrect) {
            examCorrect.setBackgroundResource(R.drawable.img_exam_yes)
        } else {
            examCorrect.setBackgroundResource(R.drawable.img_exam_wrong)
        }
    }
}
