/*
 * Callback told whether a calendar previously showed six rows and whether it does now.
 */
package com.lanvono.face2facecommon.calendar

interface OnCalendarSixRowListener {
    fun onSixRow(isOldSixRow: Boolean, isNowSixRow: Boolean)
}
