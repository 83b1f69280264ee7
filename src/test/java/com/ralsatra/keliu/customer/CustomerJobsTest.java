/*
 * Integration tests that seed mall, gate, channel and face-capture rows through JdbcTemplate and
 * store face features in the feature storage. They then drive the new/regular customer batch job,
 * ReidUpdateRunner, the residence HTTP endpoint, the history-arrival writer and the
 * picture-clearing job, and check the rows, Redis hashes, HTTP calls and files these leave behind.
 * Before each test, the organisation rows are inserted idempotently, and the cached organisation
 * maps are dropped when they lack the new channel or mall. Each test also deletes its own mall's
 * earlier rows or Redis keys first, so reruns against the same database start from the same state.
 */
package com.ralsatra.keliu.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.batch.item.writer.MallDayHistoryArriveCountWriter;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.runner.ReidUpdateRunner;
import com.ralsatra.keliu.scheduled.PicClearScheduleJob;
import com.ralsatra.keliu.service.DataProcessService;
import com.ralsatra.keliu.service.OrgCacheService;
import com.ralsatra.keliu.storage.Storage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

import stubs.AlgorithmServer;

/**
 * New/regular customer marking, re-identification, dwell time, history arrival counting and
 * picture clearing, in malls 4001 (D4MALL1, channel D4DEV1-1), 4002 (D4MALL2, channel D4DEV2-1) and 4003.
 */
class CustomerJobsTest extends ContextTest {

    @Resource
    private JdbcTemplate jdbcTemplate;
    @Resource
    private RedisTemplate redisTemplate;
    @Resource
    private OrgCacheService orgCacheService;
    @Resource
    private Storage featureStorage;
    @Resource
    private JobLauncher jobLauncher;
    @Resource
    private Job newRegularCustomJob;
    @Resource
    private ReidUpdateRunner reidUpdateRunner;
    @Resource
    private DataProcessService dataProcessService;
    @Resource
    private MallDayHistoryArriveCountWriter mallDayHistoryArriveCountWriter;
    @Resource
    private PicClearScheduleJob picClearScheduleJob;
    @Value("${vion.storage.path}")
    private String storagePath;

    /**
     * Parameters bind in order as unid, mall_id, account_id, gate_id, channel_serialnum,
     * person_unid, face_pic, status, flag, days back, days back again, and time of day. countdate
     * is current_date minus the days, and counttime adds the time to that same date. RETURNING id
     * lets queryForObject hand back the generated id.
     */
    private static final String FACE_ROW = "INSERT INTO d_face_recognition (unid, mall_id, account_id, gate_id, channel_serialnum, person_unid, person_type, direction, "
            + "age, gender, mood, face_score, face_pic, face_feature_type, body_pic_num, track_time, status, flag, countdate, counttime) "
            + "VALUES (?, ?, ?, ?, ?, ?, 0, 1, 30, 1, 0, 2, ?, 0, 0, 5, ?, ?, current_date - ?, current_date - ? + ?::time) RETURNING id";

    /**
     * ON CONFLICT DO NOTHING keeps these inserts harmless when the rows already exist from an
     * earlier test or run. The same number, 4000 + i, serves as mall, gate, channel, device and
     * account id.
     */
    @BeforeEach
    void organisation() {
        for (int i = 1; i <= 2; i++) {
            jdbcTemplate.update("INSERT INTO b_mall (id, unid, name, account_id) VALUES (?, ?, 'D mall', ?) ON CONFLICT (id) DO NOTHING", 4000 + i, "D4MALL" + i, 4000 + i);
            jdbcTemplate.update("INSERT INTO b_gate (id, unid, mall_id, account_id, name, status, type, is_mall_gate) VALUES (?, ?, ?, ?, 'D gate', 1, 1, 1) ON CONFLICT (id) DO NOTHING",
                    4000 + i, "D4GATE" + i, 4000 + i, 4000 + i);
            jdbcTemplate.update("INSERT INTO b_channel (id, serialnum, device_id, device_serialnum, gate_id, mall_id, account_id, type) VALUES (?, ?, ?, ?, ?, ?, ?, 0) ON CONFLICT (id) DO NOTHING",
                    4000 + i, "D4DEV" + i + "-1", 4000 + i, "D4DEV" + i, 4000 + i, 4000 + i, 4000 + i);
        }
        // The cache is only reset when it misses channel D4DEV2-1 or mall 4002. The reset clears
        // both the Redis copies of every organisation map and OrgCacheService's static
        // CREATE_TIME_MAP, which is reached by reflection because it is private.
        if (!orgCacheService.getChannelMap().containsKey("D4DEV2-1") || !orgCacheService.getMallMap().containsKey("4002")) {
            redisTemplate.delete(Arrays.asList("channelMap", "gateMap", "zoneMap", "floorMap", "gate2MallMap", "gate2ZoneMap", "gate2FloorMap", "mallMap"));
            ((Map<?, ?>) ReflectionTestUtils.getField(OrgCacheService.class, "CREATE_TIME_MAP")).clear();
        }
    }

