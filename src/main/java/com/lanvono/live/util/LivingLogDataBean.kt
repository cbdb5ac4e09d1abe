/*
 * Holds one live-session log record and turns it into JSON under a "logData" key. Callers fill a
 * Builder with chained setters, and create() checks the record and fills in missing values. The
 * finished bean copies the Builder's values once and never changes after that. toJsonData then
 * lets the given Gson serialize the bean's fields by reflection.
 */
package com.lanvono.live.util

import com.renlarel.base.BaseApplication
import com.renlarel.utils.Config
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.Serializable

/**
 * The constructor is private, so the only way to get an instance is Builder.create(). The init
 * block reads each value through the Builder's getters at construction time.
 */
class LivingLogDataBean private constructor(builder: Builder) : Serializable {

    private val key: String?
    private val status: String?
    private val exceptionMsg: String?
    private val value: String?
    private val type: String?
    private val role: String?
    private val time: String?
    private val deviceType: String?

    init {
        key = builder.getKey()
        status = builder.getStatus()
        exceptionMsg = builder.getExceptionMsg()
        value = builder.getValue()
        type = builder.getType()
        role = builder.getRole()
        time = builder.getTime()
        deviceType = builder.getDeviceType()
    }

    /**
     * Gson uses the private field names as JSON keys, so renaming a field changes the output. For
     * example, key "a" and time "123" give {"logData":{"key":"a","time":"123",...}}. Null fields
     * are left out unless the Gson passed in was built with serializeNulls.
     */
    fun toJsonData(gson: Gson): String {
        val jsonObject = JsonObject()
        jsonObject.add("logData", gson.toJsonTree(this))
        return jsonObject.toString()
    }

    class Builder {
        private var key: String? = null
        private var status: String? = null
        private var exceptionMsg: String? = null
        private var value: String? = null
        private var type: String? = null
        private var role: String? = null
        private var time: String? = null
        private var deviceType: String? = null


        /**
         * deviceType has no setter, so every record carries one of these two values. It is decided
         * when the Builder is constructed, which needs BaseApplication.getInstance() to be ready
         * by then.
         */
        init {
            this.deviceType = if (BaseApplication.getInstance().appSettingOption.isStudentApp)
                "android_student"
            else
                "android_manager"
        }

        fun setKey(key: String): Builder {
            this.key = key
            return this
        }

        fun getKey(): String? {
            return key
        }

        fun setStatus(status: String): Builder {
            this.status = status
            return this
        }

        fun getStatus(): String? {
            return status
        }

        fun setExceptionMsg(exceptionMsg: String): Builder {
            this.exceptionMsg = exceptionMsg
            return this
        }

        fun getExceptionMsg(): String? {
            return exceptionMsg
        }

        fun setValue(value: String): Builder {
            this.value = value
            return this@Builder
        }

        fun getValue(): String? {
            return value
        }

        fun setType(type: String): Builder {
            this.type = type
            return this@Builder
        }

        fun getType(): String? {
            return type
        }

        fun setRole(role: String): Builder {
            this.role = role
            return this@Builder
        }

        fun getRole(): String? {
            return role
        }


        /**
         * 毫秒
         */
        fun setTime(time: String): Builder {
            this.time = time
            return this@Builder
        }

        fun getTime(): String? {
            return time
        }

        fun getDeviceType(): String? {
            return deviceType
        }

        /**
         * A missing key makes this throw NullPointerException before anything is built. A null or
         * empty time, including an explicit setTime(""), is replaced with the current server time
         * as a string. That value is written back into the Builder, so reusing the same Builder
         * keeps the first time for later records.
         */
        fun create(): LivingLogDataBean {
            if (key == null) {
                throw NullPointerException("key is null")
            }
            if (time.isNullOrEmpty()) {
                time = Config.getCurrentServerTime().toString()
            }
            return LivingLogDataBean(
                this@Builder
            )
        }

    }

    companion object
}
