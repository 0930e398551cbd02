package com.evdenor.xnapppresales.common;

public enum SalesGrouping {
	/** Grouped by brand
	 * 
	 */
	Brand, 
	
	/** Grouped by line
	 * 
	 */
	Line;

	/**
	 * Gives a fresh array in declaration order, safe for callers to modify.
	 */
	public static SalesGrouping[] all() { 
		return new SalesGrouping[]{ Brand, Line };
	} 
}
