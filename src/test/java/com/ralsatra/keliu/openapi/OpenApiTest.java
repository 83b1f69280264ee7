/*
 * Runs the open API over HTTP on the local PORT, using a token got by signing in F6user. Before
 * each test the user is registered with SignInServer and in s_user, plazas F6P1 and F6P2 are
 * uploaded, and a group with one sub-group is made for account 6000. F6P1 goes to the top group
 * and F6P2 to the sub-group. Each test then checks the msg_code of the replies and the rows the
 * uploads leave in the database.
 */
package com.ralsatra.keliu.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ralsatra.keliu.ContextTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

/** The open API (013) on the running program, signed in at the sign-in stand-in as user F6user (account 6000). */
class OpenApiTest extends ContextTest {

    static final String USER = "F6user";
    static final String PASSWORD = "F6pw";

    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbc;

    /**
     * Token of the current test, set before each test and sent by post and get.
     */
    String token;

    /** s_user row and sign-in account of F6user, and a token of it. */
    static String signIn(JdbcTemplate jdbc, TestRestTemplate rest) {
        stubs.SignInServer.addUser(USER, PASSWORD);
        // Inserted only when the login name is missing, so signing in before every test keeps one
        // s_user row for it.
        jdbc.update("INSERT INTO s_user (login_name, account_id) SELECT ?, 6000 WHERE NOT EXISTS (SELECT 1 FROM s_user WHERE login_name=?)", USER, USER);
        // Login expects the credentials inside a datas list, takes no token, and returns the token
        // under atoken.
        return (String) call(rest, HttpMethod.POST, "/api/v1/user/login",
                Map.of("datas", List.of(Map.of("username", USER, "password", PASSWORD))), null).get("atoken");
    }

