/*
 * Collects text pieces, each wrapped in its own foreground color span, and joins them in insertion
 * order into one spannable string for a chat line.
 */
package com.galmeto.meshow.room.chat.span

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

class ColorMessageBuilder {
    private val items = mutableListOf<MessageItem>()

    fun addText(text: CharSequence, @ColorInt color: Int?): ColorMessageBuilder {
        val builder = SpannableStringBuilder()
        builder.append(text)
        // A null color falls back to white; the span covers the whole piece, and its flags keep
        // text appended after it from taking this color.
        builder.setSpan(ForegroundColorSpan(color ?: Color.WHITE), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        items.add(MessageItem(builder))
        return this
    }

    fun build(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        items.forEach { item ->
            if (item.ok) {
                builder.append(item.item)
            }
        }
        return builder
    }

    companion object {
        val DEFAULT_USER_NAME_COLOR = Color.parseColor("#D3870B")
    }
}
