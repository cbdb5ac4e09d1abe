/*
 * Binds per-option answer statistics into rows. Each row shows the option label, its selected
 * count and a progress bar scaled against the total of all counts. That total is summed once in
 * init from the constructor list, and convert then reuses it for every row. Row colours cycle
 * through four colours by adapter position.
 */
package com.lanvono.live.adapter.questioncard

import android.content.Context
import android.widget.TextView
import com.renlarel.adapter.OnionRecycleAdapter
import com.renlarel.common.view.RoundCornerProgressBar
import com.renlarel.common.view.recyclerview.BaseViewHolder
import com.lanvono.live.R
import com.lanvono.live.base.model.questioncard.QuestionCardResult

/**
 * 先生答题完之后展示布局
 */
class QuestionItemAdapter(var context: Context, listData: List<QuestionCardResult.UsersAnswerStatisticsBean>?)
    : OnionRecycleAdapter<QuestionCardResult.UsersAnswerStatisticsBean>(R.layout.item_live_answer_resoult_layout,
        listData) {

    /**
     * Sum of selectedCount over the constructor list, computed only in init; it stays 0 when the
     * list is null.
     */
    private var allCount = 0f

    init {
        if (listData != null) {
            listData.forEach {answerStatisticsBean ->
                allCount += answerStatisticsBean.selectedCount.toFloat()
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: QuestionCardResult.UsersAnswerStatisticsBean) {
        super.convert(helper, item)
        val questionTv: TextView = helper.getView(R.id.question_tv)
        val resultTv: TextView = helper.getView(R.id.resoult_tv)
        val percentProgressBar: RoundCornerProgressBar = helper.getView(R.id.percent_progress_bar)
        questionTv.text = item.question
        resultTv.text = item.selectedCount.toString()
        // With counts A=2, B=1, C=0 and D=0 the max is 3, so row A fills two thirds of its bar.
        percentProgressBar.setMax(allCount)
        percentProgressBar.setProgress(item.selectedCount)
        // Colour index repeats every four rows: positions 0, 4 and 8 take the first colour, 1 and
        // 5 the second, and row 6 gives 6 % 4 = 2.
        val position = helper.adapterPosition % 4
        if (position == 0) {
            resultTv.setTextColor(context.resources.getColor(R.color.situation_number_color))
            percentProgressBar.setProgressColor(context.resources.getColor(R.color.situation_number_color))
        }
        if (position == 1) {
            resultTv.setTextColor(context.resources.getColor(R.color.live_answer_b_color))
            percentProgressBar.setProgressColor(context.resources.getColor(R.color.live_answer_b_color))
        }
        if (position == 2) {
            resultTv.setTextColor(context.resources.getColor(R.color.live_answer_g_color))
            percentProgressBar.setProgressColor(context.resources.getColor(R.color.live_answer_g_color))
        }
        if (position == 3) {
            resultTv.setTextColor(context.resources.getColor(R.color.live_answer_r_color))
            percentProgressBar.setProgressColor(context.resources.getColor(R.color.live_answer_r_color))

        }


    }
}
