/*
 * Holds the resources of one data block and reads them from the book stream. A short header gives
 * the resource count and the size of the resource header area, and every resource header is parsed
 * before any content. When FileFormatDescBlock reports a key, the header area is first decrypted
 * with readEncrypted and parsed from memory, while contents still come straight from the stream.
 * Resources are kept in two tables, by short id and by name, and clear releases each stored
 * resource before emptying them.
 */
package com.norsavik.android.reader.format.ceb.blocks;

import com.norsavik.android.reader.format.ceb.resources.DRMDecryInterface;
import com.norsavik.android.reader.format.ceb.resources.DataIndexResource;
import com.norsavik.android.reader.format.ceb.resources.DataResource;
import com.norsavik.android.reader.format.ceb.util.FormatTransfer;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.util.Hashtable;

public class DataBlock extends Block<DataResource> {
    private Hashtable<Short, DataResource> resourcesById = new Hashtable();
    private Hashtable<String, DataResource> resourcesByName = new Hashtable();
    private DataIndexResource indexResource;

    /**
     * dataSize is the byte length of the header area as stored; decompressedLength is its length
     * after decryption and is set only on the encrypted path.
     */
    public short dataSize, decompressedLength;

    public DataBlock(DataIndexResource indexResource_) {
        this.indexResource = indexResource_;
    }

    @Override
    public int size() {
        return resourcesById.size();
    }

    @Override
    public void read(DataInput input) throws Exception {
        read(input, null);
    }

    @Override
    public void read(DataInput input, DRMDecryInterface descr) throws Exception {
        // Each short read here goes through FormatTransfer.reverseShort before use; the first
        // value is read only to move the stream past it.
        short contentSize = FormatTransfer.reverseShort(input.readShort());//未使用
        short resourceCount = FormatTransfer.reverseShort(input.readShort());

        dataSize = FormatTransfer.reverseShort(input.readShort());

        if (FileFormatDescBlock.isEncrypted()) {
            byte[] header = readEncrypted(input, dataSize);
            decompressedLength = (short) header.length;
            DataInput headerInput = new DataInputStream(new ByteArrayInputStream(header));
            // Ids run from 0 to resourceCount - 1, the same keys the content loop below looks up.
            for (short i = 0; i < resourceCount; i++) {
                new DataResource(this, i).readHeader(headerInput);
            }
        } else {
            for (short i = 0; i < resourceCount; i++) {
                new DataResource(this, i).readHeader(input);
            }
        }
        // Contents follow the whole header area in the stream, so they are read in id order only
        // after every header. The lookup relies on header reading having stored each resource
        // under its id; otherwise resource is null here.
        for (short i = 0; i < resourceCount; i++) {
            DataResource resource = resourcesById.get(i);
            // The decryptor is handed to each resource before its content is read; read(input)
            // passes null.
            resource.setDecryptor(descr);
            resource.readContent(input);
        }
    }

    @Override
    public void clear() {
        if (resourcesById != null) {
            for (DataResource resource : resourcesById.values()) {
                if (resource != null)
                    resource.release();
            }
            resourcesById.clear();
        }
        if (resourcesByName != null) {
            for (DataResource resource : resourcesByName.values()) {
                if (resource != null)
                    resource.release();
            }
            resourcesByName.clear();
        }
    }

    @Override
    public Hashtable<Short, DataResource> getResourcesById() {
        return resourcesById;
    }

    @Override
    public void putById(Short key, DataResource resource) {
        // -1000 marks an unassigned id: the resource takes the current table size, so with three
        // entries stored it becomes id 3. The key argument is ignored, and a resource with an
        // existing id replaces the old one.
        if (resource.getId() == -1000) {
            resource.setId((short) resourcesById.size());
        }
        resourcesById.put(resource.getId(), resource);
    }

    @Override
    public void putByName(String key, DataResource resource) {
        resourcesByName.put(key, resource);
    }

    public DataIndexResource getIndexResource() {
        return indexResource;
    }

    @Override
    public DataResource getByName(String resourceName) {
        return resourcesByName.get(resourceName);
    }

    @Override
    public DataResource getById(short resourceId) {
        return resourcesById.get(resourceId);
    }
}
