/*
 * Declares read-only list queries for Plaza, Floor, Zone, Gate, ZoneGate, FloorGate and
 * ResourceLog rows, plus a single update that returns an int.
 */
package com.ralsatra.keliu.dao.adapter;

import com.ralsatra.keliu.model.Floor;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.ResourceLog;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;

import java.util.List;

public interface AccountDao {
    List<Plaza> p_query();

    List<Floor> f_query();

    List<Zone> z_query();

    List<Gate> g_query();

    List<ZoneGate> zg_query();

    List<FloorGate> fg_query();

    List<ResourceLog> resource_query();

    /**
     * In AccountDaoImpl this int is the number of rows changed.
     */
    int resource_update();
}
