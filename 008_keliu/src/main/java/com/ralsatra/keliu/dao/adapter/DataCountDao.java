/*
 * Declares ten queries, each taking only a start Date and returning a list of one count model. The
 * models are AccountDay, AccountGateMinute, AccountHour, AccountMinute, FloorDay, FloorHour,
 * GateDay, GateHour, ShopDay and ShopHour. SendDataCountDao declares the same set with an org code
 * and an end bound added.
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

public interface DataCountDao {
    /**
     * There is no upper time bound or org filter here; any narrowing beyond startTime is left to
     * the implementation.
     */
    List<AccountDay> account_day_query(Date startTime);

    List<AccountGateMinute> account_gate_minute_query(Date startTime);

    List<AccountHour> account_hour_query(Date startTime);

    List<AccountMinute> account_minute_query(Date startTime);

    List<FloorDay> floor_day_query(Date startTime);

    List<FloorHour> floor_hour_query(Date startTime);

    List<GateDay> gate_day_query(Date startTime);

    List<GateHour> gate_hour_query(Date startTime);

    List<ShopDay> shop_day_query(Date startTime);

    List<ShopHour> shop_hour_query(Date startTime);
}
