/*
 * Holds one permission name string constant, grouped in a nested class.
 */
package com.rd.llbt;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.rd.llbld.permission.JPUSH_MESSAGE";
	}
}
