/*
 * Serializable holder for one exam paper: its ids, scheduling, scores, timing and question lists.
 * Most fields start as null. Three string fields have fixed defaults, which hold until something
 * assigns them.
 */
package com.lanvono.face2facecommon.exam.bean

import com.lanvono.face2facecommon.factory.qa.QuestionsBean

import java.io.Serializable

class ExamDataBean : Serializable {


    var questionPaperId: String? = null
    var title: String? = null
    var description: String? = null
    var clazzId: String? = null
    var projectId: String? = null
    var courseId: String? = null
    var activityId: String? = null
    /**
     * Unless overwritten, every new instance reports openMode "TIMING", status "PUBLISH" and type
     * "EXAM".
     */
    var openMode: String = "TIMING"
    var status: String = "PUBLISH"
    var type: String = "EXAM"
    var passScore: Double? = null
    var totalScore: Double? = null
    var questionCount: String? = null
    var duration: Long? = null
    var done: Int? = null
    var state: Int? = null
    var beginAt: String? = null
    var endAt: String? = null
    var objectiveScore: Double? = null
    var subjectiveScore: Double? = null
    var overallScore: Double? = null
    var courseName: String? = null
    var remainDuration: Long? = null
    var consumeDuration: Long? = null
    var operationStatus: Int? = null
    var activityStatus: String? = null
    /**
     * Both answers and questions hold QuestionsBean items and are null until assigned.
     */
    var answers: List<QuestionsBean>? = null
    var questions: List<QuestionsBean>? = null
    var qrcodeUrl: String? = null
}
