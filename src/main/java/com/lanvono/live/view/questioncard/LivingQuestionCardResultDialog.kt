/*
 * Shows the answer result of a live question card in a dialog: the correct answer, the user's own
 * answer and per-user answer statistics in a list. The caller first passes the result and the
 * user's answers to setCenterController, then shows the dialog. When the activity is ready,
 * onActivityCreated reads that stored state, builds comma-joined answer strings, colors the
 * correct answer and hands the statistics to QuestionItemAdapter.
 */
package com.lanvono.live.view.questioncard

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlarel.helper.SpannableHelper
import com.lanvono.live.R
import com.lanvono.live.adapter.questioncard.QuestionItemAdapter
import com.lanvono.live.base.LivingCenterController
import com.lanvono.live.base.model.questioncard.QuestionCardResult
import com.lanvono.live.util.LivingUtils
import java.util.Collections

class LivingQuestionCardResultDialog: DialogFragment() {
    private lateinit var mCenterController: LivingCenterController<*>
    private lateinit var questionAdapter: QuestionItemAdapter
    private var questionResult:QuestionCardResult? = null
    private var myAnswer:MutableList<String>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        // The window fills the screen height but wraps its content width.
        dialog.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT)
        return dialog
    }


    /**
     * Must be called before the dialog is shown, because onActivityCreated reads questionResult
     * and myAnswer. A null questionResult leaves only the close button and the empty list in
     * place.
     */
    fun setCenterController(mCenterController: LivingCenterController<*>, questionResult: QuestionCardResult?,myAnswer:MutableList<String>?){
        this.mCenterController = mCenterController
        this.questionResult = questionResult
        this.myAnswer = myAnswer
    }

    override fun getTheme(): Int {
        return R.style.MyDialog2
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_live_answer_resoult_layout, null)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close_iv).setOnClickListener { dismiss() }
        requireView().findViewById<RecyclerView>(R.id.resoult_rl).layoutManager = LinearLayoutManager(context)
        questionResult?.let {
            // Any type other than "SELECT" gets the second label. The correct answer below is
            // built only for "SELECT" and "MUILTSELECT".
            requireView().findViewById<TextView>(R.id.qa_type).text = if (it.answerQuestionType == "SELECT") "单选" else "多选"
            // Stays null for any other type, which later hides the correct-answer row.
            var strAnwser:String? = null

                    when(it.answerQuestionType){
                        "SELECT" -> { //单选
                            strAnwser =  it.anser
                        }
                        "MUILTSELECT" -> { //多选
                                // Sorts the result's own list in place, so ["C","A"] becomes "A,C"
                                // after the join below.
                                Collections.sort(it.muiltSelectAnser)
                                strAnwser = ""
                                it.muiltSelectAnser?.forEach {
                                    strAnwser+="${it},"
                                }
                            // drop the trailing comma
                            if (!TextUtils.isEmpty(strAnwser)){
                                // Only strips a comma when at least one option was appended. An
                                // empty list leaves "" and hides the row.
                                strAnwser=strAnwser!!.substring(0, strAnwser!!.length-1)
                            }
                        }
                    }
            // The user's answers are joined in the order given, without sorting. For example,
            // ["B","A"] gives "B,A", and a null or empty list shows only the label.
            val strbuilder = StringBuilder()
            myAnswer?.let {
                it.forEach { name ->
                    strbuilder.append("${name}${","}")
                }
            }
            if (strbuilder.length>0){
                strbuilder.deleteCharAt(strbuilder.length-1)
            }
            val mystrAnwser = strbuilder.toString()
            requireView().findViewById<TextView>(R.id.myanswer).text = "我的答案:" + mystrAnwser

            // A correct answer is shown only when one was built. The answer text is passed to
            // SpannableHelper together with the primary color for highlighting.
            if (!TextUtils.isEmpty(strAnwser)){
                val strTrueAnwser = "正确答案:"+strAnwser
                val spannableHelper = SpannableHelper(strTrueAnwser)
                spannableHelper.partTextViewColor(strAnwser,context?.getResources()!!.getColor(R.color.colorPrimary))
                requireView().findViewById<TextView>(R.id.tureanswer).text = spannableHelper
                requireView().findViewById<TextView>(R.id.tureanswer).visibility = View.VISIBLE
            }else{
                requireView().findViewById<TextView>(R.id.tureanswer).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.myanswer).visibility = View.VISIBLE
            // The adapter receives the statistics list as the result object holds it, which may be
            // null.
            questionAdapter = QuestionItemAdapter(context!!, it.usersAnswerStatistics)
            LivingUtils.printLog("大小：${it.usersAnswerStatistics?.size}")
            requireView().findViewById<RecyclerView>(R.id.resoult_rl).adapter = questionAdapter
        }
    }

}
