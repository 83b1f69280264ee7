/*
 * Runs the SQL for b_format through JdbcTemplate. Queries and changes build their WHERE clause by
 * appending " and col=?" for each set field while adding the matching value to a parameter list.
 * They then strip the first "and" so the clause starts cleanly. All values are bound as
 * parameters.
 */
package com.ralsatra.keliu.repository;

import com.ralsatra.keliu.entity.Format;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 *
 * <p> 自定义表格 的父 dao
 * <p> 父子模版
 *
 * </p>
 *
 */
@Repository
public class FormatRepository {

    @Resource
    private JdbcTemplate jdbcTemplate;
    /**
     * Maps each result row to a Format by matching column names to properties, turning underscores
     * into camel case.
     */
    private static final BeanPropertyRowMapper<Format> RETAIL_FORMAT_BEAN_PROPERTY_ROW_MAPPER = new BeanPropertyRowMapper<>(Format.class);

    private static final String SQL_SELECT_ALL = "select * from b_format ";
    /**
     * Only name is supplied, and insert returns the number of rows written.
     */
    private static final String SQL_INSERT = "insert into b_format (name) values(?) ";
    private static final String SQL_DELETE_PRE = "DELETE from b_format ";
    private static final String SQL_UPDATE_PRE = "UPDATE b_format set name=? ";
    
    public List<Format> selectBy(Format item) {
        LinkedList<Object> paramList = new LinkedList<>();
        StringBuilder sb = new StringBuilder(SQL_SELECT_ALL).append(" where ");
        if (item.getId() != null) {
            sb.append(" and id=?");
            paramList.add(item.getId());
        }
        if (item.getUnid() != null) {
            sb.append(" and unid=?");
            paramList.add(item.getUnid());
        }
        if (item.getName() != null) {
            sb.append(" and name=?");
            paramList.add(item.getName());
        }
        // Drops the leading and: id=3, name="a" gives "where id=? and name=?" with params [3,
        // "a"]. This only works because nothing before the conditions contains "and". With no
        // filter every row is selected.
        String sql = paramList.isEmpty() ? SQL_SELECT_ALL : sb.toString().replaceFirst("and", "");
        return jdbcTemplate.query(sql, paramList.toArray(), RETAIL_FORMAT_BEAN_PROPERTY_ROW_MAPPER);
    }

    public List<Format> selectAll() {
        return jdbcTemplate.query(SQL_SELECT_ALL, RETAIL_FORMAT_BEAN_PROPERTY_ROW_MAPPER);
    }

    public int insert(Format format) {
        return jdbcTemplate.update(SQL_INSERT, format.getName());
    }

    /**
     * Needs id or unid. With both null the statement ends at "where" and the update throws. With
     * both set the clause becomes "where  id=?  and unid=?".
     */
    public int delete(Format item) {
        StringBuilder sb = new StringBuilder(SQL_DELETE_PRE).append(" where ");
        LinkedList<Object> paramList = new LinkedList<>();
        return idAndUnidCondition(item, sb, paramList);
    }

    public int update(Format item) {
        // Name is the only column this update sets, so without it no SQL runs and 0 rows is
        // reported.
        if (item.getName() == null){
            return 0;
        }
        StringBuilder sb = new StringBuilder(SQL_UPDATE_PRE);
        LinkedList<Object> paramList = new LinkedList<>();
        // The name value goes first because its placeholder comes before the where conditions.
        paramList.add(item.getName());

        sb.append(" where ");
        return idAndUnidCondition(item, sb, paramList);
    }

    /**
     * Appends id and unid conditions to the caller's builder and list, removes the first "and",
     * runs the statement and returns the affected row count. For example, id=5 on an update gives
     * "UPDATE b_format set name=?  where   id=? " with params [name, 5].
     */
    public int idAndUnidCondition(Format item, StringBuilder sb, LinkedList<Object> paramList) {
        if (item.getId() != null) {
            sb.append(" and id=? ");
            paramList.add(item.getId());
        }
        if (item.getUnid() != null) {
            sb.append(" and unid=? ");
            paramList.add(item.getUnid());
        }
        String sql = sb.toString().replaceFirst("and", "");
        return jdbcTemplate.update(sql, paramList.toArray());
    }
}
