/*
 * Holds the fixed server addresses the app calls for app listings, recommendations and download
 * counts.
 */
package com.tv.tvbestapps.api;

import java.io.Serializable;

public class ApiConstants implements Serializable {
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";

	public static final String HOST = "www.appmarket.example";
	public static final String TEST_HOST = "www.appmarket.example";

	public static final String URL_API_APPDOWNNUM = HTTP
			+ "down.appstats.example/apinew/downnum.php";

	/**
	 * Built from getHost, which returns HOST. It must stay declared above the URL constants that
	 * read it.
	 */
	private static final String baseUrl = HTTP + getHost() + "/";
	public static final String URL_API_TUIJIAN = baseUrl
			+ "api/app_tj.php?page=";
	public static final String URL_API_AQUIRED = baseUrl
			+ "api/app_list.php?id=";

	private static final String getHost() {
		return HOST;
	}

}
