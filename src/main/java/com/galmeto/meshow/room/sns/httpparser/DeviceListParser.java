/*
 * Reads a device list response into GuardDevice objects appended to the public devices list, and
 * returns the TagCode as a long through resultCode2. A response without TagCode still has its
 * device list read, but -1 is then returned even when devices were added. The JSON keys are public
 * fields, so a caller can change them before calling parse.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.GuardDevice;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class DeviceListParser extends JsonParser {
	private static String TAG = "g";
	public ArrayList<GuardDevice> devices;
	public String deviceListKey = "deviceList";
	public String deviceUIdKey = "deviceUId";
	public String deviceNameKey = "deviceName";
	public String deviceModelKey = "deviceModel";
	/**
	 * Reset to -1 at the start of each parse; it stays -1 when TagCode is absent or is not a valid
	 * integer.
	 */
	public long resultCode2 = -1;

	public DeviceListParser(){
		devices = new ArrayList<GuardDevice>();
	}
	
	@Override
	public long parse(String jsonStr) {
		resultCode2 = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			
			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");
				if(tagCode != null){
					resultCode2 = Integer.parseInt(tagCode);
				}
				if (resultCode2 != 0){
					return resultCode2;
				}
			}
			// The list is fetched as text through the inherited getString and parsed again as an
			// array; a missing or empty value leaves devices unchanged.
			String jsonString = getString(deviceListKey);
			if (!TextUtils.isEmpty(jsonString)) {
				JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonString);
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					GuardDevice device = new GuardDevice();

					if (jsonObject.has(deviceUIdKey)) {
						device.deviceUId = jsonObject.getString(deviceUIdKey);
					}

					if (jsonObject.has(deviceNameKey)) {
						device.deviceName = jsonObject.getString(deviceNameKey);
					}
					
					if (jsonObject.has(deviceModelKey)) {
						device.deviceModel = jsonObject.getString(deviceModelKey);
					}

					devices.add(device);
					DebugLog.verbose(TAG, "" + devices);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode2;
	}
}
