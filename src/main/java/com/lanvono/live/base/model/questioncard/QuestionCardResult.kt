/*
 * Models a question card result: the answer, timing, room and answer type, with nested lists of
 * options, each user's chosen answers and per-option selection counts. Every field starts with a
 * default value (null, 0 or false), so an instance can be read before anything is filled in.
 */
package com.lanvono.live.base.model.questioncard

class QuestionCardResult {

    /**
     * id : 25
     * anser : A
     * creatUserId : 18
     * questionAndAnswerUsers : [{"question":"A"},{"question":"B"},{"question":"C"},{"question":"D"}]
     * endTime : 1607940300199
     * answerQuestionType : Radio
     * usersAnswer : [{"answers":["A"],"userId":18},{"answers":["A"],"userId":17},{"answers":["A"],"userId":23}]
     * usersAnswerStatistics : [{"question":"A","selectedCount":2},{"question":"B","selectedCount":1},{"question":"C","selectedCount":0},{"question":"D","selectedCount":0}]
     * roomCode : 20201214_18_17
     * muiltSelectAnser : ["A","C"]
     * isFinishFlag : false
     * createDate : 1607940265870
     */
    var id: String? = null
    var anser: String? = null
    var creatUserId = 0
    var endTime: String? = null
    var answerQuestionType: String? = null
    var roomCode: String? = null
    var isFinishFlag = false
    var createDate: String? = null
    var questionAndAnswerUsers: List<QuestionAndAnswerUsersBean>? = null
    var usersAnswer: List<UsersAnswerBean>? = null
    /**
     * QuestionItemAdapter sums each entry's selectedCount to scale its progress bars.
     */
    var usersAnswerStatistics: List<UsersAnswerStatisticsBean>? = null
    var muiltSelectAnser: List<String>? = null

    class QuestionAndAnswerUsersBean {
        /**
         * question : A
         */
        var question: String? = null
    }

    class UsersAnswerBean {
        /**
         * answers : ["A"]
         * userId : 18
         */
        var userId = 0
        /**
         * A list for each user; in the sample each list holds a single choice.
         */
        var answers: List<String>? = null
    }

    class UsersAnswerStatisticsBean {
        /**
         * question : A
         * selectedCount : 2
         */
        var question: String? = null
        var selectedCount = 0
    }


}
