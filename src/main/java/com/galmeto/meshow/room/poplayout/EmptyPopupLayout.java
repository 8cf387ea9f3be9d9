package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkcommon.pop.PopContent;

/**
 * Adds nothing to PopContent, so all of its behaviour comes from the interface's default methods.
 */
public class EmptyPopupLayout implements PopContent {
}
