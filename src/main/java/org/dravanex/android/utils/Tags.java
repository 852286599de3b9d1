/*
 * Builds a log tag from an object's or class's simple name, returning "null" when given null.
 */
package org.dravanex.android.utils;

public class Tags {

	private static final String NULL = "null";
	
	public static String getTag(Object obj) {
		return obj == null ? NULL : getTag(obj.getClass());
	}
	
	public static String getTag(@SuppressWarnings("rawtypes") Class clazz) {
		return clazz == null ? NULL : clazz.getSimpleName() ;
	}
	
}
