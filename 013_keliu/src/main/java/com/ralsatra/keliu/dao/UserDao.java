/*
 * Looks up users in s_user by login name. findUser returns a new User that takes its account id
 * and login name from the row but its password from the argument, so no stored password is read.
 * It returns null when no row matches. findAllUser returns every user with account id and login
 * name only.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.User;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class UserDao {
    private static final Logger log = LoggerFactory.getLogger(UserDao.class);
    private static final String SELECT_USER = "SELECT * FROM s_user WHERE login_name=?";
    private static final String SELECT_ALL_USER = "SELECT * FROM s_user";
    @Autowired
    private JdbcTemplate jdbcTemplate;


    public User findUser(User user) {
        User u1 = null;
        try {
            // queryForObject throws EmptyResultDataAccessException for zero rows, which is caught
            // below, and IncorrectResultSizeDataAccessException for two or more rows, which
            // reaches the caller.
            u1 = jdbcTemplate.queryForObject(SELECT_USER, new Object[]{user.getUsername()}, (rs, i) -> {
                User u = new User();
                u.setAccountId(rs.getInt("account_id"));
                u.setUsername(rs.getString("login_name"));
                // The password is copied from the caller's object, not read from the row.
                u.setPassword(user.getPassword());
                return u;
            });
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
        return u1;
    }

    public List<User> findAllUser() {
        return jdbcTemplate.query(SELECT_ALL_USER, (rs, i) -> {
            User u = new User();
            u.setAccountId(rs.getInt("account_id"));
            u.setUsername(rs.getString("login_name"));
            return u;
        });
    }
}
