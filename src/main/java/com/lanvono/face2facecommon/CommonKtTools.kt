/*
 * Formats a float with at most two decimals, trimming trailing zeros.
 */
package com.lanvono.face2facecommon

import java.text.DecimalFormat

fun format2Decimal(input: Float): String {
    val decimalFormat = DecimalFormat("0.##")
    return decimalFormat.format(input)
}
