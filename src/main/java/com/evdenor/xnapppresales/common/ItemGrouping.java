package com.evdenor.xnapppresales.common;

public enum ItemGrouping {
	/** Grouped by brand
	 * 
	 */
	Brand, 
	
	/** Grouped by line
	 * 
	 */
	Line, 
	
	/** Grouped by item
	 * 
	 */
	Item;

	public static ItemGrouping[] all() { 
		// Builds a new array in declaration order each time it is called.
		return new ItemGrouping[]{ Brand, Line, Item };
	} 
}
