/*
 * Maps user ids to drawing regions of the mic template with id 50403 and hands them out as
 * fractional coordinates. The constructor asks MicTemplateManager for the template and queues the
 * lookup while templates are still loading. addPKPos goes through checkTemplate, which loads the
 * local default templates if the template is still absent. Positions are added, read and cleared
 * under the instance lock. reset drops both the map and the cached template.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.Callback2;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager.Region;
import com.galmeto.meshow.room.onmic.MicTemplateManager.Template;

import java.util.HashMap;

public class PKPosManager extends BasePanel {
	private final static String TAG = "xe";

	/**
	 * 确保模板已加载，必要时加载本地默认模板。
	 */
	private boolean checkTemplate() {
		DebugLog.info(TAG,"checkTemplate mCurTemplate = "+mCurTemplate);
		if (mCurTemplate != null){
			return true;
		}
		mCurTemplate = MicTemplateManager.getInstance().getTemplate(50403);
		if (mCurTemplate != null){
			return true;
		}
		//加载本地的默认模板.
		MicTemplateManager.getInstance().loadDefaultTemplate();
		mCurTemplate = MicTemplateManager.getInstance().getTemplate(50403);
		return mCurTemplate != null;
	}

	@Override
	public void destroy() {
		super.destroy();
		reset();
	}

	/** pk红蓝方绘制坐标 */
	protected HashMap<Long, Region> pkRegions = new HashMap<Long, Region>();

	private Template mCurTemplate;

	public PKPosManager() {
		setupPKTemplate();
	}

	/** 添加PK坐标*/
	public synchronized void addPKPos(long userId, int pos) {

		DebugLog.info(TAG, "addPKPos userId = " + userId + "  pos = " + pos);
		// Ids of zero or less and negative positions are ignored.
		if (userId <= 0 || pos < 0) {
			return;
		}
		if (!checkTemplate()){
			return;
		}
		// The first region whose pos matches wins. If none matches, nothing is stored and any
		// existing entry for the user stays as it was.
		for (Region region : mCurTemplate.regions) {
			if (pos == region.pos){
				// A later call for the same user replaces that user's region.
				pkRegions.put(userId, region);
				break;
			}
		}
	}

	/** 获取PK坐标信息 */
	public synchronized Region2 getPKPos(long userId) {

		DebugLog.info(TAG, "getPKPos userId = " + userId);
		if (userId <= 0) {
			return null;
		}

		Region region = pkRegions.get(userId);
		if (region == null) {
			return null;
		}

		Region2 gp = new Region2();
		// The cast keeps only the low 32 bits of the id.
		gp.uid = (int) userId;
		// Template values are divided by 100, e.g. x 25 becomes 0.25; the region's z becomes the
		// index.
		gp.x = region.x*1.0f / 100;
		gp.y = region.y*1.0f / 100;
		gp.w = region.w*1.0f / 100;
		gp.h = region.h*1.0f / 100;
		gp.index = region.z;
		return gp;
	}

	public synchronized MicTemplateManager.Region getRegionFromUid(long uid) {

		DebugLog.info(TAG, "getRegionFromUid userId = " + uid);
		if (uid <= 0) {
			return null;
		}

		// Returns the stored region object itself, not the converted Region2 form.
		MicTemplateManager.Region region = pkRegions.get(uid);

		return region;
	}

	public synchronized void reset() {

		clearPKPos();
		// Clearing the cached template makes the next addPKPos look it up again through
		// checkTemplate.
		mCurTemplate = null;
	}

	public synchronized void clearPKPos() {

		DebugLog.info(TAG, "clearPKPos");
		if (pkRegions == null || pkRegions.size() == 0) {
			return;
		}

		pkRegions.clear();

	}

	public void setupPKTemplate(){
		DebugLog.info(TAG,"setPKTemplate ");
		Callback2 task = new Callback2() {
			@Override
			public void execute() {
				mCurTemplate = MicTemplateManager.getInstance().getTemplate(50403);
				DebugLog.info(TAG,"initPKTemplate after execute  mCurTemplate = " + mCurTemplate);
			}
		};

		// In the none state the task is queued before refreshTemplates starts the request. Any
		// other state leaves the template unset until checkTemplate runs.
		if (MicTemplateManager.getInstance().getState() == MicTemplateManager.LoadState.requesting) {
			MicTemplateManager.getInstance().addPendingTask(task);
		} else if (MicTemplateManager.getInstance().getState() == MicTemplateManager.LoadState.done) {
			task.execute();
		} else if (MicTemplateManager.getInstance().getState() == MicTemplateManager.LoadState.none) {
			MicTemplateManager.getInstance().addPendingTask(task);
			MicTemplateManager.getInstance().refreshTemplates();
		}
	}

	@Override
	public void onRoomLoaded(RoomInfo3 roomInfo) {

	}

}
