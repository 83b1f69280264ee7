package com.ralsatra.keliu;

public class Global {

    /**
     * Shared bearer token for every job. Only a login reply with a non-empty token replaces it; it
     * stays empty until then.
     */
    public static String atoken ="";
    
    public static long SECOND = 1000L; //一秒

    public static long MINUTE = 60 * SECOND; //一分钟

    public static long HOUR = 60 * MINUTE;  //一小时

    public static long DAY =  24 * HOUR; //一天

    public static long YEAR =  365 * DAY; //一年
    
    public static Integer ACCOUNT_ID = null ;
    
    /**
     * Blocks the caller for one second. Any exception is printed; on interruption the thread's
     * interrupt status is restored so the caller can notice it and stop.
     */
    public static void sleep() {
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }
    }
	
}
