/*
 * A serializable comment record whose equality and hash depend only on commentId.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 评论
 */
@Keep
public class NewsComment implements Serializable {
	/**
	 * The fixed serialVersionUID keeps older serialized forms readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 9007400041440647494L;

	public long commentId;

	public long newsId;
	
	public long userId;

	public String portrait_path;

	public String nickname;

	public String content;
	
	public long commentTime;

	public int praiseNum;

	public int isPraise;
	
	public boolean isAdd = false;

	@Override
	public boolean equals(Object o){
	    if(this == o)
	        return true;
	    if(o == null || NewsComment.class != o.getClass())
	        return false;
	    NewsComment c = (NewsComment) o;
	    return this.commentId == c.commentId;
	}
	
	@Override
	public int hashCode(){
	    // Same 64-bit fold as elsewhere: commentId 0x100000003 gives 1 ^ 3 = 2.
	    return (int)(commentId ^ (commentId >>> 32));
	}
}
