package com.welvavan.sdk.framework;

/**
 * Placeholder type of AppConfig's http manager slot; nothing sets or reads it.
 */
public class HttpManager {
}
