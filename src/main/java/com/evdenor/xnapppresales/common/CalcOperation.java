package com.evdenor.xnapppresales.common;

/** Arithmetic operation
 *
 */
public enum CalcOperation {
	/** Nothing.
	 * 
	 */
	None, 

	/** Addition operation
	 * 
	 */
	Add,  

	/** Subtraction operation
	 * 
	 */
	Subtract,  

	/** Multiplication operation
	 * 
	 */
	Multiply;

	/**
	 * Builds a new array in declaration order on each call, so callers may alter it.
	 */
	public static CalcOperation[] all() { 
		return new CalcOperation[]{ None, Add, Subtract, Multiply};
	} 
}
