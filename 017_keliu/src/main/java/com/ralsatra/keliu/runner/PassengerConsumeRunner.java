/*
 * Takes passenger records from the shared Queues singleton without end and sends each one with
 * HttpUtil.passenger. An interrupt while waiting ends the thread. A ResourceAccessException makes
 * the thread sleep and then continue, until the retry budget runs out.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.config.BeanProvider;
import com.ralsatra.keliu.config.Queues;
import com.ralsatra.keliu.http.HttpUtil;

import org.springframework.web.client.ResourceAccessException;

public class PassengerConsumeRunner implements Runnable {

    private HttpUtil httpUtil;

    /**
     * Never reset after a success, so six backoffs in total are allowed, of 600 × reTry ms each
     * (600 up to 3600 ms), and the next failure breaks the loop.
     */
    private int reTry = 1;

    public PassengerConsumeRunner() {
        httpUtil = BeanProvider.getBean(HttpUtil.class);
    }

    @Override
    public void run() {
        System.out.println("PassengerConsumeRunner 开始运行");
        for(;;) {
            try {
                httpUtil.passenger(Queues.getInstance().consumePassenger());
            }catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }catch (ResourceAccessException e) {
                e.printStackTrace();
                try {
                    if(reTry <= 6) {
                        Thread.sleep(600 * reTry);
                        reTry ++;
                    }else
                        break;
                } catch (InterruptedException e1) {
                    // An interrupt during the backoff is only logged and the loop resumes; the
                    // passenger record that failed is not resent.
                    e1.printStackTrace();
                }

            }
        }
    }
}
