/*
 * On-demand counterpart to DataCountService: each method takes a plaza id and a Begin/End date
 * pair and returns rows of its model type for that plaza and range. The implementation shown keeps
 * no state, so calls are independent and may come in any order. DataCountService works
 * differently: its methods advance a stored position and take no arguments.
 */
package com.ralsatra.keliu.service.adapter;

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

public interface SendDataCountService {
    List<AccountDay> account_day_query(String PlazeId, Date Begin, Date End);
    List<AccountHour> account_hour_query(String PlazeId, Date Begin, Date End);
    List<AccountMinute> account_minute_query(String PlazeId, Date Begin, Date End);
    List<AccountGateMinute> account_gate_minute_query(String PlazeId, Date Begin, Date End);
    List<FloorDay> floor_day_query(String PlazeId, Date Begin, Date End);
    List<FloorHour> floor_hour_query(String PlazeId, Date Begin, Date End);
    List<ShopDay> shop_day_query(String PlazeId, Date Begin, Date End);
    List<ShopHour> shop_hour_query(String PlazeId, Date Begin, Date End);
    List<GateDay> gate_day_query(String PlazeId, Date Begin, Date End);
    List<GateHour> gate_hour_query(String PlazeId, Date Begin, Date End);
}
