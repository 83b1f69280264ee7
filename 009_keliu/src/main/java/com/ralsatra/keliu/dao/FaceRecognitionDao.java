/*
 * Reads and updates rows of d_face_recognition through one injected JdbcTemplate. Each row becomes
 * a FaceRecognition through a BeanPropertyRowMapper, which fills only the properties whose
 * snake_case column appears in the query, so fields outside a query's column list are left unset.
 * Most reads are keyed by countdate, mall, channel or an id range, and each adds its own fixed
 * filters on direction, age, status, person_type or face_score. One flow works in steps:
 * updateRowsByHashCode stamps a batch of status 0 rows with status 3 and a caller's hash code, and
 * only after that do selectIdsByHashCode and selectByMaxAndMinIdAndHashCode find those rows.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.FaceRecognition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class FaceRecognitionDao {
    private final Logger logger = LoggerFactory.getLogger(FaceRecognitionDao.class);
    /**
     * Unlike the other queries, this one takes status 1 rows and does not select face_score.
     */
    private final String SQL_SELECT = "select id,device_id,channel_id,gate_id,device_serialnum,channel_serialnum,person_type," +
            "face_pic,face_pic_num,body_pic_num,body_pic,mood,age,gender,direction,counttime,countdate,modify_time,create_time,mall_id" +
            ",account_id,person_unid,status,face_feature_type,body_feature_type,track_info,track_time," +
            "happy_conf,history_arrival_count,today_arrival_count,unid" +
            " from d_face_recognition where status = 1;";
    /**
     * Besides the three bound values, keeps only direction 1 rows whose face_score is above 0.7.
     */
    private final String SQL_SELECT_BYMALLID = "select id,device_id,channel_id,gate_id,device_serialnum,channel_serialnum,person_type," +
            "face_pic,face_pic_num,body_pic_num,body_pic,mood,age,gender,direction,counttime,countdate,modify_time,create_time,mall_id" +
            ",account_id,person_unid,status,face_feature_type,body_feature_type,track_info,track_time," +
            "happy_conf,history_arrival_count,today_arrival_count,unid,face_score" +
            " from d_face_recognition where mall_id =? and countdate =? and person_type =? and direction=1 and face_score>0.7";
    /**
     * countdate is compared with a strict greater-than, so rows dated exactly on the bound date
     * are left out; this is the only query here that reads face_feature.
     */
    private final String SQL_SELECT_BATCH_PARAMETER = "select id,channel_serialnum," +
            "mall_id,person_unid,face_feature,unid,countdate,counttime,account_id,direction,person_type,gender,age" +
            " from d_face_recognition where countdate >? and status =0 and direction =1 and age > 0 order by id asc";

    /**
     * Keeps only direction 1, age above zero and person_type 0 rows for one exact day and one
     * mall.
     */
    private final String SQL_SELECT_COUNTDATE_MALLID = "select id,person_unid,channel_serialnum," +
            "face_pic,face_score,countdate,face_feature_type from d_face_recognition where countdate = ? and mall_id = ? and direction =1 and age > 0 and person_type =0";

    /**
     * Same columns as SQL_SELECT_BYMALLID but with no direction or face_score filter; it keeps
     * only rows whose face_pic is null.
     */
    private final String SQL_SELECT_BYMALLID_FACE_PIC_NULL = "select id,device_id,channel_id,gate_id,device_serialnum,channel_serialnum,person_type," +
            "face_pic,face_pic_num,body_pic_num,body_pic,mood,age,gender,direction,counttime,countdate,modify_time,create_time,mall_id" +
            ",account_id,person_unid,status,face_feature_type,body_feature_type,track_info,track_time," +
            "happy_conf,history_arrival_count,today_arrival_count,unid,face_score" +
            " from d_face_recognition where mall_id =? and countdate =? and person_type =? and face_pic is null";

    /**
     * Binds countdate, channel_id and mall_id in that order and sets no row order.
     */
    private final String SQL_SELECT_TRACKGROU = "SELECT ID,channel_serialnum,track_info,countdate FROM d_face_recognition WHERE countdate = ? AND channel_id = ? and mall_id = ? AND person_type =0";
    /**
     * Same columns without the mall filter, sorted by id.
     */
    private final String SQL_SELECT_TRACKGROUP_CHANNEL = "SELECT ID,channel_serialnum,track_info,countdate FROM d_face_recognition WHERE countdate = ? AND channel_id = ? AND person_type =0 ORDER BY ID ASC";

    /**
     * An aggregate with no GROUP BY yields exactly one row even when nothing matches, and both
     * minId and maxId are then null.
     */
    private final String SQL_SELECT_MINANDMAX_ID = "SELECT MIN(id) as minId, max(id) as maxId FROM d_face_recognition WHERE countdate >? AND status = 0 AND direction = 1 AND age > 0";

    /**
     * The id range is half open: with bounds 100 and 200 it returns ids 100 through 199.
     */
    private final String SQL_SELECT_BYMAXANDMIN_ID = "select id,channel_serialnum," +
            "mall_id,person_unid,face_pic,face_feature_type,unid,countdate,counttime,account_id,direction,person_type,gender,age" +
            " from d_face_recognition where id >= ? and id <? and status =0 and direction =1 and age > 0 order by id asc";

    /**
     * Uses the same filter as SQL_SELECT_MAX_ID, SQL_SELECT_ID and SQL_SELECT_MINANDMAX_ID, so all
     * four agree on which rows count.
     */
    private final String SQL_SELECT_MIN_ID = "select id as minId from d_face_recognition where countdate > ? and direction =1 and age>0 and status = 0 order by id asc limit 1";

    private final String SQL_SELECT_MAX_ID = "select id as maxId from d_face_recognition where countdate > ? and direction =1 and age>0 and status = 0 order by id desc limit 1";

    private final String SQL_SELECT_ID = "select id from d_face_recognition where countdate > ? and direction =1 and age>0 and status = 0 order by id asc";

    /**
     * Claims at most the 1000 lowest-id status 0 rows dated after the given date, moving them to
     * status 3 and writing the flag; the flag is bound first and the date second.
     */
    private final String SQL_UPDATE_STATUSANDHASHCODE = "update d_face_recognition set  modify_time=now(),status = 3,flag = ? where id in( select id from d_face_recognition where direction =1 and age > 0 and status = 0 and countdate > ? ORDER BY id asc LIMIT 1000 );";

    /**
     * Finds rows already claimed by SQL_UPDATE_STATUSANDHASHCODE under the same flag value.
     */
    private final String SQL_SELECT_IDBYHASHCODE = "select id from d_face_recognition where countdate > ? and flag = ? and direction =1 and age>0 and status = 3 order by id asc";

    private final String SQL_SELECT_BYMAXIDANDMINANDHASHCODE = "select id,channel_serialnum,mall_id,person_unid,face_pic,face_feature_type,unid,countdate,counttime,account_id,direction,person_type,gender,age" +
            " from d_face_recognition where id >= ? and id <? and  flag = ? and status =3 and direction =1 and age > 0 order by id asc";

    /**
     * Keyset page: binding the last id of one page returns up to the next 1000 higher ids whose
     * face_score is above 0.7.
     */
    private final String SQL_SELECT_BY_ID = "select id,channel_serialnum," +
            "mall_id,person_unid,face_pic,face_feature_type,unid,countdate,counttime,account_id,direction,person_type,gender,age" +
            " from d_face_recognition where id > ? and direction =1 and age>0 and status = 0 and face_score>0.7 order by id asc LIMIT 1000";

    /**
     * Returns only the first 1000 matching rows of the exact day in id order; rows past that need
     * another query.
     */
    private final String SQL_SELECT_BY_COUNTDATE = "select id,channel_serialnum," +
            "mall_id,person_unid,face_pic,face_feature_type,unid,countdate,counttime,account_id,direction,person_type,gender,age" +
            " from d_face_recognition where countdate = ? and direction = 1 and age>0 and status = 0 and face_score>0.7  order by id asc LIMIT 1000";

    /**
     * No filter on direction, status or person_type; only unid, channel_serialnum and counttime
     * get filled.
     */
    private final String SQL_CACHE_INFO = "select unid as unid,channel_serialnum,counttime from d_face_recognition where countdate=? and mall_id =?";

    private final String ORDER_SQL_SELECT_FACERECOGNITIONINFO = "select id,unid,person_unid,person_type,channel_serialnum,counttime,face_pic,face_pic_num,body_pic_num,channel_id,gate_id,direction,mood,age,gender,track_time,face_feature_type from d_face_recognition " +
            "where countdate =? and mall_id = ? order by counttime";
    /**
     * Matches countdate, mall_id and unid together, so every row sharing that triple is changed.
     */
    private final String SQL_UPDATE_UNIDINFO = "update d_face_recognition set modify_time=now(),person_unid = ?,person_type=? where countdate =? and mall_id = ? and unid = ?;";

    /**
     * Shared by every method; each call builds its own row mapper, so the DAO keeps no other
     * changing state.
     */
    @Resource
    private JdbcTemplate jdbcTemplate;

    public List<FaceRecognition> selectAll() {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        List<FaceRecognition> faceRecognitions = jdbcTemplate.query(SQL_SELECT, rowMapper);
        return faceRecognitions;
    }

    /**
     * Rows come back in no set order.
     */
    public List<FaceRecognition> selectByParameter(Long mallId, java.util.Date countdate, Integer personType) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT_BYMALLID, rowMapper, mallId, countdate, personType);
        return frrs;
    }

    /**
     * Despite its name, returns status 0 rows dated after countDate, not on it, ordered by id.
     */
    public List<FaceRecognition> selectByCountDate(Date countDate) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT_BATCH_PARAMETER, rowMapper, countDate);
        return frrs;
    }

    public List<FaceRecognition> selectByCountDateAndMallId(Date countdate, Long mallId) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT_COUNTDATE_MALLID, rowMapper, countdate, mallId);
        return frrs;
    }

    /**
     * The channel's customer captures of the day, of every mall, in id order.
     */
    public List<FaceRecognition> select4TrackGroup(Date countDate, Long channelId) {
        return jdbcTemplate.query(SQL_SELECT_TRACKGROUP_CHANNEL, new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class), countDate, channelId);
    }

    public List<FaceRecognition> select4TrackGroup(Date countDate, Long channelId, Long mallId) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT_TRACKGROU, rowMapper, countDate, channelId, mallId);
        return frrs;
    }

    /**
     * Returns the single aggregate row as a column-label map; both values are null when no row
     * matches, so callers must check before unboxing.
     */
    public Map<String, Object> selectMinAndMaxId(Date countDate) {
        Map<String, Object> map = jdbcTemplate.queryForMap(SQL_SELECT_MINANDMAX_ID, countDate);
        return map;
    }

    public List<FaceRecognition> selectByParameterNoFacePic(Long mallId, java.util.Date countdate, Integer personType) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        return jdbcTemplate.query(SQL_SELECT_BYMALLID_FACE_PIC_NULL, rowMapper, mallId, countdate, personType);
    }

    /**
     * The row whose id equals maxId is excluded because of the half-open range.
     */
    public List<FaceRecognition> selectByMaxAndMinId(Long minId, Long maxId) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        List<FaceRecognition> frrs = jdbcTemplate.query(SQL_SELECT_BYMAXANDMIN_ID, rowMapper, minId, maxId);
        return frrs;
    }

    /**
     * queryForList is used instead of queryForObject, so an empty result gives null rather than an
     * exception.
     */
    public Long selectMinId(Date countDate) {
        List<Long> minIds = jdbcTemplate.queryForList(SQL_SELECT_MIN_ID, Long.class, countDate);
        if (minIds.isEmpty()) {
            return null;
        }
        return minIds.get(0);
    }

    /**
     * Mirrors selectMinId, reading the highest id through a descending sort.
     */
    public Long selectMaxId(Date countDate) {
        List<Long> maxIds = jdbcTemplate.queryForList(SQL_SELECT_MAX_ID, Long.class, countDate);
        if (maxIds.isEmpty()) {
            return null;
        }
        return maxIds.get(0);
    }


    /**
     * Only id is selected, so each returned object carries just its id.
     */
    public List<FaceRecognition> selectIds(Date countDate) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        return jdbcTemplate.query(SQL_SELECT_ID, rowMapper, countDate);
    }

    /**
     * True when at least one row was claimed; false means no status 0 row after the date was left,
     * which lets a caller stop looping.
     */
    public Boolean updateRowsByHashCode(Date date, int hashcode) {
        int update = jdbcTemplate.update(SQL_UPDATE_STATUSANDHASHCODE, hashcode, date);
        if (update > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns id-only objects for rows claimed under this hash code, so it finds nothing until
     * updateRowsByHashCode has run with the same value.
     */
    public List<FaceRecognition> selectIdsByHashCode(Date date, int hashcode) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        return jdbcTemplate.query(SQL_SELECT_IDBYHASHCODE, rowMapper, date, hashcode);
    }

    /**
     * Same half-open id range as selectByMaxAndMinId, limited to status 3 rows that carry the
     * given flag.
     */
    public List<FaceRecognition> selectByMaxAndMinIdAndHashCode(Long minId, Long maxId, int hashcode) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        return jdbcTemplate.query(SQL_SELECT_BYMAXIDANDMINANDHASHCODE, rowMapper, minId, maxId, hashcode);
    }

    /**
     * Start with 0 or any id below the first row, then pass the highest id of the last page to go
     * on, stopping when an empty list comes back.
     */
    public List<FaceRecognition> selectlistById(Long id) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        return jdbcTemplate.query(SQL_SELECT_BY_ID, rowMapper, id);
    }

    /**
     * Capped at 1000 rows, in id order.
     */
    public List<FaceRecognition> selectListByCountDate(Date date) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        return jdbcTemplate.query(SQL_SELECT_BY_COUNTDATE, rowMapper, date);
    }

    /**
     * 获得人脸识别生成的唯一id
     *
     * @param countDate 结算日期
     */
    public List<FaceRecognition> selCacheInfo(Date countDate) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        // Every mall in b_mall is visited with one query each; with no malls the result is an
        // empty list.
        List<Long> mallIds = jdbcTemplate.queryForList("select id from b_mall", Long.class);
        List<FaceRecognition> result = new ArrayList<>();
        for (Long mallId : mallIds) {
            List<FaceRecognition> frrs = jdbcTemplate.query(SQL_CACHE_INFO, rowMapper, countDate, mallId);
            // Results are grouped by mall in the order b_mall returned the ids, not sorted by
            // time.
            result.addAll(frrs);
        }
        return result;
    }

    /**
     * Returns every capture of the day and mall, of all directions and person types, sorted by
     * counttime.
     */
    public List<FaceRecognition> selfaceRecognitionInfo4Order(Date countDate,Long mallid) {
        RowMapper<FaceRecognition> rowMapper = new BeanPropertyRowMapper<FaceRecognition>(FaceRecognition.class);
        List<FaceRecognition> result = jdbcTemplate.query(ORDER_SQL_SELECT_FACERECOGNITIONINFO, rowMapper, countDate,mallid);
        return result;
    }

    /**
     * Writes personUnid and personType onto the rows matched by the bean's countdate, mallId and
     * unid.
     */
    public boolean updateUnidInfo(FaceRecognition faceRecognition) {
        int update = jdbcTemplate.update(SQL_UPDATE_UNIDINFO, faceRecognition.getPersonUnid(), faceRecognition.getPersonType(),
                faceRecognition.getCountdate(), faceRecognition.getMallId(), faceRecognition.getUnid());
        // True only when exactly one row changed; no match and several matches both give false,
        // though with several matches the rows were still updated.
        return update==1;
    }
}