    /**
     * Yesterday's capture D4-ny (status 1, null flag) shares its feature array with today's D4-n1,
     * while D4-n2 gets its own random vector. The assertions expect D4-n1 to get one history
     * arrival and a record naming D4-ny, D4-n2 to get none, and the gate hash to hold one regular
     * and one new customer.
     */
    @Test
    void returningCustomerIsMarkedRegular() throws Exception {
        // The two formats differ because the Redis keys carry the date as yyyyMMdd, while the
        // algorithm pool name carries yesterday as yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        jdbcTemplate.update("DELETE FROM d_face_recognition_record WHERE person_unid LIKE 'D4-n%'");
        jdbcTemplate.update("DELETE FROM d_face_recognition WHERE mall_id = 4001");
        // The config row is inserted only when mall 4001 has none, so reruns do not duplicate it.
        if (jdbcTemplate.queryForObject("SELECT count(*) FROM s_config_params WHERE mall_id = 4001", Integer.class) == 0) {
            jdbcTemplate.update("INSERT INTO s_config_params (mall_id, key, value) VALUES (4001, 'newAndOldCustomerConfig', '1')");
        }
        redisTemplate.delete(Arrays.asList("faceSta:day:gate:" + today + ":4001", "newOrRegularPersonUnid:day:gate:" + today + ":4001",
                "faceSta:day:mall:" + today + ":4001", "newOrRegularPersonUnid:day:mall:" + today + ":4001", "historyArrivalInfo:day:mall:" + today + ":4001"));
        // Drops yesterday's pool entry for D4MALL1 from the AlgorithmServer map, so no faces from
        // an earlier run remain in it.
        AlgorithmServer.POOLS.remove("keliu_customPool_" + yesterday + "_D4MALL1");
        Double[] face = vector();
        // Today's two captures carry the hash code of this host's address as their flag, while
        // yesterday's carries null.
        int flag = InetAddress.getLocalHost().getHostAddress().hashCode();
        face(1, "D4-ny", face, 1, null, 1, "10:00");
        long regular = face(1, "D4-n1", face, 3, flag, 0, "10:00");
        long fresh = face(1, "D4-n2", vector(), 3, flag, 0, "10:01");

        // maxId is fresh + 1 so the id range covers both of today's rows. The time parameter makes
        // each launch's JobParameters distinct, so the launcher starts a new job instance on every
        // run.
        jobLauncher.run(newRegularCustomJob, new JobParametersBuilder().addLong("minId", regular).addLong("maxId", fresh + 1)
                .addLong("time", System.currentTimeMillis()).toJobParameters());

        // Only rows left at status 1 are returned, ordered by id, so the expected list reads as
        // regular then fresh.
        assertEquals(Arrays.asList(1, 0), jdbcTemplate.queryForList("SELECT history_arrival_count FROM d_face_recognition WHERE id IN (?, ?) AND status = 1 ORDER BY id", Integer.class, regular, fresh));
        assertEquals("D4-ny", jdbcTemplate.queryForObject("SELECT person_unid FROM d_face_recognition_record WHERE face_recognition_id = ?", String.class, regular));
        Map<Object, Object> sta = redisTemplate.opsForHash().entries("faceSta:day:gate:" + today + ":4001");
        assertEquals("1", String.valueOf(sta.get("regularCustomCount")));
        assertEquals("1", String.valueOf(sta.get("newCustomCount")));
    }

