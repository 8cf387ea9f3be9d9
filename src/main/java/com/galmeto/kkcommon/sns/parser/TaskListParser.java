/*
 * Provides a base for parsers that turn a task array into RankedUser records, reusing that type's
 * fields for task data. It fills the public tasks list through parseTasks.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.struct.RankedUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TaskListParser extends JsonParser
{	
	public ArrayList<RankedUser> tasks;
	

	protected void parseTasks(JSONArray array)
	{
		// A null or empty array returns early and leaves tasks as it was, which may be null or an
		// earlier list.
		if(array == null || array.length() <= 0)
			return;
		try {
			JSONObject object;
			tasks = new ArrayList<RankedUser>();
			for(int i = 0; i < array.length(); i++)
			{	
				// An element that is not an object throws, which ends the loop and keeps the tasks
				// read so far.
				object = array.getJSONObject(i);
				if(object!=null)
				{					
					RankedUser task = new RankedUser();
					task.userId = object.optLong("taskId");
					task.rank = object.optInt("status");
					task.name = object.optString("taskdesc");
					task.avatar = object.optString("taskReward");
					task.vipLevel = object.optInt("getGoldCoin");//获得金币数
					task.index = object.optInt("versionCode");//版本号
					task.score = object.optInt("finishTimes");
					task.state = object.optInt("times");
					tasks.add(task);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

}
