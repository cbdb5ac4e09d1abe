/*
 * Serializable payload for submitting an exam, made of the paper id, the user id and one item per
 * answered question.
 */
package com.lanvono.face2facecommon.exam.bean

import java.io.Serializable

class ExamSubmitBean : Serializable {
    var questionPaperId: String? = null
    var userId: String? = null
    var answers: List<ExamSubmitItemBean>? = null
    class ExamSubmitItemBean(index: Int, type: String, mark: Double) : Serializable {
        var index: Int
        var type: String
        /**
         * Declared nullable, but the constructor always assigns a non-null Double, so it is null
         * only if set later.
         */
        var mark: Double? = null

        init {
            this.index = index
            this.type = type
            this.mark = mark
        }
    }

}
