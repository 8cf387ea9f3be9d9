/*
 * Holds the player's screen layouts, each with sizes (width, height, marginTop, extraOffset) that
 * static methods recompute and share across the app. chooseLayout stores the source type, aspect
 * flag and layout code in static fields, picks a ratio, and has applyRatio fill in the sizes of
 * every constant. It then calls resolveLayout, which maps orientation and those statics to one
 * constant. computeLayout recalculates the sizes from real video dimensions and picks a layout,
 * but it skips the work unless forced, marked dirty, or given new dimensions. applyRatio sets
 * dirty, so a computeLayout after chooseLayout always recalculates.
 */
package com.galmeto.kkcommon.layout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.ActivityStateDispatcher;
import com.galmeto.kkcommon.util.AppUtils;

public enum ScreenLayout {

	//竖屏, 全视屏
	TYPE_VERT_FULL(false, 1),

	//竖屏, 上下分屏
	TYPE_VERT_TOP_DOWN(false, 0),

	//竖屏, 左右分屏
	TYPE_VERT_LEFT_RIGHT(false, 1),
	
	//竖屏, 全景
	TYPE_VERT_VR(false, 1),
	
	//横屏
	TYPE_HORI(true, 0),
	
	//竖屏, 节目单
	TYPE_PROGRAM(false, 1),
	
	//竖屏 上下分屏 游戏
	TYPE_VERT_GAME(false, 1),
	
	//竖屏 上下分屏 PK
	TYPE_VERT_PK(false, 1);

	/**
	 * 是否是横屏
     */
	private boolean horizontal;

	/**
	 * Sizes belong to each constant, but enum constants are single shared instances, so every
	 * write by applyRatio or computeLayout is seen by all callers; they stay 0 until one of those
	 * runs.
	 */
	public int width;

	public int height;
	
	public int marginTop;
	
	/**
	 * Only TYPE_VERT_GAME and TYPE_VERT_VR ever get a non-zero value here; every other constant
	 * keeps 0.
	 */
	public int extraOffset = 0;

	/**
	 * 直播源类型
	 */
	public static int sourceType;

	/**
	 * 高宽比类型
	 */
	public static int aspectFlag;

	/**
	 * 布局方式
	 */
	public static int layoutCode;
	/**
	 * 当height/width的值变化的时候为true
	 */
	public static boolean dirty = true;
	/**
	 * Video dimensions from the last computeLayout pass that ran; together with dirty they decide
	 * whether a new call recalculates.
	 */
	static int cachedWidth = 0;
	static int cachedHeight = 0;

	ScreenLayout(boolean isHorizontal, int aspectRatio){
		horizontal = isHorizontal;
	}

	public boolean isProgram() {
		return ScreenLayout.this.equals(TYPE_PROGRAM);
	}

	/**
	 * 操作选择屏幕布局类型
	 *
	 * @param pvidType 直播源类型
	 * @param fAFlag 高宽比类型
	 * @param layoutFlag 布局方式
     */
	public static ScreenLayout chooseLayout(boolean isHorizontal, int pvidType, int fAFlag, int layoutFlag) {
		// Stores all three inputs in the statics that resolveLayout and computeLayout read later;
		// layoutFlag 1 forces 4:3 sizes before the source type is looked at, e.g. sourceType 9
		// with fAFlag 1 gives applyRatio(16, 9) and unknown types fall to 9:16.
		layoutCode = layoutFlag;
		sourceType = pvidType;
		aspectFlag = fAFlag;

		if (layoutCode == 1){
			applyRatio(4, 3);
		}else {
			switch (sourceType) {
				case 30:
					applyRatio(9, 16);
					break;
				case 9:
					if (aspectFlag == 1) {
						applyRatio(16, 9);
					} else {
						applyRatio(9, 16);
					}
					break;
				//vr
				case 12:
					applyRatio(27, 10);
					break;
				case 14:
				case 1:
					applyRatio(4, 3);
					break;
				case 2:
					applyRatio(16, 9);
					break;
				default:
					applyRatio(9, 16);
					break;
			}
		}
		return resolveLayout(isHorizontal, layoutCode);
	}

