// Stand-in for the view properties the Kotlin Android Extensions plugin generates from layout
// activity_exam_study (that plugin is not part of this build): each view by its id.
package kotlinx.android.synthetic.main.activity_exam_study

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvono.face2facecommon.R

val Activity.act_list_title_layout: RelativeLayout get() = findViewById(R.id.act_list_title_layout)
val Activity.toggle_iv: ImageView get() = findViewById(R.id.toggle_iv)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.rvStudyExam: RecyclerView get() = findViewById(R.id.rvStudyExam)
val Activity.tvStudyExamExecutionStatus: TextView get() = findViewById(R.id.tvStudyExamExecutionStatus)
val Activity.tvStudyExamStatus: TextView get() = findViewById(R.id.tvStudyExamStatus)
val Activity.tvStudyExamGrade: TextView get() = findViewById(R.id.tvStudyExamGrade)
val Activity.ll_study_exam_head_three: LinearLayout get() = findViewById(R.id.ll_study_exam_head_three)
