package com.norsavik.android.libarch.utils;

/**
 * The debug switch of libarch's own logs.
 */
public class ArchLogger {
    public static boolean enabled = false;
}
