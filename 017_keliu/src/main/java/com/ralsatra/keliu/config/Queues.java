/*
 * Shares two bounded blocking queues through one eagerly built singleton, so every caller of
 * getInstance hands items to the same buffers.
 */
package com.ralsatra.keliu.config;

import com.ralsatra.keliu.model.Basic;
import com.ralsatra.keliu.model.Passenger;

import java.util.concurrent.LinkedBlockingQueue;

public class Queues {
    private static final Queues INSTANCE = new Queues();

    public static Queues getInstance() {
        return INSTANCE;
    }

    private Queues() {
    }

    /**
     * Holds at most 5000 passenger records; putPassenger waits while it is full, and
     * consumePassenger waits while it is empty. Both throw InterruptedException if the waiting
     * thread is interrupted.
     */
    public final LinkedBlockingQueue<Passenger> PASSENGER_QUEUE = new LinkedBlockingQueue(5000);


    /**
     * Capacity of 3000 face records, with the same blocking rules as the passenger queue.
     */
    public final LinkedBlockingQueue<Basic> FACE_RECOGNITION_QUEUE = new LinkedBlockingQueue(3000);


    public void putPassenger(Passenger passenger) throws InterruptedException {
        PASSENGER_QUEUE.put(passenger);
    }

    public Passenger consumePassenger() throws InterruptedException {
        return PASSENGER_QUEUE.take();
    }


    public void putFace(Basic face) throws InterruptedException {
        FACE_RECOGNITION_QUEUE.put(face);
    }

    public Basic consumeFace() throws InterruptedException {
        return FACE_RECOGNITION_QUEUE.take();
    }

}
