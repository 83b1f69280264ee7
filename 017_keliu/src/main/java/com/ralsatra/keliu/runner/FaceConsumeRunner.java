/*
 * Takes face records from the shared Queues singleton without end and sends each one with
 * HttpUtil.faceRecognition, printing a progress line every 100 sends. An interrupt while waiting
 * on the queue ends the thread. A ResourceAccessException makes the thread sleep for a growing
 * time and then continue, until the retry budget runs out.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.config.BeanProvider;
import com.ralsatra.keliu.config.Queues;
import com.ralsatra.keliu.http.HttpUtil;

import org.springframework.web.client.ResourceAccessException;

class FaceConsumeRunner implements Runnable{

    private HttpUtil util;

    /**
     * Counts backoffs over the whole life of the thread and is never reset, so the seventh failure
     * ends the loop; the sleeps are 600, 1200 and so on up to 3600 ms.
     */
    private int reTry = 1;

    public FaceConsumeRunner() {
        util= BeanProvider.getBean(HttpUtil.class);
    }

    @Override
    public void run() {
        System.out.println("FaceConsumeRunner 开始执行");
        int i = 0;
        for(;;) {
            try {

                util.faceRecognition(Queues.getInstance().consumeFace());


                // The check runs before the increment, so the lines print 0, 100, 200 and so on,
                // one behind the true number of sends.
                if (i % 100 == 0) {
                    System.out.println("发送成功条数：" + i);
                }
                i ++;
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
                    // An interrupt during the backoff sleep is only logged, and the loop goes on;
                    // the record whose send failed is not sent again.
                    e1.printStackTrace();
                }

            }
        }
    }
}
