/*
 * Lists the two code kinds, alphabetic and numeric, in declaration order.
 */
package com.evdenor.xnapppresales.common;

public enum CodeType {
	/** Alphabetic
	 * 
	 */
	Alpha, 
	
	/** Numeric
	 * 
	 */
	Numeric;

	public static CodeType[] all() { 
		return new CodeType[]{ Alpha, Numeric };
	} 
}
