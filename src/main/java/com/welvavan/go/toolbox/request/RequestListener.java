/*
 * Callback set shared by UploadRequest and FeedbackRequest. Every method defaults to doing
 * nothing.
 */
package com.welvavan.go.toolbox.request;

/**
 * Hears how an UploadRequest or FeedbackRequest ends. Two sets of names are in use for the same
 * outcomes (onRequestFailure/onRequestSuccess, registered with setCallback, and
 * onRequestFailed/onRequestFinished, registered with setListener); a request calls both names of
 * an outcome, so an implementer overrides only the set it uses.
 */
public interface RequestListener {

    /**
     * Sent synchronously from execute, before any network work, with status 0 and no data.
     */
    default void onRequestStart(RequestResult result) {
    }

    default void onRequestFailure(RequestResult result) {
    }

    default void onRequestSuccess(RequestResult result) {
    }

    default void onRequestFailed(RequestResult result) {
    }

    default void onRequestFinished(RequestResult result) {
    }
}
