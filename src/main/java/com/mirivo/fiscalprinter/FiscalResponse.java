/*
 * Fixed-capacity key-value store kept in two parallel arrays in insertion order; lookups scan the
 * first size entries with equals.
 */
package com.mirivo.fiscalprinter;

public class FiscalResponse {

	private String[] values;
	private String[] keys;
	private int      size = 0;
	
	public FiscalResponse(int length) {
		keys   = new String[length]; 
		values = new String[length];
	}
	
	public boolean contains(String key) {
		
		return get(key) != null;
	}

	public int count() {
		
		return size;
	}
	
	public String get(String key) {
		
		for (int i = 0; i < size; i++) {
			if (keys[i].equals(key))
				return values[i];
		}
		
		return null;
	}
	
	/**
	 * Returns a trimmed copy of the filled part, or null when empty.
	 */
	public String[] getKeys() {
		
		if (size > 0) {
			String[] arrayKeys = new String[size];
			System.arraycopy(keys, 0, arrayKeys, 0, size);
			return arrayKeys;
		}

		return null;
	}
	
	public String[] getValues() {

		if (size > 0) {
			String[] arrayValues = new String[size];
			System.arraycopy(values, 0, arrayValues, 0, size);
			return arrayValues;
		}

		return null;
	}
	
	/**
	 * Refuses with false once capacity is reached, checked before the key search, so a full store
	 * also refuses updates; an existing key has its value replaced without growing size.
	 */
	public boolean put(String key, String value) {

		if (size == keys.length)
			return false;
		
		for (int i = 0; i < size; i++) {
			if (keys[i].equals(key)) {
				keys[i] = key;
				values[i] = value;
				return true;
			}
		}

		keys[size] = key;
		values[size] = value;
		size++;

		return true;
	}
}
