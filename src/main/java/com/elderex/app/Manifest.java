/*
 * Holds permission name strings as constants so code refers to them without repeating literals.
 */
package com.elderex.app;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "com.elderex.app.permission.C2D_MESSAGE";
		public static final String USE_BRIDGE359728231063497 = "com.zenvitec.buzzscreen.permission.USE_BRIDGE359728231063497";
	}
}
