/*
 * Base record for downloadable resources whose identity is resourceId, resourceName and version.
 * The hash of those three also names the local files.
 */
package com.galmeto.kkcommon.struct;

/**
 * 后台资源基本属性
 *
 */
public class ResourceItem {
	/**资源ID*/
	public long resourceId;
	/**资源类型*/
	public int resourceType;
	/**资源名称*/
	public String resourceName;
	/**文件大小*/
	public int fileSize;
	/**资源版本*/
	public long version;
	/**是否已经下载资源*/
	public boolean downloaded = false;
	/**下载地址*/
	public String url;
	
	/**
	 * 生成hashKey对象
	 * @return
	 */
	public String toHashKey() {
		return String.valueOf(this.hashCode());
	}
	
	/**
	 * zip名称
	 * @return
	 */
	public String buildZipFileName() {
		// resourceId 10, resourceName null and version 2 hash to 9612, giving "9612.zip"; a new
		// version gives a new name.
		return new StringBuffer().append(hashCode()).append(".zip").toString().trim();
	}

	@SuppressWarnings("SimplifiableIfStatement")
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// getClass must match, so subclasses with equal fields never equal each other. url,
		// downloaded, fileSize and resourceType are ignored.
		if (o == null || getClass() != o.getClass()) return false;

		ResourceItem that = (ResourceItem) o;

		if (resourceId != that.resourceId) return false;
		if (version != that.version) return false;
		return resourceName != null ? resourceName.equals(that.resourceName) : that.resourceName == null;

	}

	@Override
	public int hashCode() {
		int result = (int) (resourceId ^ (resourceId >>> 32));
		result = 31 * result + (resourceName != null ? resourceName.hashCode() : 0);
		result = 31 * result + (int) (version ^ (version >>> 32));
		return result;
	}
}
