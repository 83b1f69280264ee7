/*
 * Reports which gates and zones from the fixed lists in Data are absent from what CheckDao returns
 * for the current time. Both methods follow the same pattern; on any exception they print the
 * stack trace and return null.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.Data;
import com.ralsatra.keliu.dao.CheckDao;
import com.ralsatra.keliu.entity.Resource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CheckService {

    @Autowired
    private CheckDao dao;


    public List<Resource> getAbnormalGate() {
        try {
            // A gate counts as abnormal when the DAO result for this date does not contain it.
            List<Resource> gate = dao.getGate(new Date());
            List<Resource> abnormal = new ArrayList<>();
            for (Resource res : Data.GATE_LIST) {
                // contains matches by Resource.equals, scanning the whole DAO list for each
                // expected gate.
                if (!gate.contains(res))
                    abnormal.add(res);
            }
            return abnormal;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null here, not an empty list, so they must tell failure apart from
            // "nothing abnormal".
            return null;
        }
    }

    public List<Resource> getAbnormalZone() {
        try {
            List<Resource> zone = dao.getZone(new Date());
            List<Resource> abnormal = new ArrayList<>();
            for (Resource res : Data.ZONE_LIST) {
                if (!zone.contains(res))
                    abnormal.add(res);
            }
            return abnormal;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
