/*
 * Reads a meta-info entry header: id, compression flag, one skipped byte, offset, size and a
 * length-prefixed name. It then registers the entry by name in its block.
 */
package com.norsavik.android.reader.format.ceb.resources;

import com.norsavik.android.reader.format.ceb.blocks.MetaInfoBlock;
import com.norsavik.android.reader.format.ceb.util.FormatTransfer;

import java.io.DataInput;
import java.io.IOException;

public class MetaInfoResource extends Resource{

	public MetaInfoResource(MetaInfoBlock block, short id) {
		super(block, id);
	}

	@Override
	public void readHeader(DataInput dis) throws IOException{
		this.id = FormatTransfer.reverseShort(dis.readShort());
		if(dis.readByte()==1){
			this.setCompressed(true);
		}else{
			this.setCompressed(false);
		}
		
		byte all_spaces = dis.readByte();	

		// Unlike DataResource, the stored offset is used as is, with no block-based shift.
		this.offset = FormatTransfer.reverseInt(dis.readInt());		
		this.size = FormatTransfer.reverseInt(dis.readInt());
		this.nameLength = FormatTransfer.reverseShort(dis.readShort());
		// A negative length would fail the array allocation below, so it is reported as an
		// IOException instead.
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
	}
}
