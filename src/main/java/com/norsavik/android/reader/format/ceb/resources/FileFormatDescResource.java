/*
 * Holds file-level description values: format flag, owner, class, version, and created and
 * modified dates. These are set through the constructor and setters rather than read from input,
 * since readHeader consumes nothing. It is always registered under id 0 in its block.
 */
package com.norsavik.android.reader.format.ceb.resources;

import com.norsavik.android.reader.format.ceb.blocks.FileFormatDescBlock;

import java.io.DataInput;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//file format description resource
public class FileFormatDescResource extends Resource{
	private String ownerName = "ExampleOwner";  //owner_name
	private String flag;	   //format flag
	private String sort;	   //book class
	private String version;
	private int createdDate;
	private int modifiedDate;
	
	
	public FileFormatDescResource(FileFormatDescBlock block) throws IOException {
		super(block, (short)0);
		flag = "XCEB";
		// Both dates start as today's date, written as an eight-digit yyyyMMdd number and parsed
		// by Integer.valueOf.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		String today = sf.format(new Date());
		createdDate = Integer.valueOf(today);
		modifiedDate = Integer.valueOf(today);
	}

	public int getModifiedDate() {
		return modifiedDate;
	}

	public String getOwnerName() {
		return ownerName;
	}
	public String getFlag() {
		return flag;
	}
	public String getSort() {
		return sort;
	}
	public int getCreatedDate() {
		return createdDate;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setCreatedDate(int createdDate) {
		this.createdDate = createdDate;
	}
	public void setModifiedDate(int modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	
	/**
	 * Consumes no bytes, so a caller reading sequential headers must not expect this resource to
	 * advance the input.
	 */
	@Override
	public void readHeader(DataInput dis) throws IOException { //do nothing
	}

	@Override
	public void release() {
	}
}
