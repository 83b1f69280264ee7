/*
 * Declares read operations that return lists of Plaza, Floor, Zone, Gate, ZoneGate, FloorGate and
 * ResourceLog records, plus resource_update, which returns an int; implementations choose where
 * the data comes from.
 */
package com.ralsatra.keliu.service.adapter;

import com.ralsatra.keliu.model.Floor;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.ResourceLog;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;

import java.util.List;

public interface AccountService {
    List<Plaza> p_query();
    List<Floor> f_query();
    List<Zone> z_query();
    List<Gate> g_query();
    List<ZoneGate> zg_query();
    List<FloorGate> fg_query();
    List<ResourceLog> resource_query();
    int resource_update();
}
