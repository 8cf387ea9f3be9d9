package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.pop.PopContent;

/**
 * Adds nothing to PopContent and implements none of its methods, so it stays abstract.
 */
public abstract class EmptyPopupLayout implements PopContent {
}
