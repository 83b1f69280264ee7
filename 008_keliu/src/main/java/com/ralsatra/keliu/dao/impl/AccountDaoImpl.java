/*
 * Implements AccountDao over Spring's JdbcTemplate, where each method runs one fixed SQL string
 * with no parameters. BeanPropertyRowMapper maps each row onto the model by matching column labels
 * such as plaza_unid to bean properties, so the SQL aliases must match the model property names.
 * Unmatched columns are left unset. Most of the queries drop rows whose plaza id is null or empty.
 * The resource log pair works together: resource_query reads the rows with status 1, and
 * resource_update sets every row to status 0. After the update, the read returns an empty list
 * until status 1 rows appear again.
 */
package com.ralsatra.keliu.dao.impl;

import com.ralsatra.keliu.dao.adapter.AccountDao;
import com.ralsatra.keliu.model.Floor;
import com.ralsatra.keliu.model.FloorGate;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.ResourceLog;
import com.ralsatra.keliu.model.Zone;
import com.ralsatra.keliu.model.ZoneGate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AccountDaoImpl implements AccountDao {

    @Autowired
    private JdbcTemplate jdbcTemplate;


    /**
     * This is the only structure query without a null or empty orgid filter, so plazas with a
     * blank id come through too.
     */
    private static final String P_SQL_QUERY="select orgid as plaza_unid,orgname as plaza_name,status,remarks as remark from tbl_org_info";
    /**
     * The foorid column is aliased to floor_unid. Floors with a null or empty orgid are excluded.
     */
    private static final String F_SQL_QUERY="select orgid as plaza_unid,foorid as floor_unid,foorname as floor_name,status from tbl_foor_info where orgid is not Null and orgid !='' ";
    /**
     * The right join keeps every zone-shop row even when it has no brand, leaving format_id null
     * in that case. location_no is always an empty string. The z.orgid!='' test sits in the left
     * join's ON clause, so it only blocks the shop match. The outer WHERE is what removes zones
     * with a blank plaza id.
     */
    private static final String Z_SQL_QUERY="select * from (select t.plaza_unid,t.floor_unid,t.zone_unid,t.zone_name,t.zone_type,b.formatsid as format_id,'' as location_no,t.status from tbl_brand_info b right join ( select z.orgid as plaza_unid,s.foorid as floor_unid,z.zoneid as zone_unid,z.zonename as zone_name,z.zoneattri as zone_type,brandid ,z.status  from tbl_zone_info z left join tbl_shop_info s on z.zoneid=s.zoneid and z.orgid!='' ) t  on b.brandid=t.brandid) as t1 where plaza_unid is not Null and plaza_unid !='' ";
    /**
     * is_mall_gate is 1 when the linked zone's zoneattri is 0, and 0 otherwise. Grouping by gate
     * takes the max, so a gate linked to even one attribute-0 zone gets 1. floor_unid is the
     * largest floor among the shops in the linked zones. is_has_flace is the constant 0. Because
     * of the inner joins, gates with no zone relation never appear.
     */
    private static final String G_SQL_QUERY="select * from (select orgid as plaza_unid,gatename as gate_name,gateid as gate_unid,status,max(foorid) as floor_unid,max(is_mall_gate)as is_mall_gate,0 as is_has_flace from ( select t1.*,s.foorid from (select g.orgid,g.gatename,g.gateid,g.status,r.zoneid, case when z.zoneattri=0 then 1 " +
                                           " when z.zoneattri!=0 then 0 end as is_mall_gate from tbl_gate_info as g ,tbl_zonegate_relation as r,tbl_zone_info as z where g.gateid=r.gateid and r.zoneid=z.zoneid )as t1 left join tbl_shop_info as s on t1.zoneid=s.zoneid)as t group by orgid,gatename,gateid,status order by gateid) as t2 where plaza_unid is not Null and plaza_unid !=''";

    /**
     * Links floors to gates through the shared zoneid, and flag is exposed as direction. The GROUP
     * BY collapses duplicate floor/gate/direction/status combinations into one row.
     */
    private static final String FG_SQL_QUERY="select * from (select f.orgid as plaza_unid,f.foorid as floor_unid,z.gateid as gate_unid,z.flag as direction,z.status from tbl_foor_info as f,tbl_zonegate_relation as z  where f.zoneid=z.zoneid group by plaza_unid,floor_unid,gate_unid,direction,z.status ) as t where t.plaza_unid is not Null and t.plaza_unid !='' ";
    /**
     * tbl_gate_info is used only in the WHERE clause, so zone-gate relations whose gate has no row
     * there are dropped.
     */
    private static final String ZG_SQL_QUERY="select * from (select f.orgid as plaza_unid,f.zoneid as zone_unid,z.gateid as gate_unid,z.flag as direction,z.status from tbl_zone_info as f,tbl_zonegate_relation as z ,tbl_gate_info as g  where f.zoneid=z.zoneid and g.gateid=z.gateid group by plaza_unid,zone_unid,gate_unid,direction,z.status) as t where t.plaza_unid is not Null and t.plaza_unid !='' ";

    //获取最后提交日志
    private static final String RESOURCE_SQL_QUERY="select * from tbl_resource_log where status=1";
    //修改最后提交日志状态
    private static final String RESOURCE_SQL_UPDATE="update tbl_resource_log set status=0";


    @Override
    public List<Plaza> p_query() {
        return jdbcTemplate.query(P_SQL_QUERY,new BeanPropertyRowMapper(Plaza.class));
    }

    @Override
    public List<Floor> f_query() {
        return jdbcTemplate.query(F_SQL_QUERY,new BeanPropertyRowMapper(Floor.class));
    }

    @Override
    public List<Zone> z_query() {
        return jdbcTemplate.query(Z_SQL_QUERY,new BeanPropertyRowMapper(Zone.class));
    }

    @Override
    public List<Gate> g_query() {
        return jdbcTemplate.query(G_SQL_QUERY,new BeanPropertyRowMapper(Gate.class));
    }

    @Override
    public  List<FloorGate>  fg_query() {
        return jdbcTemplate.query(FG_SQL_QUERY,new BeanPropertyRowMapper(FloorGate.class));
    }

    @Override
    public List<ZoneGate> zg_query() {
        return jdbcTemplate.query(ZG_SQL_QUERY,new BeanPropertyRowMapper(ZoneGate.class));
    }

    @Override
    public List<ResourceLog> resource_query() {
        return jdbcTemplate.query(RESOURCE_SQL_QUERY,new BeanPropertyRowMapper(ResourceLog.class));
    }

    @Override
    public int resource_update() {
        // Returns the count of rows changed by the blanket status reset. That count is 0 when the
        // table is empty.
        return jdbcTemplate.update(RESOURCE_SQL_UPDATE);
    }
}
