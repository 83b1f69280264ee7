/*
 * Runs the count, face statistics and minute-to-hour recalculations over the RecalFixture
 * organisation and checks the rewritten tables row by row. Each level's endpoint is posted with
 * RANGE or DAY. The result tables are read back as compact "time in/out" strings, so every
 * expected list can be traced to the fixture's captures and d_count_data rows. A websocket client
 * listens on one schedule type's progress channel while a recalculation runs. A request with no
 * mall ids is expected to end in a server error.
 */
package com.ralsatra.keliu.recal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The count, face statistics and minute-to-hour recalculations over two malls and two days, their progress
 * websocket and the refused request without malls.
 */
class CountRecalTest extends RecalFixture {

    /**
     * Builds one "yyyy-MM-dd HH:mm in/out" string per row for the two fixture malls over the two
     * fixture days. Rows are ordered by time, then by gate in gate tables or by mall otherwise, so
     * the expected lists have a fixed order. substring(0, 16) cuts the timestamp text at the
     * minute.
     */
    private List<String> sums(String table) {
        List<String> sums = new ArrayList<>();
        rows("SELECT * FROM " + table + " WHERE mall_id IN (5001, 5002) AND countdate BETWEEN '2026-03-01' AND '2026-03-02' "
                + "ORDER BY counttime, " + (table.contains("gate") ? "gate_id" : "mall_id"))
                .forEach(r -> sums.add(r.get("counttime").toString().substring(0, 16) + " " + r.get("innum") + "/" + r.get("outnum")));
        return sums;
    }

    @Test
    void countDataOfEveryLevelIsRewrittenFromCapturesAndCounts() {
        // A stale cache entry is planted so the test can check that a recalculation deletes a
        // recalculated mall's cached day count.
        redisTemplate.opsForValue().set("countData:day:mall:20260301:5001", "stale");
        for (String level : new String[]{"mall", "gate", "floor", "zone"}) {
            // RANGE holds two malls and two days, and each level is expected to report 4, one per
            // mall and day.
            assertEquals(4, post("/" + level + "/countData", RANGE).get("success"), level);
        }
        assertFalse(redisTemplate.hasKey("countData:day:mall:20260301:5001"));
        // captures count one in each; the counter rows add their in/out; gate 5003 is inside mall 5001
        assertEquals(List.of("2026-03-01 00:00 9/3", "2026-03-02 00:00 8/6"), sums("d_mall_day_count_data"));
        // Gate 5001 at 10:00 is 9/3 as above. Gate 5003 at 11:00 is its 5/5 counter plus capture
        // fr3, giving 6/5. Gate 5002 on day two is 8/6.
        assertEquals(List.of("2026-03-01 10:00 9/3", "2026-03-01 11:00 6/5", "2026-03-02 09:00 8/6"), sums("d_gate_hour_count_data"));
        // ten-minute buckets
        assertEquals(List.of("2026-03-01 10:00 5/1", "2026-03-01 10:10 4/2", "2026-03-01 11:00 6/5"), sums("d_floor_minute_count_data"));
        // Zone 5001 holds only gate 5003, so its day equals that gate's 6/5.
        assertEquals(List.of("2026-03-01 00:00 6/5"), sums("d_zone_day_count_data"));
    }

    @Test
    void zoneDayKeepsItsStartAndTheOpeningMinuteOfOvernightHours() {
        // These opening hours run from 10:30 to 02:00 and so cross midnight. The finally block
        // removes them so other tests see the mall without opening hours.
        jdbcTemplate.update("INSERT INTO b_mall_opentime(mall_id, account_id, start_time, end_time) VALUES (5001, 5001, '10:30', '02:00')");
        try {
            jdbcTemplate.update("INSERT INTO d_face_recognition(unid, gate_id, mall_id, account_id, person_unid, person_type, age, gender, direction, counttime, countdate) VALUES "
                    + "('E5-fr5', 5003, 5001, 5001, 'E5-p5', 0, 30, 1, 1, '2026-03-01 10:29', '2026-03-01'), ('E5-fr6', 5003, 5001, 5001, 'E5-p6', 0, 30, 1, 1, '2026-03-01 10:30', '2026-03-01')");
            assertEquals(4, post("/zone/countData", RANGE).get("success"));
            // 10:29 is before opening and not counted; 10:30 opens the overnight hours and is counted
            assertEquals(List.of("2026-03-01 00:00 7/5"), sums("d_zone_day_count_data"));
        } finally {
            jdbcTemplate.update("DELETE FROM b_mall_opentime WHERE mall_id = 5001");
        }
    }

