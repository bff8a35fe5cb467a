/*
 * Declares one conversion hook that maps an input string to a returned string.
 */
package com.norsavik.android.reader.format.ceb.resources;

public interface ChangeStringInterface {
	public String convert(String in);
}
