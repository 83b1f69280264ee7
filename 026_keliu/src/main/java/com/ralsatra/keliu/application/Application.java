package com.ralsatra.keliu.application;

public class Application {

    /**
     * Package-private shared monitor, so only classes in this package can synchronize on it.
     */
    static Object lock = new Object();

    public static void main( String[] args ) throws Exception {
    }
}
