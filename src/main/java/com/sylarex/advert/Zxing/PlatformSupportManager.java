/*
 * Keeps the single implementation passed in at construction, and build returns that same instance
 * on every call.
 */
package com.sylarex.advert.Zxing;

/**
 * 按平台选用接口的实现；这里只有默认实现
 */
public abstract class PlatformSupportManager<T> {
	private final T defaultImplementation;

	protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
		this.defaultImplementation = defaultImplementation;
	}

	public final T build() {
		return defaultImplementation;
	}
}
