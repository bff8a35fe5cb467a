/*
 * Holds the fields of a decrypted DRM ticket; resolveContentKey reads only key, which the openBook
 * decryptor Base64-decodes as the block key.
 */
package com.norsavik.android.reader.format.ceb;

public final class ContentTicket {
	public String key;
	public String signature;
	public String timestamp;
	public String bookId;
	public String userId;
}
