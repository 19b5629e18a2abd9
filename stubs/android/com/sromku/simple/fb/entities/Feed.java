package com.sromku.simple.fb.entities;

/**
 * Stand-in for the Simple Facebook library's wall post (see SimpleFacebook): the message, link and
 * description that the stand-in's publish sends.
 */
public class Feed {

    private String message;
    private String link;
    private String description;

    public String getMessage() {
        return message;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public static class Builder {

        private final Feed feed = new Feed();

        public Builder setMessage(String message) {
            feed.message = message;
            return this;
        }

        public Builder setLink(String link) {
            feed.link = link;
            return this;
        }

        public Builder setDescription(String description) {
            feed.description = description;
            return this;
        }

        public Feed build() {
            return feed;
        }
    }
}
