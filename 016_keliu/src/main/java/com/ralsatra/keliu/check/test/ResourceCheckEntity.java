/*
 * Loads Resource rows for the tracking in BaseCheckEntity by running the stored SQL with
 * JdbcTemplate.
 */
package com.ralsatra.keliu.check.test;

import com.ralsatra.keliu.entity.Resource;
import com.ralsatra.keliu.enumeration.TemplateEnum;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class ResourceCheckEntity extends BaseCheckEntity<Resource> {

    public ResourceCheckEntity(String sql, TemplateEnum normal, TemplateEnum abnormal, Object[] params) {
        super(sql, normal, abnormal, params);
    }

    @Override
    public List<Resource> getDataList(DataSource dataSource){
        JdbcTemplate template = new JdbcTemplate(dataSource);
        // The params are bound to the SQL placeholders in order, and each column is copied into
        // the Resource property with the matching name.
        return template.query(sql, params, new BeanPropertyRowMapper(Resource.class));
    }

    public static void main(String[] args) {
    }
}
