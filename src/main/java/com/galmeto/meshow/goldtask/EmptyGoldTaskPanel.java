/*
 * Declares a gold task panel that adds nothing to GoldTaskRefreshBase.
 */
package com.galmeto.meshow.goldtask;

public class EmptyGoldTaskPanel extends GoldTaskRefreshBase {}
