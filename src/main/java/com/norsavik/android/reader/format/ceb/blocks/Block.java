package com.norsavik.android.reader.format.ceb.blocks;

import com.norsavik.android.reader.format.ceb.resources.DRMDecryInterface;
import com.norsavik.android.reader.format.ceb.resources.Resource;
import com.norsavik.android.reader.format.ceb.util.SimpleCrypto;

import java.io.DataInput;
import java.util.Hashtable;

public abstract class Block<T extends Resource> {

    Block() {
    }

    abstract public void read(DataInput input) throws Exception;

    abstract public void read(DataInput input, DRMDecryInterface decryptor) throws Exception;

    /**
     * Reads dataSize bytes and decrypts them with the key of the file
     */
    public static byte[] readEncrypted(DataInput input, short dataSize) throws Exception {
        byte[] cryptoData = new byte[dataSize];
        input.readFully(cryptoData);
        return SimpleCrypto.decrypt(FileFormatDescBlock.getKey(), cryptoData);
    }

    /**
     * Returns the number of resources inside this block
     */
    abstract public int size();

    /**
     * Removes all resources inside this block
     */
    abstract public void clear();

    abstract public Hashtable<Short, T> getResourcesById();

    abstract public void putById(Short id, T resource);

    abstract public void putByName(String name, T resource);

    abstract public T getByName(String name);

    abstract public T getById(short id);

}
