package com.norridor.huibase.baseViewManagerMd;

/**
 * The server addresses. One setting, the system property "mdyx.server", gives the server's base
 * URL; by default the app talks to the server on this machine.
 */
public class BaseHuiApp {

    public static final String SERVER = System.getProperty("mdyx.server", "http://127.0.0.1:8787/");

    /** API base: relative paths are joined to it, rooted paths ("/api/...") to the server root. */
    public static final String APP_SERVER_URL = SERVER + "api/";
    /** H5 pages. */
    public static final String APP_SERVER_WEB_URL = SERVER;
    /** Files (images, videos) named by server-relative paths. */
    public static final String APP_SERVER_SUO_URL = SERVER;
    /** Images of the salon backend. */
    public static final String APP_SERVER_MiMa = SERVER;
}
