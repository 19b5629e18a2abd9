package com.sromku.simple.fb.entities;

/**
 * Stand-in for the Simple Facebook library's wall post (see SimpleFacebook): the stand-in's
 * publish shows no post anywhere, so the builder keeps nothing.
 */
public class Feed {

    public static class Builder {

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setLink(String link) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Feed build() {
            return new Feed();
        }
    }
}
