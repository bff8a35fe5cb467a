/*
 * Reads a data block entry's header and content, registering each entry in its block by id and by
 * name. readHeader must run first, because it sets the charged flag, size and name that
 * readContent depends on. Charged text resources in an encrypted file are parsed as key records
 * and handed to the configured DRMDecryInterface. Every other resource uses the plain Resource
 * read, and release closes and drops the content stream.
 */
package com.norsavik.android.reader.format.ceb.resources;

import com.norsavik.android.reader.format.ceb.blocks.DataBlock;
import com.norsavik.android.reader.format.ceb.blocks.FileFormatDescBlock;
import com.norsavik.android.reader.format.ceb.util.FormatTransfer;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DataResource extends Resource {
	private boolean charged = false;
	private String key;

	private DataBlock block2;
	
	public DataResource(DataBlock block, short id) {
		super(block, id);
		block2 = block;
	}
	
	@Override
	public void readContent(DataInput in) throws Exception{
		// Only charged .html, .xhtml or .smil resources take this path, and the input must be a
		// RandomAccessFile because of the seeks below.
		if(FileFormatDescBlock.isEncrypted() && charged && isTextResource()) { //charged text resource: read key info, then decrypt the content
			in.readByte();
			byte masterKeyLen = in.readByte();
			byte secKeyLen = in.readByte();

			byte[] masterKey = new byte[masterKeyLen];
			in.readFully(masterKey);
			String master0 = new String(masterKey, "UTF-8");

			byte[] secKey = new byte[secKeyLen];
			in.readFully(secKey);
			String master1 = new String(secKey, "UTF-8");
			
			RandomAccessFile randomAccessIn = (RandomAccessFile) in;
			long pos1 = randomAccessIn.getFilePointer(); // init pos

			byte[] header = new byte[32];
			randomAccessIn.readFully(header);
			long[] encryptInfo1 = FormatTransfer.bytesToLongs(header);
			long fullKeyLen = encryptInfo1[0];

			// The second value of each 32-byte header is the distance from that header's start to
			// the next section; for example, pos1 100 and a skip of 40 put pos2 at 140.
			long pos2 = pos1 + (int) encryptInfo1[1];
			randomAccessIn.seek(pos2);

			byte[] header2 = new byte[32];
			randomAccessIn.readFully(header2);
			long[] encryptInfo2 = FormatTransfer.bytesToLongs(header2);
			long keyLen = encryptInfo2[0];

			long pos3 = pos2 + (int) encryptInfo2[1];
			randomAccessIn.seek(pos3);

			long remaining = randomAccessIn.length() - pos3;
			// Rejects lengths the rest of the file cannot hold, since the full key and the
			// key-plus-content region must fit in remaining together; for example, remaining 500,
			// fullKeyLen 64 and keyLen 116 pass and leave a 100-byte payload.
			if(fullKeyLen < 0 || keyLen < 16 || fullKeyLen > remaining
					|| keyLen > remaining - fullKeyLen){
				throw new IOException("Invalid key data length");
			}

			byte[] fullKey = new byte[(int) fullKeyLen];
			in.readFully(fullKey);
			String fullDecryKey = new String(fullKey, "UTF-8");

			byte[] key = new byte[16];
			in.readFully(key);

			// keyLen covers the 16-byte key plus the encrypted payload, which the check above
			// keeps at zero or more bytes.
			byte[] content = new byte[(int) keyLen - 16];
			in.readFully(content);

			if(decryptor!=null){
				this.content = decryptor.decrypt(key, content);
			}else{
				throw new Exception("请设置DRM解密接口 DRMDecryInterface");
			}
		}else{
			
			super.readContent(in);
		}		
	}

	/**
	 * This type always reports not encrypted and not compressed, whatever zip flag the header
	 * passed to setCompressed.
	 */
	@Override
	public boolean isEncrypted() {
		return false;
	}
	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public void readHeader(DataInput dis) throws IOException{
		/*[2b]id [1b]zipFlag [1b]blc? [1b]isFeeded[1:收费|0:免费] [24b]key
		 [4b]offset [4b]size [2b]nameLen [*b]name*/
		this.id = FormatTransfer.reverseShort(dis.readShort());

		if(dis.readByte()==1){
			this.setCompressed(true);
		}else{
			this.setCompressed(false);
		}

		byte blc = dis.readByte();
		
		byte isFeeded = dis.readByte();
		// Values other than 0 or 1 leave charged as it was.
		if(isFeeded==1){
			charged = true;
		}else if(isFeeded==0){
			charged = false;
		}
		
		byte[] key = new byte[24];
		dis.readFully(key);
		this.key = new String(key);
		int datapos = block2.dataSize - block2.decompressedLength;
		this.offset = datapos + FormatTransfer.reverseInt(dis.readInt());
		this.size = FormatTransfer.reverseInt(dis.readInt());
		this.nameLength = FormatTransfer.reverseShort(dis.readShort());
		if(this.nameLength < 0){
			throw new IOException("Invalid name length: " + this.nameLength);
		}
		
		byte[] name = new byte[this.nameLength];
		dis.readFully(name);
		this.name = new String(name);
		block.putByName(this.name, this);
	}

	@Override
	public void release() {
		if(content!=null){
			try{
				content.close();
			}catch(IOException ex){}finally{
				content = null;
			}
		}
	}

	public String getKey(){
		return key;
	}
	public boolean isCharged() {
		return charged;
	}
	public void setCharged(boolean charged) {
		this.charged = charged;
	}
}
