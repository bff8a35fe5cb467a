package com.norsavik.android.libnet.http;

/**
 * The backend's address. The setting norsavik.host (a system property) names its host and norsavik.port its port;
 * the start and the tests point them at the stand-in server on this machine.
 */
public class HttpUtils {

    public static final String NORSAVIK_NAME = System.getProperty("norsavik.host", "localhost");

    /**
     * Base URL of the backend, ending with "/".
     */
    public static String norsavik_url;

    /**
     * @param env the environment the modules start in; each one reaches the configured backend
     */
    public static void initBuildConfig(int env) {
        norsavik_url = "http://" + NORSAVIK_NAME + ":" + System.getProperty("norsavik.port", "8080") + "/";
    }
}
