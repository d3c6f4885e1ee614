// Stand-in for Facebook's GameRequestContent: a game request (title, message, data, object,
// recipients, action).
package com.facebook.share.model;

public final class GameRequestContent {
    private final String title;
    private final String message;
    private final String data;
    private final String objectId;
    private final String to;
    private final ActionType actionType;

    /**
     * The real class has getters for these values; this stub has none, so nothing outside the
     * class can read them back.
     */
    private GameRequestContent(Builder b) {
        title = b.title;
        message = b.message;
        data = b.data;
        objectId = b.objectId;
        to = b.to;
        actionType = b.actionType;
    }

    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    public static final class Builder {
        private String title;
        private String message;
        private String data;
        private String objectId;
        private String to;
        private ActionType actionType;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
