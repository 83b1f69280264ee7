/*
 * Implements AccountService by handing each of its eight calls unchanged to the injected
 * AccountDaoImpl. Seven of them return the DAO's lists of plazas, floors, zones, gates, zone-gate
 * links, floor-gate links and resource logs, and resource_update returns the DAO's int.
 */
package com.ralsatra.keliu.service.impl;

import com.ralsatra.keliu.dao.impl.AccountDaoImpl;
import com.ralsatra.keliu.model.Floor;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.ResourceLog;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;
import com.ralsatra.keliu.service.adapter.AccountService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A pass-through to AccountDaoImpl.
 */
@Service
public class AccountServiceImpl implements AccountService {
    /**
     * Injected by its concrete class, so the container must hold an AccountDaoImpl bean. No method
     * here adds filtering, checks or logic of its own, so results, empty lists and exceptions all
     * come straight from the DAO.
     */
    @Autowired
    private AccountDaoImpl accountDaoImpl;

    @Override
    public List<Plaza> p_query() {
        return accountDaoImpl.p_query();
    }

    @Override
    public List<Floor> f_query() {
        return accountDaoImpl.f_query();
    }

    @Override
    public List<Zone> z_query() {
        return accountDaoImpl.z_query();
    }

    @Override
    public List<Gate> g_query() {
        return accountDaoImpl.g_query();
    }

    @Override
    public List<ZoneGate> zg_query() {
        return accountDaoImpl.zg_query();
    }

    @Override
    public List<FloorGate> fg_query() {
        return accountDaoImpl.fg_query();
    }

    @Override
    public List<ResourceLog> resource_query() {
        return accountDaoImpl.resource_query();
    }

    /**
     * The returned int is whatever the DAO reports for the update; it is passed on without being
     * checked.
     */
    @Override
    public int resource_update() {
        return accountDaoImpl.resource_update();
    }
}
