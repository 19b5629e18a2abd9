/*
 * Carries a user's notification language code and competitions opt-in as Jackson decodes them from
 * "send_lang" and "receive_competitions_ar". A copy constructor duplicates both values.
 */
package com.velrora.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.caltebex.network.beans.SowtJsonBaseBean;

/**
 * Notification language settings, with the choice to receive competitions
 * ("receive_competitions_ar").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonRootName("")
public class GetNotificationLanguage extends SowtJsonBaseBean {

	@JsonProperty("send_lang")
	private String langCode;

	/**
	 * Stored as an int. isCompetitionAndCampaigns counts only 1 as opted in, so 0, a missing key
	 * or any other number reads as not opted in.
	 */
	@JsonProperty("receive_competitions_ar")
	private int    receiveCompetitions;

	public GetNotificationLanguage() {
		super ();
	}

	/**
	 * If given null, langCode stays null and receiveCompetitions stays 0.
	 */
	public GetNotificationLanguage(GetNotificationLanguage notificationLanguage) {
		if (null != notificationLanguage) {
			setLangCode(notificationLanguage.getLangCode());
			setReceiveCompetitions(notificationLanguage.getReceiveCompetitions());
		}
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public int getReceiveCompetitions() {
		return receiveCompetitions;
	}

	public void setReceiveCompetitions(int receiveCompetitions) {
		this.receiveCompetitions = receiveCompetitions;
	}

	public boolean isCompetitionAndCampaigns() {
		return getReceiveCompetitions() == 1;
	}

	@Override
	public String toString() {
		// Appends the base bean's toString after the closing brace, so inherited fields show as
		// well.
		return "GetNotificationLanguage{" + "langCode='" + langCode + '\'' + ", receiveCompetitions=" + receiveCompetitions + "} " + super.toString();
	}
}