    /**
     * Captures ra and rb share a vector five minutes apart, while rc has its own vector and, after
     * the update, no gate. The runner, restricted to mall 4002, should rewrite rb's person_unid to
     * ra's, leave rc unchanged, and send its recalculation requests to a local HttpServer that
     * records each path and body.
     */
    @Test
    void reidentifiedCaptureTakesTheEarlierPersonAndRecalculationIsCalled() throws Exception {
        jdbcTemplate.update("DELETE FROM d_face_recognition WHERE mall_id = 4002");
        Double[] face = vector();
        long first = face(2, "D4-ra", face, 1, null, 1, "10:00");
        long same = face(2, "D4-rb", face, 1, null, 1, "10:05");
        long other = face(2, "D4-rc", vector(), 1, null, 1, "10:10");
        // a capture without a gate still goes out with the others
        jdbcTemplate.update("UPDATE d_face_recognition SET gate_id = NULL WHERE id = ?", other);
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system choose a free port, which is read back when toolUrl is built.
        HttpServer tool = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tool.createContext("/", exchange -> {
            calls.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        tool.start();
        // The original toolUrl is saved so the finally block can restore it; the mall-id setting
        // is reset there as well, and the server is stopped even if run() throws.
        Object toolUrl = ReflectionTestUtils.getField(dataProcessService, "toolUrl");
        try {
            ReflectionTestUtils.setField(reidUpdateRunner, "vionreidProcessorMallIds", "4002");
            ReflectionTestUtils.setField(dataProcessService, "toolUrl", "http://127.0.0.1:" + tool.getAddress().getPort() + "/");
            reidUpdateRunner.run();
        } finally {
            ReflectionTestUtils.setField(reidUpdateRunner, "vionreidProcessorMallIds", "");
            ReflectionTestUtils.setField(dataProcessService, "toolUrl", toolUrl);
            tool.stop(0);
        }

        assertEquals(Arrays.asList("D4-ra", "D4-ra", "D4-rc"), jdbcTemplate.queryForList("SELECT person_unid FROM d_face_recognition WHERE id IN (?, ?, ?) ORDER BY id", String.class, first, same, other));
        // Exactly eight requests are expected: the first to /mall/faceSta, whose JSON body lists
        // 4002 first in mallIds, and the last to /gate/countData.
        assertEquals(8, calls.size());
        assertTrue(calls.get(0).startsWith("/mall/faceSta ") && calls.get(7).startsWith("/gate/countData "));
        assertEquals(4002, new JSONObject(calls.get(0).split(" ", 2)[1]).getJSONArray("mallIds").getInt(0));
    }

    /**
     * Mall 4003 has an outer gate 4003 (is_mall_gate 1) and an inner gate 4004 (is_mall_gate 0).
     * The expected 2 people and 2400 s break down as follows: D4-s1 counts from 10:00 to 10:30,
     * which is 1800 s, with the repeated entry at 10:05 and the inner-gate exit at 10:20 leaving
     * that unchanged. D4-s2's 10:50 exit has no earlier entry, so only 11:00 to 11:10, which is
     * 600 s, counts.
     */
    @Test
    void residenceEndpointWritesTheDaysStays() {
        jdbcTemplate.update("INSERT INTO b_mall (id, unid, name, account_id) VALUES (4003, 'D4MALL3', 'D mall', 4003) ON CONFLICT (id) DO NOTHING");
        jdbcTemplate.update("INSERT INTO b_gate (id, unid, mall_id, account_id, name, status, type, is_mall_gate) VALUES (4003, 'D4GATE3', 4003, 4003, 'D gate', 1, 1, 1), "
                + "(4004, 'D4GATE4', 4003, 4003, 'D inner gate', 1, 1, 0) ON CONFLICT (id) DO NOTHING");
        jdbcTemplate.update("DELETE FROM d_face_recognition WHERE mall_id = 4003");
        jdbcTemplate.update("DELETE FROM d_mall_day_residence_count_data WHERE mall_id = 4003");
        String[][] passes = {{"D4-s1", "4003", "1", "10:00"}, {"D4-s1", "4003", "1", "10:05"}, {"D4-s1", "4004", "-1", "10:20"}, {"D4-s1", "4003", "-1", "10:30"},
                {"D4-s2", "4003", "-1", "10:50"}, {"D4-s2", "4003", "1", "11:00"}, {"D4-s2", "4003", "-1", "11:10"}};
        for (String[] pass : passes) {
            jdbcTemplate.update("INSERT INTO d_face_recognition (mall_id, account_id, person_unid, person_type, gate_id, direction, countdate, counttime) "
                    + "VALUES (4003, 4003, ?, 0, ?, ?, '2020-04-01', '2020-04-01'::date + ?::time)", pass[0], Long.valueOf(pass[1]), Integer.valueOf(pass[2]), pass[3]);
        }

        // PORT comes from ContextTest. The date range starts on the day the captures were
        // inserted.
        String reply = new RestTemplate().getForObject("http://localhost:" + PORT + "/reid/tool/residence?startDate=2020-04-01&endDate=2020-04-02", String.class);

        assertEquals("成功", reply);
        // unnest over a two-element array turns the single row's person_num and
        // total_residence_time into two rows of one Integer list, kept in array order.
        assertEquals(Arrays.asList(2, 2400), jdbcTemplate.queryForList("SELECT unnest(array[person_num, total_residence_time::int]) FROM d_mall_day_residence_count_data WHERE mall_id = 4003", Integer.class));
    }

    /**
     * The context's firstTimePerson set holds -4001 and -4002, and the expected row is once 0,
     * twice 2, third 0, more 1. Each of the two writes of -4001 (count 2) adds to twice, -4002
     * (count 7) adds to more, and -4003, outside the set, adds nothing.
     */
    @Test
    void firstArrivalsOfTheDayAreCountedByHistoryArrivals() {
        jdbcTemplate.update("DELETE FROM d_mall_day_history_arrive_count WHERE mall_id = 4001");
        // The Redis key uses 20200401, the same day arrival() stamps on every item.
        redisTemplate.delete("historyArriveCount:20200401:4001");
        ExecutionContext context = new ExecutionContext();
        context.put("firstTimePerson", new HashSet<>(Arrays.asList(-4001L, -4002L)));
        // open() must come before write() so the writer can take firstTimePerson from the context;
        // close() follows the last write.
        mallDayHistoryArriveCountWriter.open(context);
        mallDayHistoryArriveCountWriter.write(Arrays.asList(arrival(-4001L, 2), arrival(-4002L, 7), arrival(-4003L, 1)));
        mallDayHistoryArriveCountWriter.write(Collections.singletonList(arrival(-4001L, 2)));
        mallDayHistoryArriveCountWriter.close();

        assertEquals(Arrays.asList(0, 2, 0, 1), jdbcTemplate.queryForList("SELECT unnest(array[once, twice, third, more]) FROM d_mall_day_history_arrive_count WHERE mall_id = 4001", Integer.class));
    }

    /**
     * Two files are back-dated 31 days through their modification time and one keeps the current
     * time. After clear(), both back-dated files must be gone and the recent one kept.
     */
    @Test
    void picturesPastTheKeepPeriodAreRemoved() throws Exception {
        File folder = new File(storagePath, "image/D4CLR-1");
        folder.mkdirs();
        File old = new File(folder, "D4-old-face-0.jpg"), oldBody = new File(folder, "D4-old-body-0.jpg"), recent = new File(folder, "D4-new-face-0.jpg");
        for (File file : new File[]{old, oldBody, recent}) {
            Files.write(file.toPath(), new byte[]{1});
        }
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));
        oldBody.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));

        picClearScheduleJob.clear();

        assertFalse(old.exists() || oldBody.exists());
        assertTrue(recent.exists());
    }

    /**
     * Fills only the fields this writer test sets: person type 0, channel D4DEV1-1, mall and
     * account 4001, and countdate 2020-04-01.
     */
    private FaceRecognition arrival(long id, int historyArrivalCount) {
        FaceRecognition item = new FaceRecognition();
        item.setId(id);
        item.setPersonType((short) 0);
        item.setChannelSerialnum("D4DEV1-1");
        item.setMallId(4001L);
        item.setAccountId(4001L);
        item.setCountdate(java.sql.Date.valueOf("2020-04-01"));
        item.setHistoryArrivalCount((short) historyArrivalCount);
        return item;
    }

    /** A capture of the given mall daysBack days ago (its face feature stored), returning its id. */
    private long face(int mall, String person, Double[] face, int status, Integer flag, int daysBack, String time) {
        String facePic = person + "-face-0.jpg";
        JSONObject data = new JSONObject().put("type", "server").put("data", new JSONArray(face));
        // The feature is stored under the key channel/picture-name as JSON with type face,
        // face_type 1 and one server entry holding the vector. The same picture name goes into the
        // row's face_pic.
        featureStorage.setItem("D4DEV" + mall + "-1/" + facePic, new JSONObject().put("type", "face").put("face_type", 1).put("datas", new JSONArray().put(data)).toString());
        // person is used for both unid and person_unid. Mall number n becomes 400n for mall,
        // account and gate, and daysBack is bound twice, once for countdate and once for
        // counttime.
        return jdbcTemplate.queryForObject(FACE_ROW, Long.class, person, 4000L + mall, 4000L + mall, 4000L + mall, "D4DEV" + mall + "-1", person, facePic, status, flag, daysBack, daysBack, time);
    }

    /**
     * Each call draws 128 independent Gaussian components, so two calls almost never give matching
     * features; passing the same array twice gives identical ones.
     */
    private static Double[] vector() {
        Random random = new Random();
        Double[] vector = new Double[128];
        for (int i = 0; i < vector.length; i++) {
            vector[i] = random.nextGaussian();
        }
        return vector;
    }
}
