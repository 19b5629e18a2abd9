/*
 * Shared accessors for entries that carry text, an image and audio. isComment tells a Comment
 * apart from other entries.
 */
package com.velrora.api.model;

public interface PlayableEntry {
	
	String getId();

	String getDisplayedText();

	String getImageUrl();

	String getAudioUrl();

	String getUserName();

	String getNotificationImage();


    boolean isComment();
}
