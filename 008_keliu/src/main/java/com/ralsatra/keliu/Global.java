/*
 * Holds a shared mutable token string and millisecond duration constants, each built from the one
 * before it.
 */
package com.ralsatra.keliu;

public class  Global {


	/**
	 * accessToken值
	 */
	public static String atoken = "";

	public static long SECOND = 1000;
	public static long MINUTE = 60*SECOND;
	public static long HOUR = 60*MINUTE;
	public static long DAY = 24*HOUR;
	public static long YEAR = 365*DAY;

}
