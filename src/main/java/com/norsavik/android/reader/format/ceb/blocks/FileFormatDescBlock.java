/*
 * Reads the fixed file header and keeps the file key in a static array. The key from the most
 * recently read header is therefore what isEncrypted and getKey use for every block in the
 * process. read consumes a 40-byte skip, a 4-byte count, a 56-byte skip and then the 32-byte key.
 */
package com.norsavik.android.reader.format.ceb.blocks;

import com.norsavik.android.reader.format.ceb.resources.DRMDecryInterface;
import com.norsavik.android.reader.format.ceb.resources.FileFormatDescResource;
import com.norsavik.android.reader.format.ceb.util.FormatTransfer;

import java.io.DataInput;
import java.io.IOException;
import java.util.Hashtable;

public class FileFormatDescBlock extends Block<FileFormatDescResource> {

    private int count;
    public static byte[] key = new byte[32];
    /**
     * Matches the bytes consumed by read: 40 + 4 + 56 + 32 = 132, so it must change together with
     * read's layout.
     */
    public static int HEADER_SIZE = 132;
    /**
     * The single resource this block holds; putById replaces it, ignoring the key, and
     * getResourcesById wraps it in a new one-entry table on each call.
     */
    private FileFormatDescResource resource = new FileFormatDescResource(this);

    public FileFormatDescBlock() throws IOException {
    }

    @Override
    public void read(DataInput input) throws IOException {
        input.skipBytes(40);//archive
        count = FormatTransfer.reverseInt(input.readInt());
        input.skipBytes(56);
        input.readFully(key);
    }

    @Override
    public Hashtable<Short, FileFormatDescResource> getResourcesById() {
        Hashtable<Short, FileFormatDescResource> resourcesById = new Hashtable<Short, FileFormatDescResource>();
        Short id = resource.getId();
        resourcesById.put(id, resource);
        return resourcesById;
    }

    @Override
    public void putById(Short key, FileFormatDescResource res) {
        this.resource = res;
    }

    @Override
    public int size() {
        return 1;
    }

    public int getCount() {
        return count;
    }

    /**
     * 判断是否是DRM格式，如果有密钥就是DRM格式
     */
    public static boolean isEncrypted() {
        // Scans the key and returns true at its first nonzero byte.
        byte[] keyBytes = key;
        for (byte b : keyBytes) {
            if (b != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按照解密的格式对解密密钥进行转换
     * in解密算法要求密钥为128位。现在当前取得的密集为64位，进行扩展
     */
    public static byte[] expandKey(byte[] key) {
        // Only the first 8 input bytes are used: even positions take them in order and odd
        // positions in reverse, giving key[0], key[7], key[1], key[6] and so on up to key[7],
        // key[0]. Input shorter than 8 bytes throws ArrayIndexOutOfBoundsException.
        byte[] expandKey = new byte[16];
        for (int i = 0; i < 8; i++) {
            expandKey[i * 2] = key[i];
            expandKey[i * 2 + 1] = key[7 - i];
        }
        return expandKey;
    }

    /**
     * Expands on every call, so each caller gets a new 16-byte array built from the static key.
     */
    public static byte[] getKey() {
        return expandKey(key);
    }


    @Override
    public void read(DataInput input, DRMDecryInterface descr) throws Exception {
    }

    @Override
    public void clear() {
    }

    @Override
    public void putByName(String key, FileFormatDescResource resource) {
    }

    @Override
    public FileFormatDescResource getByName(String resourceName) {
        return null;
    }

    @Override
    public FileFormatDescResource getById(short resourceId) {
        return null;
    }
}
