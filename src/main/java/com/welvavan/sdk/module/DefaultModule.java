/*
 * Concrete subclass of BaseModule that adds nothing and inherits everything unchanged.
 */
package com.welvavan.sdk.module;

public class DefaultModule extends BaseModule {
}
