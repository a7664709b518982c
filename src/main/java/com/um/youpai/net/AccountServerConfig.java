package com.um.youpai.net;

/**
 * The account server. Host and port come from the system properties youpai.account.host and
 * youpai.account.port, by default those of the app server.
 */
public class AccountServerConfig {
	public static String host = System.getProperty("youpai.account.host", ServerConfig.host);
	public static int port = Integer.getInteger("youpai.account.port", ServerConfig.port);
}
