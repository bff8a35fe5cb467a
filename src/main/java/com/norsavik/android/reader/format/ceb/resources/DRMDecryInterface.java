/*
 * Declares the decryption hook DataResource calls for charged text resources.
 */
package com.norsavik.android.reader.format.ceb.resources;

import java.io.InputStream;

public interface DRMDecryInterface {

	public InputStream decrypt(byte[] key, byte[] indata) throws Exception;
}
