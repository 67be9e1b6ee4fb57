/*
 * Holds the shop's small enums; FeedBackType maps each kind of feedback to the number sent for it.
 */
package com.welvavan.go.constant;

/**
 * Constants of the shop app. Kept apart from com.welvavan.framework.Constants.
 */
public class Constants {

    /**
     * Kind of a feedback, sent as its type.
     */
    public enum FeedBackType {
        BUG(1),
        SUGGESTION(2);

        private final int value;

        FeedBackType(int value) {
            this.value = value;
        }

        /**
         * Returns the number that is sent, for example 2 for SUGGESTION.
         */
        public int Value() {
            return value;
        }
    }
}
