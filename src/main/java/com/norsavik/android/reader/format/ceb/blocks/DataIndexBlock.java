/*
 * Reads the index of data blocks: a count and the byte size of the index header area, then one
 * DataIndexResource header per data block. Each header is wrapped in a new, still unread DataBlock
 * stored under the same id. As in DataBlock, the header area is decrypted with readEncrypted first
 * when FileFormatDescBlock reports a key. getDataBlocks exposes the resulting table, resourcesById
 * is filled only through putById, and the name and id getters return null.
 */
package com.norsavik.android.reader.format.ceb.blocks;

import com.norsavik.android.reader.format.ceb.resources.DRMDecryInterface;
import com.norsavik.android.reader.format.ceb.resources.DataIndexResource;
import com.norsavik.android.reader.format.ceb.util.FormatTransfer;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.util.Hashtable;

public class DataIndexBlock extends Block<DataIndexResource> {

    private Hashtable<Short, DataIndexResource> resourcesById = new Hashtable();

    public short dataSize, decompressedLength;

    private Hashtable<Short, DataBlock> dataBlocks = new Hashtable<>();

    @Override
    public int size() {
        return resourcesById.size();
    }


    @Override
    public void read(DataInput input) throws Exception {
        short resourceCount = FormatTransfer.reverseShort(input.readShort());
        dataSize = FormatTransfer.reverseShort(input.readShort());
        if (FileFormatDescBlock.isEncrypted()) {
            //需要解密
            byte[] header = readEncrypted(input, dataSize);
            decompressedLength = (short) header.length;
            DataInput headerInput = new DataInputStream(new ByteArrayInputStream(header));
            // Ids here start at 1, unlike the zero-based resources inside DataBlock, so a count of
            // 3 yields keys 1, 2 and 3 in dataBlocks.
            for (short i = 1; i <= resourceCount; i++) {
                DataIndexResource indexResource = new DataIndexResource(this, i);
                indexResource.readHeader(headerInput);
                // Only the index header is read here; the block's own contents are read later
                // through DataBlock.read.
                DataBlock block = new DataBlock(indexResource);
                dataBlocks.put(i, block);
            }
        } else {
            for (short i = 1; i <= resourceCount; i++) {
                DataIndexResource indexResource = new DataIndexResource(this, i);
                indexResource.readHeader(input);
                DataBlock block = new DataBlock(indexResource);
                dataBlocks.put(i, block);
            }
        }
    }

    /**
     * Does nothing; index reading happens only through read(input).
     */
    @Override
    public void read(DataInput input, DRMDecryInterface descr) throws Exception {
    }

    /**
     * Clears each data block, which releases its resources, before dropping the table itself.
     */
    @Override
    public void clear() {
        if (resourcesById != null)
            resourcesById.clear();
        if (dataBlocks != null) {
            for (DataBlock block : dataBlocks.values()) {
                if (block != null)
                    block.clear();
            }
            dataBlocks.clear();
        }
    }

    @Override
    public Hashtable<Short, DataIndexResource> getResourcesById() {
        return resourcesById;
    }

    @Override
    public void putById(Short key, DataIndexResource resource) {
        resourcesById.put(key, resource);
    }

    @Override
    public void putByName(String key, DataIndexResource resource) {
    }

    @Override
    public DataIndexResource getByName(String resourceName) {
        return null;
    }

    @Override
    public DataIndexResource getById(short resourceId) {
        return null;
    }

    public Hashtable<Short, DataBlock> getDataBlocks() {
        return dataBlocks;
    }

}
