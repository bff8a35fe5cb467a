/*
 * Reads one entry of a data index block: a short id, an offset and a block length, each passed
 * through FormatTransfer. When the file format description reports encryption, the offset is
 * shifted by the difference between the block's dataSize and decompressedLength.
 */
package com.norsavik.android.reader.format.ceb.resources;

import com.norsavik.android.reader.format.ceb.blocks.DataIndexBlock;
import com.norsavik.android.reader.format.ceb.blocks.FileFormatDescBlock;
import com.norsavik.android.reader.format.ceb.util.FormatTransfer;

import java.io.DataInput;

public class DataIndexResource extends Resource{

	DataIndexBlock indexBlock;
	private int blockLength;
	
	public DataIndexResource(DataIndexBlock block, short id) {
		super(block, id);
		indexBlock = block;
	}

	@Override
	public void readHeader(DataInput dis) throws Exception{
		//[2b]id [4b]offset [4b]size
		this.id = FormatTransfer.reverseShort(dis.readShort());
		if(FileFormatDescBlock.isEncrypted()){
			// Example: dataSize 1000 and decompressedLength 800 give datapos 200, so a stored
			// offset of 50 becomes 250.
			int datapos = indexBlock.dataSize - indexBlock.decompressedLength;
			this.offset = datapos + FormatTransfer.reverseInt(dis.readInt());
		}else{
			this.offset = FormatTransfer.reverseInt(dis.readInt());
		}
		this.blockLength = FormatTransfer.reverseInt(dis.readInt());
	}

	@Override
	public void release() {
	}

	public int getBlockLength() {
		return blockLength;
	}

	public void setBlockLength(int blockLength) {
		this.blockLength = blockLength;
	}
}
