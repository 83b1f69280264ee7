/*
 * Runs the SQL for b_sub_format, the child rows of b_format. Its idAndUnidCondition only appends
 * the id and unid filters, so each caller adds any further filters, strips the first "and" itself
 * and executes. Filters and SET items go into the builder together with their values, so
 * placeholders and parameters stay in the same order.
 */
package com.ralsatra.keliu.repository;

import com.ralsatra.keliu.entity.SubFormat;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * <p> 自定义表格 的子 dao
 * <p> 父子模版
 *
 *
 */
@Repository
public class SubFormatRepository {
    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Turns each row into a SubFormat, matching columns such as format_unid to the property
     * formatUnid.
     */
    private static final BeanPropertyRowMapper<SubFormat> RETAIL_FORMAT_CHILD_BEAN_PROPERTY_ROW_MAPPER = new BeanPropertyRowMapper<>(SubFormat.class);

    private static final String SQL_SELECT_ALL = "select * from b_sub_format ";
    private static final String SQL_INSERT = "insert into b_sub_format (name,format_id,format_unid) values(?,?,?) ";
    private static final String SQL_DELETE_PRE = "DELETE from b_sub_format ";
    private static final String SQL_UPDATE_PRE = "UPDATE b_sub_format set ";

    public List<SubFormat> selectAll() {
        return jdbcTemplate.query(SQL_SELECT_ALL, RETAIL_FORMAT_CHILD_BEAN_PROPERTY_ROW_MAPPER);
    }

    /**
     * 根据 id UNid formatUNid ,format id 查询
     */
    public List<SubFormat> selectBy(SubFormat item) {
        // Conditions run id, unid, format_id, format_unid. Each parameter is added together with
        // its placeholder, so the order matches.
        LinkedList<Object> paramList = new LinkedList<>();
        StringBuilder sb = new StringBuilder(SQL_SELECT_ALL).append(" where ");
        idAndUnidCondition(item, paramList, sb);
        if (item.getFormatId() != null) {
            sb.append(" and format_id=? ");
            paramList.add(item.getFormatId());
        }
        if (item.getFormatUnid() != null) {
            sb.append(" and format_unid=? ");
            paramList.add(item.getFormatUnid());
        }
        // Removes the first "and" in the whole string, so table and column names before the
        // conditions must not contain it. With no filter every row is selected.
        String sql = paramList.isEmpty() ? SQL_SELECT_ALL : sb.toString().replaceFirst("and", "");
        return jdbcTemplate.query(sql, paramList.toArray(), RETAIL_FORMAT_CHILD_BEAN_PROPERTY_ROW_MAPPER);
    }

    public int insert(SubFormat item) {
        // Values bind in column order name, format_id, format_unid, and a null field is inserted
        // as SQL NULL.
        return jdbcTemplate.update(SQL_INSERT, item.getName(), item.getFormatId(),item.getFormatUnid());
    }

    /**
     * 根据 id 和 unid 删除
     */
    public int delete(SubFormat item) {
        // Needs id or unid; without either, the SQL ends at "where" and fails when run.
        LinkedList<Object> paramList = new LinkedList<>();
        StringBuilder sb = new StringBuilder(SQL_DELETE_PRE).append(" where ");
        idAndUnidCondition(item, paramList, sb);
        String sql = sb.toString().replaceFirst("and", "");
        return jdbcTemplate.update(sql, paramList.toArray());
    }
    /**
     * Removes every child of one parent, found by its numeric id, and returns how many rows were
     * deleted.
     */
    public int deleteByFormatId(Integer formatId) {
        String sql = "delete from b_sub_format where format_id=?";
        return jdbcTemplate.update(sql, formatId);
    }

    /**
     * Each non-null field adds " ,col=?", and then the first "and" and the first comma are
     * removed. For example, name="x" and id=7 give "UPDATE b_sub_format set  name=? where   id=? "
     * with params ["x", 7]. Valid SQL needs at least one set field and one of id or unid.
     */
    public int update(SubFormat item) {
        LinkedList<Object> paramList = new LinkedList<>();
        StringBuilder sb = new StringBuilder(SQL_UPDATE_PRE);
        if (item.getName() != null) {
            sb.append(" ,name=?");
            paramList.add(item.getName());
        }
        if (item.getFormatId() != null) {
            sb.append(" ,format_id=?");
            paramList.add(item.getFormatId());
        }
        if (item.getFormatUnid() != null) {
            sb.append(" ,format_unid=?");
            paramList.add(item.getFormatUnid());
        }
        sb.append(" where ");
        idAndUnidCondition(item, paramList, sb);
        // "and" is removed before ",". Neither appears earlier in the table name or the SET column
        // names, so each removal hits the intended spot.
        String sql = sb.toString().replaceFirst("and", "").replaceFirst(",", "");
        return jdbcTemplate.update(sql, paramList.toArray());
    }

    /**
     * 根据 id和UNid 拼接条件
     */
    public void idAndUnidCondition(SubFormat item, LinkedList<Object> paramList, StringBuilder sb) {
        if (item.getId() != null) {
            sb.append(" and id=? ");
            paramList.add(item.getId());
        }
        if (item.getUnid() != null) {
            sb.append(" and unid=? ");
            paramList.add(item.getUnid());
        }
    }

}
