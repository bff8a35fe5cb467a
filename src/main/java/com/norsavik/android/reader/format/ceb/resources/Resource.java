/*
 * Base for the entries of a block: the constructor registers each instance in its block by id,
 * subclasses parse their header fields, and readContent then fills the content stream. Header
 * fields such as size must be set before readContent runs, and release disposes of the content.
 */
package com.norsavik.android.reader.format.ceb.resources;

import com.norsavik.android.reader.format.ceb.blocks.Block;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public abstract class Resource {
	protected short id;
	protected String name;
	protected Block block;
	protected int offset;
	protected int size;
	
	protected boolean compressed = false; //whether content is compressed
		
	protected boolean encrypted = false;
	/**
	 * Used by subclasses that decrypt content; DataResource throws if it is still null when it is
	 * needed.
	 */
	protected DRMDecryInterface decryptor;
	protected short nameLength;
	protected InputStream content;		//set by readContent() or setContent()
	
	public Resource(Block block, short id){
		this.block = block;
		this.id = id;
		this.block.putById(id, this);
	}
	
	//reads only the header data from 'DataInput'
	public abstract void readHeader(DataInput dis) throws Exception; 
	
	//overridable by subclasses; by default reads 'size' bytes into memory
	public void readContent(DataInput in) throws Exception{
		// Size must not be negative, and for a RandomAccessFile it may not exceed the bytes left
		// after the file pointer; for example, length 1000, pointer 900 and size 150 fail.
		if(this.size < 0 || (in instanceof RandomAccessFile
				&& this.size > ((RandomAccessFile) in).length() - ((RandomAccessFile) in).getFilePointer())){
			throw new IOException("Invalid resource size: " + this.size);
		}
		byte[] content = new byte[this.size];
		in.readFully(content);
		this.content = new ByteArrayInputStream(content);
	}

	//returns the stream unchanged
	public static InputStream wrapStream(InputStream is) throws IOException{
		return is;
	}
	public DataInput wrapInput(InputStream is) throws IOException{
		return null;
	}
	/**
	 * Passes the stream through wrapStream, which returns it unchanged, so the result is a plain
	 * DataInputStream over is.
	 */
	public static DataInputStream toDataInputStream(InputStream is) throws IOException{
		return new DataInputStream(wrapStream(is));
	}
	
	public Block getBlock() {
		return block;
	}
	public InputStream getContent() {		
		return content;
	}
	public int getSize() {
		return size;
	}
	public short getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public short getNameLength() {
		return nameLength;
	}
	public int getOffset() {
		return offset;
	}
	public boolean isCompressed() {
		return compressed;
	}
	public boolean isEncrypted() {
		return encrypted;
	}
	/**
	 * Matches by file suffix only, so "ch1.xhtml" is text while "ch1.XHTML" or a null name is not.
	 */
	public boolean isTextResource(){
		if(this.name==null || this.name.equals("")) return false;
		return this.name.endsWith(".html") || this.name.endsWith(".xhtml") 
				|| this.name.endsWith(".smil");
	}
	public abstract void release();
		
	public void setCompressed(boolean isCompressed) {
		this.compressed = isCompressed;
	}
	/**
	 * Replaces content without closing the previous stream.
	 */
	public void setContent(InputStream content) {
		this.content = content;
	}
	public void setDecryptor(DRMDecryInterface decryptor){
		this.decryptor = decryptor;
	}
	public void setEncrypted(boolean isEncrypted) {
		this.encrypted = isEncrypted;
	}
	public void setId(short id) {
		this.id = id;
	}	
	public void setName(String name) {
		this.name = name;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}	
}
