/*
 * Serves range queries by passing the plaza id and Begin/End dates straight to
 * SendDataCountDaoImpl and returning its list unchanged. No argument is checked, defaulted or
 * reordered here, so null values, or a Begin later than End, reach the DAO as given. The class
 * keeps no cursor or timestamp of its own, so the result of a call depends only on its arguments
 * and on what the DAO returns.
 */
package com.ralsatra.keliu.service.impl;

import com.ralsatra.keliu.dao.impl.SendDataCountDaoImpl;
import com.ralsatra.keliu.model.AccountDay;
import com.ralsatra.keliu.model.AccountGateMinute;
import com.ralsatra.keliu.model.AccountHour;
import com.ralsatra.keliu.model.AccountMinute;
import com.ralsatra.keliu.model.FloorDay;
import com.ralsatra.keliu.model.FloorHour;
import com.ralsatra.keliu.model.GateDay;
import com.ralsatra.keliu.model.GateHour;
import com.ralsatra.keliu.model.ShopDay;
import com.ralsatra.keliu.model.ShopHour;
import com.ralsatra.keliu.service.adapter.SendDataCountService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SendDataCountServiceImpl implements SendDataCountService {
    /**
     * Spring fills this field after construction, and every method dereferences it, so an instance
     * created with new outside the container throws NullPointerException on the first call.
     */
    @Autowired
    private SendDataCountDaoImpl sendDataCountDaoImpl;

    @Override
    public List<AccountDay> account_day_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.account_day_query(PlazeId, Begin, End);
    }

    @Override
    public List<AccountHour> account_hour_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.account_hour_query(PlazeId, Begin, End);
    }

    @Override
    public List<AccountMinute> account_minute_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.account_minute_query(PlazeId, Begin, End);
    }

    @Override
    public List<AccountGateMinute> account_gate_minute_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.account_gate_minute_query(PlazeId, Begin, End);
    }

    @Override
    public List<FloorDay> floor_day_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.floor_day_query(PlazeId, Begin, End);
    }

    @Override
    public List<FloorHour> floor_hour_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.floor_hour_query(PlazeId, Begin, End);
    }

    @Override
    public List<ShopDay> shop_day_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.shop_day_query(PlazeId, Begin, End);
    }

    @Override
    public List<ShopHour> shop_hour_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.shop_hour_query(PlazeId, Begin, End);
    }

    @Override
    public List<GateDay> gate_day_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.gate_day_query(PlazeId, Begin, End);
    }

    @Override
    public List<GateHour> gate_hour_query(String PlazeId, Date Begin, Date End) {
        return sendDataCountDaoImpl.gate_hour_query(PlazeId, Begin, End);
    }
}
