/*
 * Routes integer-coded events to callbacks registered under a class. add and remove take either an
 * ICallback or any object that a CallbackWrapper reports as valid, and all other objects are
 * ignored. notifyEvent resolves the caller to a Class, or uses it as one directly, and dispatches
 * through the one shared EventNotifier. notifyEventUiThread does the same on the UI handler.
 */
package com.welvavan.framework.base.notification;

import com.welvavan.framework.AppContext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class EventNotifyCenter {

	private static final EventNotifier mNotifier = new EventNotifier();

	public static void add(Class<?> clazz, Object obj) {
		ICallback callback = getCallback(obj);
		if (callback != null) {
			mNotifier.add(clazz, callback);
		}
	}

	/**
	 * Returns null when the object neither implements ICallback nor yields a valid wrapper.
	 */
	private static ICallback getCallback(Object obj) {
		ICallback callbackObj = null;
		if (obj instanceof ICallback) {
			callbackObj = (ICallback) obj;
		} else {
			CallbackWrapper wrapper = new CallbackWrapper(obj);
			if (wrapper.isValid()) {
				callbackObj = wrapper;
			}
		}
		return callbackObj;
	}

	public static void remove(Object obj) {
		ICallback callback = getCallback(obj);
		if (callback != null) {
			mNotifier.remove(callback);
		}
	}

	/**
	 * Passing a Class targets callbacks registered under it; passing an instance targets its
	 * runtime class; a null caller does nothing.
	 */
	public static void notifyEvent(Object caller, int message, Object... params) {
		if (caller != null) {
			if (caller instanceof Class<?>) {
				mNotifier.notifyCallbacks(caller, message, params);
			} else {
				mNotifier.notifyCallbacks(caller.getClass(), message, params);
			}
		}
	}
	
	/**
	 * Dispatch runs later on the UI thread, and the null check happens there; params is captured
	 * by reference.
	 */
	public static void notifyEventUiThread(final Object caller, final int message, final Object... params) {
		AppContext.getInstance().getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				if (caller != null) {
					if (caller instanceof Class<?>) {
						mNotifier.notifyCallbacks(caller, message, params);
					} else {
						mNotifier.notifyCallbacks(caller.getClass(), message, params);
					}
				}
			}
		});
	}
	
	/**
	 * Runtime retention lets the annotation be read through reflection on methods.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.METHOD})
	public @interface MessageHandler {
		int message();
	}

}
