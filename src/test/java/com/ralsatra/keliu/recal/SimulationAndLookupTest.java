/*
 * Tests the recalculation service's simulation, preview and look-up endpoints against the
 * fixture's data for account, mall and gate 5001. The helper post, the rest client and
 * jdbcTemplate come from RecalFixture, so each test calls an endpoint and then checks the tables
 * directly. Every simulation body copies from the whole day 2026-03-01 on channel E5DEV1-01, and
 * each test that writes uses its own target day.
 */
package com.ralsatra.keliu.recal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Data simulation and preview from a source day onto a target day, and the look-ups. */
class SimulationAndLookupTest extends RecalFixture {

    /**
     * Builds the request from whole-day windows: the source day is 2026-03-01 and the target day
     * is the one given. The extra text is spliced in unquoted after a comma, so it must be one or
     * more complete JSON members such as "\"count\":3"; an empty extra would leave a trailing
     * comma.
     */
    private static String body(String target, String extra) {
        return "{\"sourceStartDate\":\"2026-03-01T00:00:00\",\"sourceEndDate\":\"2026-03-01T23:59:59\",\"targetStartDate\":\"" + target
                + "T00:00:00\",\"targetEndDate\":\"" + target + "T23:59:59\",\"channelSerialnum\":\"E5DEV1-01\",\"scheduleType\":\"E5\",\"mark\":1," + extra + "}";
    }

    @Test
    void countSimulationCopiesScaledRowsAndRecalculatesTheirLevels() {
        // the channel's gate is a mall gate on floor 5001: gate, mall and floor recalculations follow the copy
        assertEquals(4, post("/simulation/countData", body("2026-03-03", "\"minFactor\":2,\"maxFactor\":2")).get("success"));
        // With minFactor and maxFactor both 2 the scaling is exact, so 6/2 and 8/4 are the
        // source's 3/1 and 4/2 doubled.
        assertEquals(List.of("6/2", "8/4"), jdbcTemplate.queryForList("SELECT innum || '/' || outnum FROM d_count_data "
                + "WHERE channel_serialnum = 'E5DEV1-01' AND countdate = '2026-03-03' ORDER BY counttime", String.class));
        // The mall's day row is the sum of the two copied rows: 6+8 = 14 in and 2+4 = 6 out.
        assertEquals("14/6", jdbcTemplate.queryForObject("SELECT innum || '/' || outnum FROM d_mall_day_count_data "
                + "WHERE mall_id = 5001 AND countdate = '2026-03-03'", String.class));
    }

    @Test
    void faceSimulationAddsCapturesOfTheSourcePersonsToTheTargetDay() {
        // Clears one source capture's body picture so the copy of that capture can be checked for
        // having none.
        jdbcTemplate.update("UPDATE d_face_recognition SET body_pic = NULL WHERE unid = 'E5-fr2'");
        assertEquals(7, post("/simulation/faceRecognition", body("2026-03-04", "\"count\":3")).get("success"));
        // a copy keeps its source's pictures, and has none where the source has none
        assertEquals(List.of("E5-p1 body.jpg", "E5-p2 -"), jdbcTemplate.queryForList("SELECT DISTINCT person_unid || ' ' || coalesce(body_pic, '-') "
                + "FROM d_face_recognition WHERE mall_id = 5001 AND countdate = '2026-03-04' ORDER BY 1", String.class));
        // Three copies are asked for but only E5-p1 and E5-p2 are in the source, so a person
        // repeats; the copies must all come from those two persons.
        List<String> persons = jdbcTemplate.queryForList("SELECT person_unid FROM d_face_recognition WHERE mall_id = 5001 AND countdate = '2026-03-04'", String.class);
        assertEquals(3, persons.size());
        assertTrue(List.of("E5-p1", "E5-p2").containsAll(persons));
        // Three captures from two distinct persons give 3, so person_mantime counts captures here.
        assertEquals(3, jdbcTemplate.queryForObject("SELECT person_mantime FROM d_mall_day_face_recognition_sta WHERE mall_id = 5001 AND countdate = '2026-03-04'", Integer.class));
    }

    @Test
    void faceSimulationFromAMonthsLastDayLandsOnTheTargetDay() {
        jdbcTemplate.update("INSERT INTO d_face_recognition(unid, gate_id, mall_id, account_id, channel_serialnum, person_unid, person_type, direction, counttime, countdate) "
                + "VALUES ('E5-fr9', 5001, 5001, 5001, 'E5DEV1-01', 'E5-p9', 0, 1, '2026-01-31 10:05', '2026-01-31')");
        // replace changes both source dates, so the source window becomes all of 2026-01-31, whose
        // only E5DEV1-01 capture is E5-fr9.
        String body = body("2026-02-10", "\"count\":1").replace("2026-03-01T", "2026-01-31T");
        // The preemptive timeout aborts the call after 60 seconds instead of waiting for it to
        // return.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> post("/simulation/faceRecognition", body));
        // The copy must keep its time of day within ten minutes of the source's 10:05.
        assertEquals(List.of("E5-p9"), jdbcTemplate.queryForList("SELECT person_unid FROM d_face_recognition WHERE mall_id = 5001 AND countdate = '2026-02-10' "
                + "AND counttime BETWEEN '2026-02-10 09:55' AND '2026-02-10 10:15'", String.class));
    }

    @Test
    void previewScalesTheSourceRowsWithoutWriting() {
        Map<String, Object> preview = post("/preview/countData", body("2026-03-06", "\"minFactor\":1.5,\"maxFactor\":1.5"));
        // A factor of 1.5 turns the source's 3 and 4 into 4.5 and 6, and 4.5 comes back as 4.
        assertEquals(List.of(4, 6), ((List<?>) preview.get("data")).stream().map(row -> ((Map<?, ?>) row).get("innum")).toList());
        // No row on the target day shows that the preview did not write.
        assertEquals(0, rows("SELECT * FROM d_count_data WHERE channel_serialnum = 'E5DEV1-01' AND countdate = '2026-03-06'").size());
    }

    @Test
    void lookUpsListTheOrganisationAndCountCaptures() {
        assertTrue(rest.getForObject("/accounts", List.class).contains(Map.of("id", 5001, "name", "E account")));
        // the look-up's SQL has no order: compare the names sorted
        assertEquals(List.of("E mall one", "E mall two"), ((List<?>) rest.getForObject("/malls?accountIds=5001", List.class)).stream()
                .map(mall -> (String) ((Map<?, ?>) mall).get("name")).sorted().toList());
        // The gates are read as raw JSON text and searched for the quoted name.
        assertTrue(rest.getForObject("/gates", String.class).contains("\"E gate 3\""));
        assertEquals(List.of("E5DEV1-01"), rest.getForObject("/channels?gateId=5001", List.class));
        assertTrue(((List<?>) rest.getForObject("/channels", List.class)).containsAll(List.of("E5DEV1-01", "E5DEV1-03", "E5DEV2-01")));
        // Date and time are joined with no separator in these query parameters.
        assertEquals(2, rest.getForObject("/faceRecognitions/count?startTime=2026-03-0100:00:00&endTime=2026-03-0123:59:59&channelSerialnum=E5DEV1-01", Integer.class));
        assertTrue(rest.getForEntity("/test", String.class).getStatusCode().is2xxSuccessful());
    }
}
