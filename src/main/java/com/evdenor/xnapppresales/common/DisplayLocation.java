package com.evdenor.xnapppresales.common;

public enum DisplayLocation {
	/** On shelf
	 * 
	 */
	Shelf, 
	
	/** On back side
	 * 
	 */
	Back, 
	
	/** In store
	 * 
	 */
	Store,
	
	/** End cap
	 * 
	 */
	EndCap;
	
	/** Returns all values
	 */
	public static DisplayLocation[] all() { 
		// Returns a fresh copy in declaration order, so callers may alter it.
		return new DisplayLocation[]{ Shelf, Back, Store, EndCap };
	} 
}
