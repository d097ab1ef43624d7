/*
 * Gson exclusion strategy that leaves out any class or field carrying the
 * OverrideWithAndroidVersion annotation wherever this strategy is registered.
 */
package com.zensaro.gson.policy;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.zensaro.annotation.OverrideWithAndroidVersion;

public class OverrideWithAndroidVersionExclusionStrategy implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return clazz.getAnnotation(OverrideWithAndroidVersion.class) != null;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes attributes) {
		// Looks only at the field's own annotations; an annotated declaring type is caught
		// separately by shouldSkipClass.
		return attributes.getAnnotation(OverrideWithAndroidVersion.class) != null;
	}

}