    /**
     * Sends to localhost on PORT, adds the atoken header only when a token is given, and returns
     * the reply body as a map.
     */
    static Map<?, ?> call(TestRestTemplate rest, HttpMethod method, String path, Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.add("atoken", token);
        }
        return rest.exchange("http://localhost:" + PORT + path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    /**
     * Wraps the rows in a datas list, as the upload endpoints expect.
     */
    Map<?, ?> post(String path, Object... rows) {
        return call(rest, HttpMethod.POST, path, Map.of("datas", List.of(rows)), token);
    }

    Map<?, ?> get(String path) {
        return call(rest, HttpMethod.GET, path, null, token);
    }

    @BeforeEach
    void signIn() {
        token = signIn(jdbc, rest);
        // Both plazas go in one upload, and msg_code 200 is expected for the batch.
        assertEquals(200, post("/api/v1/base/plazaInfo", Map.of("plaza_unid", "F6P1", "plaza_name", "F6 one"),
                Map.of("plaza_unid", "F6P2", "plaza_name", "F6 two")).get("msg_code"));
        // Both group inserts are guarded: the first runs only while the account has no group, the
        // second only while it has exactly one. Running the setup again therefore leaves two
        // groups.
        jdbc.update("INSERT INTO b_group (name, account_id) SELECT 'F6 group', 6000 WHERE NOT EXISTS (SELECT 1 FROM b_group WHERE account_id=6000)");
        jdbc.update("INSERT INTO b_group (name, account_id, pid) SELECT 'F6 sub-group', 6000, min(id) FROM b_group WHERE account_id=6000 HAVING count(*)=1");
        // min(id) is the group inserted first, the top group, which gets F6P1; max(id) is the
        // sub-group, which gets F6P2.
        jdbc.update("UPDATE b_mall SET group_id=(SELECT min(id) FROM b_group WHERE account_id=6000) WHERE unid='F6P1'");
        jdbc.update("UPDATE b_mall SET group_id=(SELECT max(id) FROM b_group WHERE account_id=6000) WHERE unid='F6P2'");
    }

    @Test
    void loginGivesATokenAndRefusesAWrongPassword() {
        assertNotNull(token);
        // Here the body is not wrapped in datas and the password is wrong; the reply's msg_code is
        // 503.
        Map<?, ?> refused = call(rest, HttpMethod.POST, "/api/v1/user/login", Map.of("username", USER, "password", "wrong"), null);
        assertEquals(503, refused.get("msg_code"));
    }

    @Test
    void everyOtherCallNeedsAKnownToken() {
        // No token and an unknown token both give 501, on the base and the passenger paths alike.
        assertEquals(501, call(rest, HttpMethod.GET, "/api/v1/base/plazaInfo", null, null).get("msg_code"));
        assertEquals(501, call(rest, HttpMethod.GET, "/api/v1/base/plazaInfo", null, "F6unknown").get("msg_code"));
        assertEquals(501, call(rest, HttpMethod.GET, "/api/v1/passenger/plazaDay?plaza_unid=F6P1", null, "F6unknown").get("msg_code"));
        assertEquals(200, get("/api/v1/base/plazaInfo").get("msg_code"));
    }

    @Test
    void organisationUploadsUpdateAndReadBack() {
        // Uploading F6P1 again renames it in place, and its row count stays at 1.
        post("/api/v1/base/plazaInfo", Map.of("plaza_unid", "F6P1", "plaza_name", "F6 renamed"));
        assertEquals(1, jdbc.queryForObject("SELECT count(*) FROM b_mall WHERE unid='F6P1'", Integer.class));
        assertEquals("F6 renamed", jdbc.queryForObject("SELECT name FROM b_mall WHERE unid='F6P1'", String.class));
        Map<String, Object> zone = Map.of("plaza_unid", "F6P2", "zone_unid", "F6Z1", "zone_name", "F6 shop", "zone_type", 1);
        // One upload holds zone F6Z1 of F6P2 and zone F6Z2 of F6P1, given only by unids.
        assertEquals(200, post("/api/v1/base/zoneInfo", zone, Map.of("plaza_unid", "F6P1", "zone_unid", "F6Z2")).get("msg_code"));
        // Uploading F6Z1 again must not add a second row.
        assertEquals(200, post("/api/v1/base/zoneInfo", zone).get("msg_code"));
        assertEquals(1, jdbc.queryForObject("SELECT count(*) FROM b_zone WHERE unid='F6Z1'", Integer.class));
        // An unknown plaza unid gives 500, and the reply's datas holds the one rejected row.
        Map<?, ?> rejected = post("/api/v1/base/zoneInfo", Map.of("plaza_unid", "F6none", "zone_unid", "F6Z3"));
        assertEquals(500, rejected.get("msg_code"));
        assertEquals(1, ((List<?>) rejected.get("datas")).size());

        // The gate is inserted only if missing and belongs to F6P2 under account 6000.
        jdbc.update("INSERT INTO b_gate (unid, mall_id, account_id, name) SELECT 'F6G1', id, 6000, 'F6 gate' FROM b_mall WHERE unid='F6P2'"
                + " AND NOT EXISTS (SELECT 1 FROM b_gate WHERE unid='F6G1')");
        Map<String, Object> relation = Map.of("plaza_unid", "F6P2", "zone_unid", "F6Z1", "gate_unid", "F6G1", "direction", 0);
        assertEquals(200, post("/api/v1/base/zoneGateRelation", relation).get("msg_code"));
        // Posting the same relation twice leaves one r_zone_gate row of type 1 for the gate.
        assertEquals(200, post("/api/v1/base/zoneGateRelation", relation).get("msg_code"));
        assertEquals(1, jdbc.queryForObject("SELECT count(*) FROM r_zone_gate r JOIN b_gate g ON g.id=r.gate_id WHERE g.unid='F6G1' AND r.type=1", Integer.class));

        // Comma-separated plaza unids return zones F6Z1 and F6Z2, one per plaza.
        assertEquals(2, ((List<?>) get("/api/v1/base/zoneInfo?plaza_unid=F6P1,F6P2").get("datas")).size());
        // The F6P prefix filter ignores any other plazas in the reply.
        assertEquals(2, ((List<?>) get("/api/v1/base/plazaInfo").get("datas")).stream()
                .filter(p -> String.valueOf(((Map<?, ?>) p).get("plaza_unid")).startsWith("F6P")).count());
        assertEquals(200, get("/api/v1/base/device?plaza_unid=F6P1").get("msg_code"));
        // The two groups are the group and sub-group made in setup.
        assertEquals(2, ((List<?>) get("/api/v1/base/groupInfo").get("datas")).size());
    }

    @Test
    void countUploadsOfTwoPlazasUpdateTheirOwnRowsAndAreQueried() {
        // First upload of both plazas' counts for 2026-06-01; the second upload replaces innum
        // with 10 and 20.
        post("/api/v1/passenger/plazaDay", Map.of("plaza_unid", "F6P1", "countdate", "2026-06-01", "innum", 1, "outnum", 1),
                Map.of("plaza_unid", "F6P2", "countdate", "2026-06-01", "innum", 2, "outnum", 2));
        Map<?, ?> second = post("/api/v1/passenger/plazaDay", Map.of("plaza_unid", "F6P1", "countdate", "2026-06-01", "innum", 10, "outnum", 1),
                Map.of("plaza_unid", "F6P2", "countdate", "2026-06-01", "innum", 20, "outnum", 2));
        assertEquals(200, second.get("msg_code"));
        // Ordering by unid puts F6P1's 10 before F6P2's 20, one row each, so the second upload
        // updated rather than added.
        assertEquals(List.of(10, 20), jdbc.queryForList("SELECT d.innum FROM d_mall_day_count_data d JOIN b_mall m ON m.id=d.mall_id"
                + " WHERE m.unid IN ('F6P1','F6P2') AND d.countdate='2026-06-01' ORDER BY m.unid", Integer.class));
        Map<?, ?> days = get("/api/v1/passenger/plazaDay?plaza_unid=F6P1,F6P2&startDate=2026-06-01&endDate=2026-06-01");
        assertEquals(2, ((List<?>) days.get("datas")).size());
        // A day with no uploaded counts for F6P1 gives msg_code 506.
        assertEquals(506, get("/api/v1/passenger/plazaDay?plaza_unid=F6P1&startDate=2026-06-02&endDate=2026-06-02").get("msg_code"));
        // The top group: by plaza it gives both plazas' rows, since its sub-group's plaza is
        // included.
        Integer group = jdbc.queryForObject("SELECT min(id) FROM b_group WHERE account_id=6000", Integer.class);
        String range = "startDate=2026-06-01&endDate=2026-06-01";
        assertEquals(2, ((List<?>) get("/api/v1/passenger/plazaDayByGroupId?group_id=" + group + "&" + range).get("datas")).size());
        // the group's day sums its sub-group's plaza too, in one row
        assertEquals(List.of(30), ((List<?>) get("/api/v1/passenger/groupDay?group_id=" + group + "&" + range).get("datas")).stream()
                .map(day -> ((Map<?, ?>) day).get("innum")).toList());
        // By account, the reply holds both plazas of account 6000 for that day.
        assertEquals(2, ((List<?>) get("/api/v1/passenger/plazaDayByAccountId?" + range).get("datas")).size());

        Map<String, Object> hour = Map.of("plaza_unid", "F6P2", "zone_unid", "F6Z1", "countdate", "2026-06-01", "counttime", "2026-06-01T10:00:00", "innum", 3, "outnum", 3);
        // Makes sure zone F6Z1 exists under F6P2 before the hour upload, whatever other tests have
        // run.
        post("/api/v1/base/zoneInfo", Map.of("plaza_unid", "F6P2", "zone_unid", "F6Z1"));
        post("/api/v1/passenger/zoneHour", hour);
        // A second identical hour upload must leave one row for that zone and hour.
        assertEquals(200, post("/api/v1/passenger/zoneHour", hour).get("msg_code"));
        assertEquals(1, jdbc.queryForObject("SELECT count(*) FROM d_zone_hour_count_data d JOIN b_zone z ON z.id=d.zone_id"
                + " WHERE z.unid='F6Z1' AND d.counttime='2026-06-01 10:00:00'", Integer.class));
    }

    @Test
    void incrementQueriesCheckTheirModifyTime() {
        post("/api/v1/passenger/plazaTenMins", Map.of("plaza_unid", "F6P1", "countdate", "2026-06-01", "counttime", "2026-06-01T10:10:00", "innum", 4, "outnum", 4));
        // One hour ago is the modify_time bound, so the ten-minute row just posted is newer than
        // it.
        String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 3600_000));
        Map<?, ?> rows = get("/api/v1/passenger/increment/plazaTenMins?plaza_unid=F6P1&modify_time=" + since);
        assertEquals(200, rows.get("msg_code"));
        // counttimez is the count time with a +08:00 offset.
        assertEquals("2026-06-01T10:10:00+08:00", ((Map<?, ?>) ((List<?>) rows.get("datas")).get(0)).get("counttimez"));
        // A modify_time as far back as 2020 is refused with 509.
        assertEquals(509, get("/api/v1/passenger/increment/plazaTenMins?plaza_unid=F6P1&modify_time=2020-01-01 00:00:00").get("msg_code"));
    }

    @Test
    void faceFlowUploadInsertsThenUpdates() {
        // Clearing F6P1's day row makes the first upload an insert.
        jdbc.update("DELETE FROM d_mall_day_face_recognition_sta WHERE countdate='2026-06-01' AND mall_id=(SELECT id FROM b_mall WHERE unid='F6P1')");
        Map<String, Object> day = Map.of("plaza_unid", "F6P1", "countdate", "2026-06-01", "totalnum", 7, "male", 3, "female", 4);
        assertEquals(200, post("/api/v1/face/plazaDay", day).get("msg_code"));
        Map<String, Object> corrected = Map.of("plaza_unid", "F6P1", "countdate", "2026-06-01", "totalnum", 9, "male", 3, "female", 4, "staff", 2);
        // The second upload updates that row: totalnum 9 lands in person_count and staff 2 in
        // staff_count.
        assertEquals(200, post("/api/v1/face/plazaDay", corrected).get("msg_code"));
        assertEquals(List.of(Map.of("person_count", 9, "staff_count", 2)), jdbc.queryForList("SELECT f.person_count, f.staff_count FROM d_mall_day_face_recognition_sta f"
                + " JOIN b_mall m ON m.id=f.mall_id WHERE m.unid='F6P1' AND f.countdate='2026-06-01'"));

        jdbc.update("INSERT INTO b_gate (unid, mall_id, account_id, name) SELECT 'F6G1', id, 6000, 'F6 gate' FROM b_mall WHERE unid='F6P2'"
                + " AND NOT EXISTS (SELECT 1 FROM b_gate WHERE unid='F6G1')");
        Map<String, Object> hour = Map.of("plaza_unid", "F6P2", "gate_unid", "F6G1", "countdate", "2026-06-01", "counttime", "2026-06-01T10:00:00", "totalnum", 5);
        assertEquals(200, post("/api/v1/face/gateHour", hour).get("msg_code"));
        // Repeating the gate hour upload keeps one row for that gate and hour.
        assertEquals(200, post("/api/v1/face/gateHour", hour).get("msg_code"));
        assertEquals(1, jdbc.queryForObject("SELECT count(*) FROM d_gate_hour_face_recognition_sta f JOIN b_gate g ON g.id=f.gate_id"
                + " WHERE g.unid='F6G1' AND f.counttime='2026-06-01 10:00:00'", Integer.class));
    }
}