	/**
	 * 先决定横竖屏, 再根据布局方式、高宽比及直播源类型决定是哪种状态
     */
	public static ScreenLayout resolveLayout(boolean isHorizontal, int layoutFlag) {
		// Orientation is checked first, then layoutFlag 1 (PK), then aspectFlag 2; past those only
		// sourceType 30 and 12 get their own layouts, and every other value, listed or not, ends
		// at TYPE_VERT_LEFT_RIGHT. It reads sourceType and aspectFlag from the statics, so it
		// depends on an earlier chooseLayout or computeLayout.
		layoutCode = layoutFlag;
		if (isHorizontal) {
			return TYPE_HORI;
		}else {
			//pk
			if (layoutCode == 1){
				return TYPE_VERT_PK;
			}

			if (aspectFlag == 2){
				return TYPE_VERT_FULL;
			}

			switch (sourceType) {
				case 30:
					return TYPE_PROGRAM;
				case 9:
				case 6856:
					return TYPE_VERT_LEFT_RIGHT;
				//vr, 全景
				case 12:
					return TYPE_VERT_VR;
				case 2:
				case 1:
				case 14:
				case 17:
				case 23:
				case 24:
				case 31:
				case 27:
					return TYPE_VERT_LEFT_RIGHT;
				//高宽比
				default:
					if(aspectFlag == 1 ) {
						return TYPE_VERT_LEFT_RIGHT;
					}
					break;
			}
			return TYPE_VERT_LEFT_RIGHT;
		}
	}

	public boolean isHorizontal() {
		// TYPE_HORI's flag is true, so this returns the constant's own flag, and only TYPE_HORI
		// was built with true.
		return horizontal == TYPE_HORI.horizontal;
	}

	/**
	 * 应用高宽比计算宽高
	 *
	 * @param widthRatio 宽
	 * @param heightRatio 高
     */
	protected static void applyRatio(int widthRatio, int heightRatio) {
		// Worked example with minScreenHeight 1080 and ratio (16, 9): TYPE_HORI becomes 1920 by
		// 1080, TYPE_VERT_LEFT_RIGHT 1080 by 607 after truncation, and TYPE_VERT_VR 2160 by 1215.
		TYPE_HORI.height = CommonConfig.minScreenHeight;
		TYPE_HORI.width = (int) (TYPE_HORI.height * widthRatio * 1.0f / heightRatio);
		TYPE_HORI.marginTop = 0;

		TYPE_VERT_TOP_DOWN.height = CommonConfig.fallbackScreenHeight;
		TYPE_VERT_TOP_DOWN.width = (int) (TYPE_VERT_TOP_DOWN.height * widthRatio * 1.0f / heightRatio);
		TYPE_VERT_TOP_DOWN.marginTop = 0;

		TYPE_VERT_LEFT_RIGHT.width = CommonConfig.minScreenHeight;
		TYPE_VERT_LEFT_RIGHT.height = (int) (1.0f * TYPE_VERT_LEFT_RIGHT.width * heightRatio / widthRatio);
		TYPE_VERT_LEFT_RIGHT.marginTop = AppUtils.dpToPxApp(83.0f);

		TYPE_VERT_VR.width = CommonConfig.minScreenHeight * 2;
		TYPE_VERT_VR.height = (int) (CommonConfig.minScreenHeight * heightRatio * 2.0f / widthRatio);
		TYPE_VERT_VR.marginTop = AppUtils.dpToPxApp(95.0f);

		TYPE_VERT_FULL.width = CommonConfig.minScreenHeight;
		TYPE_VERT_FULL.height = CommonConfig.fallbackScreenHeight;
		TYPE_VERT_FULL.marginTop = 0;

		TYPE_PROGRAM.width = CommonConfig.minScreenHeight;
		TYPE_PROGRAM.height = (int) (1.0f * TYPE_PROGRAM.width * heightRatio / widthRatio);
		TYPE_PROGRAM.marginTop = AppUtils.dpToPxApp(83.0f);

		//game
		TYPE_VERT_GAME.height = CommonConfig.fallbackScreenHeight - AppUtils.getStatusBarHeight(AppUtils.getAppContext())
				- AppUtils.dpToPxApp(75.0f) - CommonConfig.minScreenHeight * 495 / 750;

		// Game width follows the ratio from the height left over after the status bar, 75dp and
		// 495/750 of minScreenHeight; if it is narrower than minScreenHeight, the leftover less 2
		// px goes to extraOffset, otherwise the width is capped at minScreenHeight.
		TYPE_VERT_GAME.width = (int) (1.0f * TYPE_VERT_GAME.height * widthRatio / heightRatio);
		if (TYPE_VERT_GAME.width < CommonConfig.minScreenHeight) {
			TYPE_VERT_GAME.extraOffset = CommonConfig.minScreenHeight - TYPE_VERT_GAME.width - 2;
		}else{
			TYPE_VERT_GAME.extraOffset = 0;
			TYPE_VERT_GAME.width = CommonConfig.minScreenHeight;
		}

		TYPE_VERT_GAME.marginTop = AppUtils.dpToPxApp(75.0f);

		TYPE_VERT_PK.height = CommonConfig.minScreenHeight * 3 / 4;
		TYPE_VERT_PK.width = CommonConfig.minScreenHeight;
		TYPE_VERT_PK.marginTop = AppUtils.dpToPxApp(83.0f);

		// Set last so that the next computeLayout recalculates even when it gets the same
		// dimensions as the cached ones.
		dirty = true;              	
	}

