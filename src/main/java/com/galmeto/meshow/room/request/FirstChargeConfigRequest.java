/*
 * Silent request with no parameters of its own: it fetches the configuration entry named
 * roomPaymentConfigInfo through UrlBuilder.getConfigUrl and reads the reply into a GenericParser
 * typed to RoomFirstChargeConfigs.
 */
package com.galmeto.meshow.room.request;

import android.content.Context;

import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TypeOneTask;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.meshow.struct.RoomFirstChargeConfigs;

public class FirstChargeConfigRequest extends TypeOneTask<GenericParser<RoomFirstChargeConfigs>> {
	public FirstChargeConfigRequest(Context context, ResultCallback2<GenericParser<RoomFirstChargeConfigs>> callback) {
		super(context, callback);
	}

	@Override
	public String buildUrl() {
		return UrlBuilder.getConfigUrl("roomPaymentConfigInfo");
	}

	@Override
	public GenericParser<RoomFirstChargeConfigs> createResult() {
		// The anonymous subclass keeps RoomFirstChargeConfigs in its generic superclass, where
		// reflection can find it.
		return new GenericParser<RoomFirstChargeConfigs>() {
		};
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public int getRequestId() {
		return 50001101;
	}
}