    @Test
    void faceStatisticsOfEveryLevelAreBucketedByDayAndHour() {
        for (String level : new String[]{"mall", "gate", "floor", "zone"}) {
            assertEquals(4, post("/" + level + "/faceSta", RANGE).get("success"), level);
        }
        // PostgreSQL to_char and || render each row as "time mantime/count mMales".
        String stats = "SELECT to_char(counttime, 'YYYY-MM-DD HH24:MI') || ' ' || person_mantime || '/' || person_count || ' m' || male_count "
                + "FROM %s WHERE mall_id = 5001 AND countdate = '2026-03-01' ORDER BY counttime";
        // Mall 5001 counts only the captures at its mall gate, fr1 and fr2; only fr1 has gender 1,
        // so the row is 2/2 m1. The floor adds fr3, giving 3/3 m2.
        assertEquals(List.of("2026-03-01 00:00 2/2 m1"), jdbcTemplate.queryForList(String.format(stats, "d_mall_day_face_recognition_sta"), String.class));
        assertEquals(List.of("2026-03-01 00:00 3/3 m2"), jdbcTemplate.queryForList(String.format(stats, "d_floor_day_face_recognition_sta"), String.class));
        // The hour table splits the floor's captures into 10:00 (fr1 and fr2) and 11:00 (fr3).
        assertEquals(List.of("2026-03-01 10:00 2/2 m1", "2026-03-01 11:00 1/1 m1"),
                jdbcTemplate.queryForList(String.format(stats, "d_floor_hour_face_recognition_sta"), String.class));
        assertEquals(List.of("2026-03-01 11:00 1/1 m1"), jdbcTemplate.queryForList(String.format(stats, "d_zone_hour_face_recognition_sta"), String.class));
        // Mall 5002's only capture, fr4, is at gate 5002, so that gate has one row counting one
        // person.
        assertEquals(1, rows("SELECT * FROM d_gate_day_face_recognition_sta WHERE gate_id = 5002 AND person_count = 1").size());
    }

    @Test
    void minuteRowsAreSummedIntoHours() {
        // These are three minute rows of gate 5001 on a day with no fixture counts. The fixture
        // deletes this day's minute rows before each test, so reruns start empty.
        jdbcTemplate.update("INSERT INTO d_gate_minute_count_data(mall_id, account_id, gate_id, innum, outnum, countdate, counttime, hour) VALUES "
                + "(5001, 5001, 5001, 2, 1, '2026-03-05', '2026-03-05 10:10', 10), (5001, 5001, 5001, 3, 2, '2026-03-05', '2026-03-05 10:40', 10), "
                + "(5001, 5001, 5001, 1, 1, '2026-03-05', '2026-03-05 11:00', 11)");
        assertEquals(1, post("/MinuteToHour", "{\"date\":\"2026-03-05\",\"mallIds\":[5001]}").get("success"));
        // The 10:10 and 10:40 rows sum to 2+3=5 in and 1+2=3 out for hour 10. The 11:00 row stays
        // alone as 1/1.
        assertEquals(List.of("10 5/3", "11 1/1"), jdbcTemplate.queryForList("SELECT hour || ' ' || innum || '/' || outnum FROM d_gate_hour_count_data "
                + "WHERE mall_id = 5001 AND countdate = '2026-03-05' ORDER BY counttime", String.class));
    }

    @Test
    void progressOfARecalculationReachesTheWebsocketOfItsType() throws Exception {
        LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<>();
        // The handler adds each text message to a blocking queue, so take() waits for the progress
        // messages one by one, in arrival order.
        Session session = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
            @Override
            public void onOpen(Session session, EndpointConfig config) {
                session.addMessageHandler(String.class, (MessageHandler.Whole<String>) messages::add);
            }
        }, ClientEndpointConfig.Builder.create().build(), URI.create("ws://127.0.0.1:" + PORT + "/recal/schedule/E5ws"));
        try {
            post("/zone/countData", RANGE.replace("\"E5\"", "\"E5ws\""));
            // The first message is expected before any step is done, with step count 0 and both
            // malls still listed.
            JSONObject first = new JSONObject(messages.take());
            assertEquals(0.0, first.getDouble("stepCount"));
            assertEquals("[\"E mall one\",\"E mall two\"]", first.getJSONArray("mallNames").toString());
            JSONObject last = first;
            // Four more messages are read. The last one must report step count 1.0 and status 1,
            // with only mall two left in its list.
            for (int i = 0; i < 4; i++) {
                last = new JSONObject(messages.take());
            }
            assertEquals(1.0, last.getDouble("stepCount"));
            assertEquals(1, last.getInt("status"));
            assertEquals("[\"E mall two\"]", last.getJSONArray("mallNames").toString());
        } finally {
            // Closing the session in finally keeps the websocket from staying open when an
            // assertion fails.
            session.close();
        }
    }

    @Test
    void aRecalculationWithoutMallsIsRefused() {
        // The body names a date but no mallIds, and the server must answer with a 5xx status.
        assertTrue(rest.postForEntity("/mall/countData", new org.springframework.http.HttpEntity<>("{\"date\":\"2026-03-01\"}",
                jsonHeaders()), String.class).getStatusCode().is5xxServerError());
    }
}
