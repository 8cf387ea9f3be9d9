/*
 * Holds one photo's id and URLs, and compares photos by photoUrl and photoId.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

@SuppressWarnings("BooleanMethodIsAlwaysInverted")
public class Photo implements Serializable {

	@SuppressWarnings("javadoc")
	private static final long serialVersionUID = 1L;

	public int photoId;

	public String thumbUrl;// 缩略图

	public String photoUrl;// 大图

	public String extra;// 高宽

	public Photo() {
		super();
	}

	public Photo(String photoUrl) {
		super();
		this.photoUrl = photoUrl;
	}

	public Photo(String photoUrl, String extra) {
		super();
		this.photoUrl = photoUrl;
		this.extra = extra;
	}

	/**
	 * Copies only thumbUrl, photoUrl and photoId, so extra stays null; a null argument gives an
	 * empty photo.
	 */
	public Photo(Photo photo) {
		if (photo != null) {
			thumbUrl = photo.thumbUrl;
			photoUrl = photo.photoUrl;
			photoId = photo.photoId;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Photo) {
			String pUrl = ((Photo) o).photoUrl;
			// Equal only when the other's photoUrl is non-null and matches and the photoIds match;
			// thumbUrl and extra are ignored.
			if (pUrl != null && pUrl.equals(photoUrl) && ((Photo) o).photoId == photoId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// photoUrl null with photoId 7 gives 7.
		return 31 * (photoUrl == null ? 0 : photoUrl.hashCode()) + photoId;
	}

	@Override
	public String toString() {
		return "[thumbUrl=" + thumbUrl + ",photoUrl=" + photoUrl + ",photoId=" + photoId + "]";
	}

}
