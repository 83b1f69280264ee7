/*
 * Inserts a face-data record as a new d_person row and returns the id the database generated for
 * it. insert hands JdbcTemplate a PreparedStatementCreator, so the template supplies the
 * connection and runs the statement, while a GeneratedKeyHolder collects the keys the driver
 * returns.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.content.FaceDataContent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;

@Repository
public class PersonDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    private final String SQL_INSERT = "INSERT INTO d_person (person_unid, age_sum, age_count, gender_sum, gender_count, photo, intro) VALUES (?,?,?,?,?,?,?);";
    private final String SQL_SELECT = "select id,person_unid from d_person;";

    public long insert(final FaceDataContent person) {
        KeyHolder keyHolder = new GeneratedKeyHolder();

        jdbcTemplate.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                // RETURN_GENERATED_KEYS asks the driver for the new row's keys, which the template
                // then copies into keyHolder.
                PreparedStatement ps = connection.prepareStatement(SQL_INSERT, Statement.RETURN_GENERATED_KEYS);
                ps.setString(1, person.getPersonId());
                ps.setInt(2, person.getAge());
                // Both counts are fixed at 1 beside their sums, so each new row starts with a
                // single age sample and a single gender sample; intro is stored as an empty
                // string.
                ps.setInt(3, 1);
                ps.setInt(4, person.getGender());
                ps.setInt(5, 1);
                ps.setString(6, person.getFacePic());
                ps.setString(7,"");
                return ps;
            }
        }, keyHolder);

        // Reads the key by the column name id and unboxes it into the long return value.
        Long generatedId = (Long) keyHolder.getKeys().get("id");

        return generatedId;
    }


}
