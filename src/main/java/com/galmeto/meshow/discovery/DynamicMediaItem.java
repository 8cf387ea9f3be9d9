/*
 * Plain record for one media file; isRemote selects whether remotePath or localPath applies.
 */
package com.galmeto.meshow.discovery;

public class DynamicMediaItem{
	public String localPath;
	public int width;
	public int height;
	public Long timestamp;
	public Long sourceId;
	public String remotePath;
	public boolean isRemote;
}
