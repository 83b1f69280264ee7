/*
 * Contract for the incremental counting pipeline: none of the ten methods takes an argument, so an
 * implementation must keep its own per-table position between calls. In DataCountServiceImpl each
 * call reads the rows changed since that position, uploads them, and returns the rows read whether
 * or not the upload was accepted. Every method is declared to throw IOException, which callers
 * must handle.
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

import java.io.IOException;
import java.util.List;

public interface DataCountService {
    List<AccountDay> account_day_query() throws IOException;
    List<AccountGateMinute> account_gate_minute_query() throws IOException;
    List<AccountHour> account_hour_query() throws IOException;
    List<AccountMinute> account_minute_query() throws IOException;
    List<FloorDay> floor_day_query() throws IOException;
    List<FloorHour> floor_hour_query() throws IOException;
    List<GateDay> gate_day_query() throws IOException;
    List<GateHour> gate_hour_query() throws IOException;
    List<ShopDay> shop_day_query() throws IOException;
    List<ShopHour> shop_hour_query() throws IOException;
}
