/*
 * Walks each day from beginDate to endDate, both included, loads that day's face records for
 * mallId and puts them on the shared face queue, where putFace may block. beginDate is advanced in
 * place, so a second run on the same instance loads nothing. Loading stops for good once 150000
 * records have been queued.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.config.BeanProvider;
import com.ralsatra.keliu.config.Queues;
import com.ralsatra.keliu.model.Basic;
import com.ralsatra.keliu.repository.DataLoadRepository;

import java.time.LocalDate;
import java.util.List;

public class FaceLoadRunner implements Runnable {

    private LocalDate beginDate;
    private LocalDate endDate;
    /**
     * Adds up rows loaded from the database, which on an early stop can exceed the number actually
     * queued.
     */
    private int sum = 0;
    private DataLoadRepository repository;
    private Long mallId;
    /**
     * Counts records queued across all days; the 150000 check tests it for equality.
     */
    int count = 0;

    public FaceLoadRunner(LocalDate beginDate, LocalDate endDate,Long mallId) {
        repository = BeanProvider.getBean(DataLoadRepository.class);
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.mallId = mallId;
    }

    @Override
    public void run() {
        System.out.println("FaceLoadRunner 开始运行");
        while (beginDate.compareTo(endDate) <= 0) {
            List<Basic> faceRecognition = repository.getFaceRecognition(mallId,beginDate);
            sum += faceRecognition.size();
            System.out.println("face size :"+faceRecognition.size());
            // A day with no rows moves on to the next day.
            if(faceRecognition.size() == 0) {
                beginDate = beginDate.plusDays(1);
                continue;
            }
            for(Basic b : faceRecognition) {
                try {
                    Queues.getInstance().putFace(b);
                    count ++;
                    // stop loading entirely once 150000 records have been queued
                    if (count == 150000) {
                    	// Returning here skips the final summary print.
                    	return;
                    }
                }catch (InterruptedException e) {
                    // An interrupted put drops that record and does not raise count; loading
                    // continues with the next record.
                    e.printStackTrace();
                }
            }
            beginDate = beginDate.plusDays(1);
        }
        System.out.println("人脸数据加载完成,共加载"+sum+"条");
    }
}
