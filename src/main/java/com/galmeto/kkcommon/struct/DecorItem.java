/*
 * Describes one room decoration resource with a type, a value range and a title image, and names
 * its local PNG after the hash inherited from ResourceItem.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.util.DownloadManager2;

/**
 * 装饰品属性
 *
 */
public class DecorItem extends ResourceItem {
	/**高级房间装饰分类*/
	public String decorType;
	
	/**交友厅头像框的魅力值开始*/
	public long rangeStart;
	/**交友厅头像框的魅力值结束*/
	public long rangeEnd;
	
	/**交友厅称号*/
	public String text;
	/**交友厅称号的请求图片地址*/
	public String imageUrl;
	/**交友厅称号的List 图片保存地址*/
	public String imageName;
	/**交友厅称号详情H5*/
	public String linkUrl;
	
	/**
	 * @return the imagePath
	 */
	public String resolveImagePath() {
		// Only the newFriendRoomMakeFriend type gets a path; any other type, a null decorType
		// included, gives null.
		if ("friendRoomHat".equals(decorType)) {
			return null;
		} else if ("newFriendRoomMakeFriend".equals(decorType)) {
			return new StringBuffer().append(DownloadManager2.getInstance().getFriendRoomDir())
					.append(hashCode()).append(".png").toString().trim();
		} else {
			return null;
		}
	}

	/**
	 * 生成文件名称
	 * @return
	 */
	public String buildPngFileName() {
		return new StringBuffer().append(hashCode()).append(".png").toString().trim();
	}
}
