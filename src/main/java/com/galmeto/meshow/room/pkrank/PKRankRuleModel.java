/*
 * Data model for the rule page; it adds only a constructor to GoldTaskRefreshBase.
 */
package com.galmeto.meshow.room.pkrank;

import com.galmeto.meshow.goldtask.GoldTaskRefreshBase;

public class PKRankRuleModel extends GoldTaskRefreshBase {
	
	public PKRankRuleModel() {
        super();
	}
	
}
