/*
 * Wraps one colored piece; build() skips pieces whose ok is false.
 */
package com.galmeto.meshow.room.chat.span

import android.text.SpannableStringBuilder

data class MessageItem(val item: SpannableStringBuilder, val ok: Boolean = true)
