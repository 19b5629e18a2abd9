package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

/**
 * Notification language settings. langPosition is filled from the "receive_competitions_ar" key,
 * not from a position value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class GetNotificationLanguage extends SowtJsonBaseBean {

	@JsonProperty("send_lang")
	private String langCode;

	@JsonProperty("receive_competitions_ar")
	private int    langPosition;

	public GetNotificationLanguage() {
		super ();
	}

	/**
	 * If given null, langCode stays null and langPosition stays 0.
	 */
	public GetNotificationLanguage(GetNotificationLanguage EmailNotification) {
		if (null != EmailNotification) {
			setLangCode(EmailNotification.getLangCode());
			setLangPosition(EmailNotification.getLangPosition());
		}
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public int getLangPosition() {
		return langPosition;
	}

	public void setLangPosition(int langPosition) {
		this.langPosition = langPosition;
	}

	/**
	 * True only when the stored value is exactly 1. For example, 0 or 2 both give false.
	 */
	public boolean isCompetitionAndCampaigns() {
		return getLangPosition() == 1;
	}

	@Override
	public String toString() {
		return "GetNotificationLanguage{" + "langCode='" + langCode + '\'' + ", langPosition=" + langPosition + "} " + super.toString();
	}
}
