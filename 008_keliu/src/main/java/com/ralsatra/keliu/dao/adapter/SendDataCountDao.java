/*
 * Declares the same ten result lists as DataCountDao, but every query takes an org code string
 * plus both a start Date and an end Date. The result types are AccountDay, AccountGateMinute,
 * AccountHour, AccountMinute, FloorDay, FloorHour, GateDay, GateHour, ShopDay and ShopHour.
 */
package com.ralsatra.keliu.dao.adapter;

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

import java.util.Date;
import java.util.List;

public interface SendDataCountDao {
    /**
     * The order is always orgcode, startTime, endTime. The two Date parameters share a type, so
     * swapping them still compiles and only shows up in the results.
     */
    List<AccountDay> account_day_query(String orgcode, Date startTime,Date endTime);

    List<AccountGateMinute> account_gate_minute_query(String orgcode,Date startTime,Date endTime);

    List<AccountHour> account_hour_query(String orgcode,Date startTime,Date endTime);

    List<AccountMinute> account_minute_query(String orgcode,Date startTime,Date endTime);

    List<FloorDay> floor_day_query(String orgcode,Date startTime,Date endTime);

    List<FloorHour> floor_hour_query(String orgcode,Date startTime,Date endTime);

    List<GateDay> gate_day_query(String orgcode,Date startTime,Date endTime);

    List<GateHour> gate_hour_query(String orgcode,Date startTime,Date endTime);

    List<ShopDay> shop_day_query(String orgcode,Date startTime,Date endTime);

    List<ShopHour> shop_hour_query(String orgcode,Date startTime,Date endTime);
}