	/**
	 * 根据视频宽高计算各布局尺寸并返回对应布局;
	 * 宽高未变化且非强制计算时返回 null
	 */
	public static ScreenLayout computeLayout(int width, int height, boolean forceComputation) {
		// Returns null if either dimension is 0, or if forceComputation and dirty are both false
		// and both dimensions match the cached values; null means no layout was chosen.
		if (0 != height && 0 != width) {
			// 如果情况为高宽变化和是否为强制执行时候走这里
			if (forceComputation || dirty || cachedWidth != width || cachedHeight != height) {
				int screenHeight;
				// A screen height of 0 from ActivityStateDispatcher falls back to
				// fallbackScreenHeight less the status bar height.
				if (0 == ActivityStateDispatcher.getScreenHeight()) {
					screenHeight = CommonConfig.fallbackScreenHeight - AppUtils.getStatusBarHeight(AppUtils.getAppContext());
				} else {
					screenHeight = ActivityStateDispatcher.getScreenHeight();
				}
				// The cache is updated and dirty cleared before the sizes are computed, so an
				// unforced repeat call with the same values returns null.
				cachedHeight = height;
				cachedWidth = width;
				dirty = false;

				// Example: 1280 by 720 gives 896 > 720, so aspectFlag is 2; 720 by 1280 gives 504,
				// so aspectFlag is 1.
				if (width * 0.7 > height) { //全屏
					aspectFlag = 2;
				} else {
					aspectFlag = 1;
				}
				// PK
				TYPE_VERT_PK.height = (int) (1.0f * CommonConfig.minScreenHeight * width / height);

				TYPE_VERT_PK.width = CommonConfig.minScreenHeight;
				TYPE_VERT_PK.marginTop = AppUtils.dpToPxApp(83.0f);

				// 竖屏, game
				TYPE_VERT_GAME.height = screenHeight - AppUtils.dpToPxApp(75.0f) - CommonConfig.minScreenHeight * 495 / 750;

				TYPE_VERT_GAME.width = (int) (1.0f * TYPE_VERT_GAME.height * height / width);

				if (TYPE_VERT_GAME.width < CommonConfig.minScreenHeight) {
					TYPE_VERT_GAME.extraOffset = CommonConfig.minScreenHeight - TYPE_VERT_GAME.width - AppUtils.dpToPxApp(10.0f);
				}else{
					TYPE_VERT_GAME.extraOffset = 0;
					TYPE_VERT_GAME.width = CommonConfig.minScreenHeight;
				}

				TYPE_VERT_GAME.marginTop = AppUtils.dpToPxApp(75.0f);


				// 横屏
				if (width > CommonConfig.minScreenHeight) {
					TYPE_HORI.height = CommonConfig.minScreenHeight;
					TYPE_HORI.width = (int) (1.0f * TYPE_HORI.height * height / width);
				} else {
					// -1 for both sizes marks TYPE_HORI as unsized when width does not exceed
					// minScreenHeight.
					TYPE_HORI.height = -1;
					TYPE_HORI.width = -1;
				}

				// 竖屏, 左右分屏
				TYPE_VERT_LEFT_RIGHT.width = CommonConfig.minScreenHeight;
				// Adding 1 before the cast pushes the truncated height up; with minScreenHeight
				// 1080 and 1280 by 720 it gives 1080 / 720 * 1280 + 1 = 1921.
				TYPE_VERT_LEFT_RIGHT.height = (int) (1.0f * TYPE_VERT_LEFT_RIGHT.width / height * width + 1);
				TYPE_VERT_LEFT_RIGHT.marginTop = AppUtils.dpToPxApp(83.0f);

				// VR
				TYPE_VERT_VR.width = CommonConfig.minScreenHeight * 2;
				TYPE_VERT_VR.height = (int) (CommonConfig.minScreenHeight * 2.0f / height * width + 1);
				// Negative half of the VR width, which is twice minScreenHeight.
				TYPE_VERT_VR.extraOffset = -CommonConfig.minScreenHeight;

				// 竖屏, 上下分屏
				TYPE_VERT_TOP_DOWN.height = screenHeight;
				TYPE_VERT_TOP_DOWN.width = CommonConfig.fallbackScreenHeight * height / width;

				//竖屏, 全视屏
				TYPE_VERT_FULL.height = TYPE_VERT_LEFT_RIGHT.height;
				TYPE_VERT_FULL.width = TYPE_VERT_LEFT_RIGHT.width;
				// The full layout starts from the left-right size and is stretched to screenHeight
				// when shorter; if it then comes out wider than tall, it is reset to
				// minScreenHeight wide with a proportional height.
				if (TYPE_VERT_FULL.height < screenHeight) {
					TYPE_VERT_FULL.height = screenHeight;
					TYPE_VERT_FULL.width = screenHeight * height / width;
				}
				if (TYPE_VERT_FULL.width > TYPE_VERT_FULL.height) {
					TYPE_VERT_FULL.width = CommonConfig.minScreenHeight;
					TYPE_VERT_FULL.height = (int) (TYPE_VERT_FULL.width * 1.0f * width / height);
				}

				//节目单
				if (width > height) {
					// When width > height the program layout copies the full layout with no top
					// margin; otherwise it is a minScreenHeight square placed 83dp down.
					TYPE_PROGRAM.height = TYPE_VERT_FULL.height;
					TYPE_PROGRAM.width = TYPE_VERT_FULL.width;
					TYPE_PROGRAM.marginTop = 0;
				} else{
					TYPE_PROGRAM.height = CommonConfig.minScreenHeight;
					TYPE_PROGRAM.width = CommonConfig.minScreenHeight;
					TYPE_PROGRAM.marginTop = AppUtils.dpToPxApp(83.0f);
				}

				// The fallback repeats the 0.7 test used for aspectFlag, so outside sourceType 12
				// and 30 the result follows aspectFlag 2 versus 1.
				switch (sourceType) {
				case 12:
					return TYPE_VERT_VR;
				case 30:
					return TYPE_PROGRAM;
				default:
					if (width * 0.7 > height) {
						return TYPE_VERT_FULL;
					}
					return TYPE_VERT_LEFT_RIGHT;
				}
			}
		}
		return null;
	}
}
