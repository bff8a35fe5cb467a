package com.norsavik.android.reader.format.ceb.util;

/**
 * Names of the resources in a CEB file's meta-info block.
 */
public class Constants {
    public static final String DATA_BLOCK_FILE = "datablock.xml";
    public static final String NCX_FILE = "book.ncx";
    public static final String OPF_FILE = "book.opf";
}
