/*
 * Immutable user made through Builder: create, then setUserId, then build copies the ID into a
 * final field.
 */
package com.synono.sdk.openapi.base.open.model;

/**
 * The logged-in user that the game receives.
 */
public class UserInfo {
    private final String userId;

    private UserInfo(Builder builder) {
        this.userId = builder.userId;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private String userId;

        public static Builder create() {
            return new Builder();
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Each build makes a new UserInfo; with no ID set, getUserId returns null.
         */
        public UserInfo build() {
            return new UserInfo(this);
        }
    }
}
