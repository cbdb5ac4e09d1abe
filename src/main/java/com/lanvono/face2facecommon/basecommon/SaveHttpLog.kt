/*
 * Merges HTTP request records, each holding a URL, method and params, with those already stored as
 * a JSON array in a cache file, then writes the merged list back. saveHttpLog starts a new thread
 * that runs saveLog, but only while the compile-time flag is true. saveLog reads the file and adds
 * each stored record whose URL is not yet in logMap to both logMap and logModel.logList. It then
 * serializes that list over the file. Both collections live in this singleton and persist across
 * calls.
 */
package com.lanvono.face2facecommon.basecommon

import android.content.Context
import com.renlarel.base.BaseApplication
import com.renlarel.utils.StorageUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.File
import okhttp3.Request

object SaveHttpLog {

    /**
     * A constant, so the write branch in saveHttpLog is fixed when the code is compiled.
     */
    private const val isWriterLog2SDCard = false

    var logModel = SaveHttpLogModel()

    /**
     * Marks URLs already merged; a later file entry with the same URL is skipped, so the first one
     * seen wins.
     */
    var logMap = mutableMapOf<String, SaveHttpLogModel.SaveHttpLogBean>()

    val gson = GsonBuilder().disableHtmlEscaping().create()

    var jsonParser = JsonParser()

    fun saveHttpLog(mContext: Context) {
        if (isWriterLog2SDCard) {
            object : Thread() {
                override fun run() {
                    super.run()
                    saveLog(mContext)
                }
            }.start()
        }
    }

    // Merges the logs already stored in the cache file with the collected ones and writes them back.
    @Synchronized
    internal fun saveLog(mContext: Context) {
        // The student app writes android_stu.txt and any other app writes android_mgr.txt, both in
        // the log cache directory.
        val logFile = StorageUtils.getSaveLogCacheDirectory(mContext).path + if (BaseApplication.getInstance().appSettingOption.isStudentApp) "/android_stu.txt" else "/android_mgr.txt"
        val file = File(logFile)
        val logContent = if (file.exists()) file.readText() else null
        if (logContent != null) {
            val logJsonElement: JsonElement = jsonParser.parse(logContent)
            // Valid JSON that is not an array, such as a single object, ends the call here without
            // rewriting the file.
            if (logJsonElement !is JsonArray) return
            val logJsonArray = logJsonElement.asJsonArray
            logJsonArray?.forEach {
                val newLogBean = gson.fromJson<SaveHttpLogModel.SaveHttpLogBean>(it, SaveHttpLogModel.SaveHttpLogBean::class.java)
                if (newLogBean != null) {
                    // A stored entry without a url throws NullPointerException here.
                    if (logMap[newLogBean.url!!] == null) {
                        logMap[newLogBean.url!!] = newLogBean
                        logModel.logList?.add(newLogBean)
                    }
                }
            }
        }
        // Overwrites the whole file; if logList is null, Gson writes the text null.
        file.writeText(gson.toJson(logModel.logList))
    }

    fun addLog(request: Request) {

    }

    class SaveHttpLogModel {

        var logList: ArrayList<SaveHttpLogBean>? = null

        class SaveHttpLogBean {
            var url: String? = null
            var method: String? = null
            var params: String? = null

            override fun toString(): String {
                return "url = $url ----- method = $method ----- params = $params"
            }
        }

    }

}
