/*
 * Reads every row of b_city and builds a lookup from each city's zip_code to its database id. When
 * the table is empty it returns null instead of an empty map, so callers must check for null.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.City;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class InitDao {
    private static final Logger log = LoggerFactory.getLogger(InitDao.class);
    private static final String FIND_CITY = "SELECT * FROM b_city";
    @Autowired
    JdbcTemplate jdbcTemplate;

    public Map<String, Integer> getCityMap() {
        List<City> cities = jdbcTemplate.query(FIND_CITY, (rs, i) -> {
            City city = new City();
            city.setCode(rs.getString("zip_code"));
            city.setId(rs.getInt("id"));
            return city;
        });
        if (cities.size() == 0) {
            log.error("城市列表初始化失败,数据库找不到数据");
            return null;
        }
        // 8 is only the starting capacity, and the map grows as needed.
        Map<String, Integer> map = new HashMap<>(8);
        cities.forEach(c -> {
            // If two rows share a zip code, the row read later overwrites the earlier id.
            map.put(c.getCode(), c.getId());
        });
        log.info("城市列表初始化成功,大小[{}]", cities.size());
        return map;
    }
}
