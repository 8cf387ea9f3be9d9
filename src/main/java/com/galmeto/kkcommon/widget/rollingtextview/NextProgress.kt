/*
 * Immutable holder of an index, an offset percentage and a progress value.
 */
package com.galmeto.kkcommon.widget.rollingtextview

data class NextProgress(
    val currentIndex: Int,
    val offsetPercentage: Double,
    val progress: Double
)
