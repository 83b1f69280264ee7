/*
 * Loads passenger counts gate by gate and day by day, from beginDate through endDate, and puts
 * every record on the shared passenger queue. The gate list is read once, in the constructor.
 * Unlike the face loader it has no cap on the number of records. beginDate is moved forward as
 * days finish, so the instance is single-use.
 */
package com.ralsatra.keliu.runner;

import com.ralsatra.keliu.config.BeanProvider;
import com.ralsatra.keliu.config.Queues;
import com.ralsatra.keliu.model.Passenger;
import com.ralsatra.keliu.repository.DataLoadRepository;

import java.time.LocalDate;
import java.util.List;

public class PassengerLoadRunner implements Runnable {

    private List<Integer> gateIdList;
    private LocalDate beginDate;
    private LocalDate endDate;
    private int sum = 0;
    private DataLoadRepository repository;

    public PassengerLoadRunner(LocalDate beginDate, LocalDate endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.repository = BeanProvider.getBean(DataLoadRepository.class);
        // Gates added to the database after construction are not loaded by this runner.
        this.gateIdList = repository.getAllGateIds();
    }

    @Override
    public void run() {
        System.out.println("PassengerLoadRunner 开始运行");
        while (beginDate.compareTo(endDate) <= 0) {
            for (Integer gateId : this.gateIdList) {
                List<Passenger> passengers = repository.getPassenger(gateId, beginDate);
                // sum counts every fetched row, including any whose put was interrupted.
                sum += passengers.size();
                System.out.println("passenger size :"+passengers.size());
                if(passengers.size() == 0) continue;
                for(Passenger p : passengers) {
                    try {
                        Queues.getInstance().putPassenger(p);
                    }catch (InterruptedException e) {
                        // An interrupted put loses just that record, and the loop keeps going.
                        e.printStackTrace();
                    }
                }
            }
            beginDate = beginDate.plusDays(1);
        }
        System.out.println("客流数据加载完成,共加载"+sum+"条");
    }
}
