/*
 * Reads and updates person rows through JdbcTemplate, mapping columns to DbPerson properties by
 * name. It also serves person types per account from a Redis hash. getPersonTypeByAccountId fills
 * that hash from b_person_type on demand under a distributed lock via loadPersonType2Redis, and
 * keeps it alive with a sliding two-day expiry.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.DbPerson;
import com.ralsatra.keliu.model.PersonType;
import com.ralsatra.keliu.service.RedissonService;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class DbPersonDao {
    private final String SQL_SELECT = "select id,person_unid,mall_id,type from b_person;";

    /**
     * The WHERE on b_person_type.unid drops persons with no matching type row, so only persons of
     * that type come back.
     */
    private final String SQL_SELECT_BYPERSONTYPEUNID = "select b_person.id,person_unid,b_person.mall_id,type from b_person left join b_person_type on b_person.type=b_person_type.id where b_person_type.unid =?;";

    private final String SQL_SELECT_BYMALLIDANDPERSONUNID = "select type from b_person where mall_id =? and person_unid =?;";

    private final String SQL_UPDATE_LAST_TIME_AND_COUNT = "update b_person set snapshot_count=snapshot_count+1,last_time=? where person_unid=?";

    @Resource
    private RedissonService redissonService;

    @Resource
    private RedisTemplate redisTemplate;

    @Resource
    private JdbcTemplate jdbcTemplate;

    public List<DbPerson> selectAll() {
        RowMapper<DbPerson> rowMapper = new BeanPropertyRowMapper<>(DbPerson.class);
        return jdbcTemplate.query(SQL_SELECT, rowMapper);
    }

    public List<DbPerson> selectByPersonTypeUnid(String personTypeUnid) {
        RowMapper<DbPerson> rowMapper = new BeanPropertyRowMapper<>(DbPerson.class);
        return jdbcTemplate.query(SQL_SELECT_BYPERSONTYPEUNID, rowMapper, personTypeUnid);
    }

    /**
     * Returns the type of the first matching row, or 0 when no row matches.
     */
    public Integer selTypeByUnid(Long mallId, String personUnid) {
        RowMapper<DbPerson> rowMapper = new BeanPropertyRowMapper<>(DbPerson.class);
        List<DbPerson> dbPeoples = jdbcTemplate.query(SQL_SELECT_BYMALLIDANDPERSONUNID, rowMapper, mallId, personUnid);
        if (dbPeoples != null && dbPeoples.size() > 0) {
            return dbPeoples.get(0).getType().intValue();
        }
        return 0;
    }

    public List<PersonType> getPersonTypeByAccountId(Long accountId) {
        String redisKey = "personType";
        BoundHashOperations hashOps = redisTemplate.boundHashOps(redisKey);
        // 有效期为2天，过期后刷新缓存
        if (!redisTemplate.expire(redisKey, 2, TimeUnit.DAYS)) {
            redissonService.lockAndRun("lock:" + redisKey, 10L, 10L, TimeUnit.SECONDS, () -> {
                if (!redisTemplate.hasKey(redisKey)) {
                    loadPersonType2Redis(hashOps);
                }
            });
        }
        // Reapplies the TTL because a freshly loaded hash has none; since every lookup renews it,
        // the cache expires only after two days without lookups.
        redisTemplate.expire(redisKey, 2, TimeUnit.DAYS);
        // Hash fields are account ids as strings, so an account with no types yields an empty
        // list.
        Object datas = hashOps.get(String.valueOf(accountId));
        return datas != null ? (List<PersonType>) datas : Collections.emptyList();
    }

    /**
     * 加载类型
     *
     * @param hashOps:
     */
    private void loadPersonType2Redis(BoundHashOperations hashOps) {
        String sql = "select * from b_person_type";
        Map<Long, List<PersonType>> accountIdTypeMap = jdbcTemplate.query(sql,
                new BeanPropertyRowMapper<>(PersonType.class)).stream()
                .filter(x -> x.getAccountId() != null)
                .collect(Collectors.groupingBy(PersonType::getAccountId, Collectors.toList()));
        for (Map.Entry<Long, List<PersonType>> entry : accountIdTypeMap.entrySet()) {
            hashOps.put(String.valueOf(entry.getKey()), entry.getValue());
        }
    }

    /**
     * Adds one to snapshot_count and sets last_time on every row with that person_unid, and
     * returns the number of rows changed.
     */
    public int updatePersonSnapshotCountAndLastTime(Date lastTime, String personUnid) {
        return jdbcTemplate.update(SQL_UPDATE_LAST_TIME_AND_COUNT, new Object[]{lastTime, personUnid});
    }

}
