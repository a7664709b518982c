package com.um.youpai.net;

/**
 * The app server. Host and port come from the system properties youpai.server.host and
 * youpai.server.port.
 */
public class ServerConfig {
	public static String host = System.getProperty("youpai.server.host", "localhost");
	public static int port = Integer.getInteger("youpai.server.port", 8765);
	/** Path of the session report, without the "/youpai" prefix. */
	public static String scriptPath = "/Session/Report.aspx";
}
