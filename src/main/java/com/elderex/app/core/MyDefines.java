/*
 * Defines ProgressType, a shared enum with two values: DUMMY and FULL.
 */
package com.elderex.app.core;

public class MyDefines {
	public static enum ProgressType {
		DUMMY, FULL
	};
}
