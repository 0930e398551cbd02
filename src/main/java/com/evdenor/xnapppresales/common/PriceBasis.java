package com.evdenor.xnapppresales.common;

public enum PriceBasis {
	/** On M.R.P
	 * 
	 */
	Mrp, 
	
	/** On packing and month
	 * 
	 */
	PkgMonth, 
	
	/** On packing and year
	 * 
	 */
	PkgYear, 
	
	/** On quantity
	 * 
	 */
	Qty;

	/** Returns all values
	 */
	public static PriceBasis[] all() { 
		// A new array in declaration order on every call, so changes stay local.
		return new PriceBasis[]{ Mrp, PkgMonth, PkgYear, Qty };
	} 
}
