/*
 * Holds a user's email notification switches as Jackson reads them from JSON, one int per
 * "notify_" key. Boolean views count only the value 1 as on. The copy constructor copies all five
 * switches from another instance.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class EmailNotification extends SowtJsonBaseBean {

	@JsonProperty("notify_follow")
	private int follow;

	@JsonProperty("notify_like")
	private int like;

	/**
	 * The "notify_response" key is stored here as comment, which getComment and isComment read.
	 */
	@JsonProperty("notify_response")
	private int comment;

	@JsonProperty("notify_echo")
	private int echo;

	@JsonProperty("notify_tag")
	private int tag;

	public EmailNotification() {
		super ();
	}

	/**
	 * A null source leaves every switch at 0, so the copy reads as all off.
	 */
	public EmailNotification(EmailNotification emailNotification) {
		if (null != emailNotification) {
			setFollow(emailNotification.getFollow());
			setLike(emailNotification.getLike());
			setComment(emailNotification.getComment());
			setEcho(emailNotification.getEcho());
			setTag(emailNotification.getTag());
		}
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getEcho() {
		return echo;
	}

	public void setEcho(int echo) {
		this.echo = echo;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	/**
	 * Any value other than 1, such as 0 or 2, gives false. The same rule holds for the four checks
	 * below.
	 */
	public boolean isFollow() {
		return getFollow() == 1;
	}

	public boolean isLike() {
		return getLike() == 1;
	}

	public boolean isComment() {
		return getComment() == 1;
	}

	public boolean isEcho() {
		return getEcho() == 1;
	}

	public boolean isTag() {
		return getTag() == 1;
	}

	@Override
	public String toString() {
		return "EmailNotification{" + "follow=" + follow + ", like=" + like + ", comment=" + comment + ", echo=" + echo + ", tag=" + tag + "} " + super.toString();
	}
}
