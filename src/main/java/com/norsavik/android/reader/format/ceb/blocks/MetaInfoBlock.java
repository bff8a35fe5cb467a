/*
 * Reads the metadata block and keeps its resources in tables by id and by name. It reads a
 * resource count and a data length, then every MetaInfoResource header, then every content in id
 * order. Unlike DataBlock it does not check FileFormatDescBlock for a key, so headers are parsed
 * straight from the stream. The read overload that takes a decryptor does nothing.
 */
package com.norsavik.android.reader.format.ceb.blocks;

import com.norsavik.android.reader.format.ceb.resources.DRMDecryInterface;
import com.norsavik.android.reader.format.ceb.resources.MetaInfoResource;
import com.norsavik.android.reader.format.ceb.util.FormatTransfer;

import java.io.DataInput;
import java.util.Hashtable;

public class MetaInfoBlock extends Block<MetaInfoResource> {

    private Hashtable<Short, MetaInfoResource> resourcesById = new Hashtable<>();
    private Hashtable<String, MetaInfoResource> resourcesByName = new Hashtable<String, MetaInfoResource>();
    private short dataLength;
    /**
     * Counters behind nextId and nextName: ids start at 0 and names at "1", and each call returns
     * the current value and then advances it.
     */
    private short nextId = 0, nextName = 1;

    private String nextName() {
        return "" + (nextName++);
    }

    private short nextId() {
        return nextId++;
    }

    @Override
    public int size() {
        return resourcesById.size();
    }

    @Override
    public void read(DataInput input) throws Exception {
        short resourceCount = FormatTransfer.reverseShort(input.readShort());
        dataLength = FormatTransfer.reverseShort(input.readShort());

        for (short i = 0; i < resourceCount; i++) {
            new MetaInfoResource(this, i).readHeader(input);
        }

        // Contents follow all headers, so they are read in a second pass. The lookup relies on
        // each header read having stored its resource under id i; otherwise resource is null here.
        for (short i = 0; i < resourceCount; i++) {
            MetaInfoResource resource = resourcesById.get(i);
            resource.readContent(input);
        }
    }

    @Override
    public void clear() {
        if (resourcesById != null)
            resourcesById.clear();
        if (resourcesByName != null)
            resourcesByName.clear();
    }

    @Override
    public Hashtable<Short, MetaInfoResource> getResourcesById() {
        return resourcesById;
    }

    @Override
    public void putById(Short key, MetaInfoResource resource) {
        // A later put with the same key replaces the earlier entry, in this table and in the name
        // table alike.
        resourcesById.put(key, resource);
    }

    @Override
    public void putByName(String key, MetaInfoResource resource) {
        resourcesByName.put(key, resource);
    }

    @Override
    public MetaInfoResource getByName(String resourceName) {
        return resourcesByName.get(resourceName);
    }

    @Override
    public MetaInfoResource getById(short resourceId) {
        return resourcesById.get(resourceId);
    }

    @Override
    public void read(DataInput input, DRMDecryInterface descr) throws Exception {
    }
}
