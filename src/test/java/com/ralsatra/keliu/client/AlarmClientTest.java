/*
 * Tests the alarm and monitoring client against MonitoringPlatform, which records request bodies
 * by path. Before each test a fixed organisation is rebuilt in the tables: one account, three
 * malls (one without a unid), a zone, two gates and two devices (one with a NULL status). The
 * tests check the start-up globals and the scheduled checks' first delay, and drive the checks
 * through the /command endpoints. They call Job for the yesterday summary and the heartbeat, and
 * read and forward the organisation through its endpoints. Most tests count what was received
 * before an action and compare afterwards, so entries from earlier tests do not affect the result.
 */
package com.ralsatra.keliu.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.ManagerMonitorDao;
import com.ralsatra.keliu.runner.Job;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.config.TriggerTask;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.scheduling.support.SimpleTriggerContext;
import org.springframework.test.util.ReflectionTestUtils;
import stubs.MonitoringPlatform;

/** The alarm and monitoring client (016) against the monitoring-platform stand-in. */
class AlarmClientTest extends ContextTest {
    /**
     * Path where template notices arrive; error templates arrive at ERROR_SEND.
     */
    private static final String SEND = "/api/v1/templates/send";
    private static final String ERROR_SEND = "/api/v1/templates/error/send";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private Job job;
    @Autowired
    private ManagerMonitorDao managerMonitorDao;
    @Autowired
    private ScheduledTaskHolder scheduledTasks;

    private final TestRestTemplate rest = new TestRestTemplate();
    private final String base = "http://127.0.0.1:" + PORT;

    /**
     * Count data and child rows are deleted before the rows they reference, and parents are
     * inserted before their children, through the mall_id and account_id columns.
     */
    @BeforeEach
    void organisation() {
        jdbc.update("DELETE FROM b_device WHERE id IN (7001, 7002)");
        jdbc.update("DELETE FROM d_mall_minute_count_data WHERE mall_id = 7001");
        jdbc.update("DELETE FROM d_mall_day_count_data WHERE mall_id IN (7001, 7002)");
        jdbc.update("DELETE FROM d_gate_day_count_data WHERE gate_id IN (7001, 7002)");
        jdbc.update("DELETE FROM b_gate WHERE id IN (7001, 7002)");
        jdbc.update("DELETE FROM b_zone WHERE id = 7001");
        jdbc.update("DELETE FROM b_mall WHERE id IN (7001, 7002, 7003)");
        jdbc.update("DELETE FROM b_account WHERE id = 7001");
        jdbc.update("INSERT INTO b_account (id, unid, name) VALUES (7001, 'G7A1', 'G7 group')");
        // Mall 7003 has a NULL unid, and device 7002 a NULL status.
        jdbc.update("INSERT INTO b_mall (id, unid, name, status, account_id) VALUES (7001, 'G7M1', 'G7 mall one', 1, 7001), "
                + "(7002, 'G7M2', 'G7 mall two', 1, 7001), (7003, NULL, 'G7 mall without unid', 1, 7001)");
        jdbc.update("INSERT INTO b_zone (id, unid, name, status, mall_id) VALUES (7001, 'G7Z1', 'G7 zone', 1, 7001)");
        jdbc.update("INSERT INTO b_gate (id, unid, name, status, mall_id) VALUES (7001, 'G7G1', 'G7 east', 1, 7001), "
                + "(7002, 'G7G2', 'G7 west', 1, 7001)");
        jdbc.update("INSERT INTO b_device (id, unid, serialnum, name, status, mall_id, account_id, hardware) "
                + "VALUES (7001, 'G7DEV1', 'G7SN1', 'G7 counter', 1, 7001, 7001, 'hw1'), "
                + "(7002, 'G7DEV2', 'G7SN2', 'G7 counter without status', NULL, 7001, 7001, 'hw1')");
    }

    @Test
    void startUpFillsTheGlobals() {
        // Values set at start-up: client version, the platform's address, a 60-minute period, a
        // 2-hour delay and the client name.
        assertEquals("6.0", Global.CLIENT_VERSION);
        assertEquals(MonitoringPlatform.url(), Global.TARGET_HOST);
        assertEquals(TimeUnit.MINUTES.toMillis(60), Global.DURING);
        assertEquals(TimeUnit.HOURS.toMillis(2), Global.DELAY);
        assertEquals("keliu", Global.CLIENT_NAME);
    }

    @Test
    void basicChecksAreScheduledOnTheirSettingFromTheStart() {
        // The first TriggerTask among the scheduled tasks is taken as the basic checks.
        ScheduledTask checks = scheduledTasks.getScheduledTasks().stream().filter(task -> task.getTask().getClass() == TriggerTask.class)
                .findFirst().orElseThrow();
        // ScheduledTask keeps its future in a private field, read by reflection to get the time
        // left until its first run.
        long delay = ((ScheduledFuture<?>) ReflectionTestUtils.getField(checks, "future")).getDelay(TimeUnit.MILLISECONDS);
        long next = new CronTrigger(ABNORMAL_DATA_CRON).nextExecutionTime(new SimpleTriggerContext()).getTime();
        // The delay must equal the time to ABNORMAL_DATA_CRON's next run, within 5 s, so the
        // checks wait for the cron instead of running at start.
        assertEquals(next - System.currentTimeMillis(), delay, 5000);
    }

    @Test
    void basicChecksAlarmAndRestore() {
        // Mall 7001 has no minute row yet, so the first check sends G7M1 the expected alarm title.
        command("/command/alarm");
        assertTrue(sentTo("G7M1").contains("商场客流数据缺失报警"));

        // Device 7001's status drops to 0 and mall 7001 gets a minute row, so the next check sends
        // one title to the device and another to the mall.
        jdbc.update("UPDATE b_device SET status = 0 WHERE id = 7001");
        jdbc.update("INSERT INTO d_mall_minute_count_data (mall_id, account_id, innum, outnum, counttime, countdate) "
                + "VALUES (7001, 7001, 5, 2, now(), current_date)");
        command("/command/alarm");
        assertTrue(sentTo("G7DEV1").contains("设备下线通知"));
        assertTrue(sentTo("G7M1").contains("商场客流数据恢复提示"));
    }

    @Test
    void stoppedChecksSendNothingUntilWork() {
        command("/command/alarm");
        // After stop, a check sends nothing even though device 7001 changed status; the sent count
        // stays where it was.
        command("/command/stop");
        jdbc.update("UPDATE b_device SET status = 0 WHERE id = 7001");
        int before = MonitoringPlatform.received(SEND).size();
        command("/command/alarm");
        assertEquals(before, MonitoringPlatform.received(SEND).size());
        command("/command/work");
        jdbc.update("UPDATE b_device SET status = 1 WHERE id = 7001");
        // Counts the earlier occurrences of the title first, so exactly one new notice is measured
        // after work resumes.
        long online = sentTo("G7DEV1").stream().filter("设备上线通知"::equals).count();
        command("/command/alarm");
        assertEquals(online + 1, sentTo("G7DEV1").stream().filter("设备上线通知"::equals).count());
    }

    @Test
    void managerAlarmSendsOneTemplatePerEmptyFlaggedCount() {
        jdbc.update("INSERT INTO d_mall_minute_count_data (mall_id, account_id, innum, outnum, counttime, countdate) "
                + "VALUES (7001, 7001, 5, 2, now(), current_date)");
        // The six monitor counts, each expected to produce one error template when it is zero.
        List<IntSupplier> counts = List.of(managerMonitorDao::mallHourFaceMonitor, managerMonitorDao::gateHourFaceMonitor,
                managerMonitorDao::countDataMonitor, managerMonitorDao::faceRecognitionMonitor,
                managerMonitorDao::gateMinuteCountDataMonitor, managerMonitorDao::mallMinuteCountDataMonitor);
        // Counted before the command, so the expectation reflects the state the alarm sees.
        long empty = counts.stream().filter(c -> c.getAsInt() == 0).count();
        int before = MonitoringPlatform.received(ERROR_SEND).size();
        command("/command/manager/alarm");
        List<Object> sent = MonitoringPlatform.received(ERROR_SEND);
        assertEquals(before + empty, sent.size());
        // A minute row for mall 7001 was inserted above, so none of the new error templates may
        // carry this title.
        assertFalse(sent.subList(before, sent.size()).stream().map(AlarmClientTest::first).anyMatch("广场客流数据缺失"::equals));
    }

    @Test
    void yesterdaySummaryOneNoticePerAccountAndMall() throws Exception {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Mall day rows of 120 and 80 make the account total 200; gate rows of 30 and 12 make mall
        // one's total 42.
        jdbc.update("INSERT INTO d_mall_day_count_data (mall_id, account_id, innum, outnum, countdate) VALUES "
                + "(7001, 7001, 120, 100, ?), (7002, 7001, 80, 70, ?)", yesterday, yesterday);
        jdbc.update("INSERT INTO d_gate_day_count_data (mall_id, account_id, gate_id, innum, outnum, countdate) VALUES "
                + "(7001, 7001, 7001, 30, 20, ?), (7001, 7001, 7002, 12, 10, ?)", yesterday, yesterday);
        int before = MonitoringPlatform.received(SEND).size();
        job.yesterdayData();
        // Keeps only notices sent after before and addressed to G7A1, the account's unid.
        List<Map<String, Object>> notices = MonitoringPlatform.received(SEND).subList(before, MonitoringPlatform.received(SEND).size())
                .stream().map(t -> (Map<String, Object>) t).filter(t -> "G7A1".equals(t.get("resourceUnid"))).collect(Collectors.toList());
        // Two notices, expected in order: the account summary first, then mall one's.
        assertEquals(2, notices.size());
        assertEquals("200", value(notices.get(0), "keyword2"));
        // remark lists each mall with its count, one per line.
        assertEquals("G7 mall one:120\nG7 mall two:80", value(notices.get(0), "remark"));
        assertEquals("G7 mall one监控点客流统计", value(notices.get(1), "first"));
        assertEquals("42", value(notices.get(1), "keyword2"));
    }

    @Test
    void heartBeatRegistersOnceThenBeats() throws Exception {
        job.heartBeat();
        // Registration finishes later, so this polls up to 100 times at 100 ms until CLIENT_UNID
        // is set.
        for (int i = 0; i < 100 && Global.CLIENT_UNID == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(Global.CLIENT_UNID);
        job.heartBeat();
        // The second heartbeat did not register again: exactly one register request was recorded.
        assertEquals(1, MonitoringPlatform.received("/api/v1/monitor/register").size());
        assertTrue(MonitoringPlatform.received("/api/v1/monitor/heartbeat").stream()
                .anyMatch(b -> Global.CLIENT_UNID.equals(((Map<?, ?>) b).get("unid"))));
        // Replaces the private atoken by reflection; the next heartbeat must carry the new value.
        ReflectionTestUtils.setField(job, "atoken", "G7-rotated");
        job.heartBeat();
        assertEquals("G7-rotated", MonitoringPlatform.atoken("/api/v1/monitor/heartbeat"));
    }

    @Test
    void organisationListedAndForwarded() {
        // orgInfo lists malls with their account's unid as orgId, and accounts with a type string.
        Map<String, List<Map<String, Object>>> org = rest.getForObject(base + "/orgInfo", Map.class);
        assertTrue(org.get("mall").stream().anyMatch(m -> "G7M1".equals(m.get("unid")) && "G7A1".equals(m.get("orgId"))));
        assertTrue(org.get("account").stream().anyMatch(a -> "G7A1".equals(a.get("unid")) && "集团".equals(a.get("type"))));
        // /all must include the zone's and a gate's unid.
        String all = rest.getForObject(base + "/all", String.class);
        assertTrue(all.contains("G7Z1") && all.contains("G7G2"), all);

        List<Map<String, String>> resources = List.of(Map.of("unid", "G7M1", "name", "G7 mall one"));
        // Registering returns true and forwards the resources to the platform's /api/v1/resources.
        assertEquals(Boolean.TRUE, rest.postForObject(base + "/resources/register", resources, Boolean.class));
        assertTrue(MonitoringPlatform.received("/api/v1/resources").toString().contains("G7M1"));
        String bindUrl = rest.postForObject(base + "/resources/wechat", resources, String.class);
        // The bind address is the platform URL with the resource unids as a query parameter.
        assertEquals(MonitoringPlatform.url() + "/wechat/bind?resources=G7M1", bindUrl);
    }

    /**
     * Every command endpoint must answer 200.
     */
    private void command(String path) {
        assertEquals(HttpStatus.OK, rest.getForEntity(base + path, String.class).getStatusCode());
    }

    /** The titles of the templates the stand-in received for resourceUnid. */
    private List<String> sentTo(String resourceUnid) {
        return MonitoringPlatform.received(SEND).stream().map(t -> (Map<?, ?>) t)
                .filter(t -> resourceUnid.equals(t.get("resourceUnid"))).map(AlarmClientTest::first).collect(Collectors.toList());
    }

    private static String first(Object template) {
        return value((Map<?, ?>) template, "first");
    }

    private static String value(Map<?, ?> template, String key) {
        // A template's data maps each key to an object whose value entry holds the text.
        return (String) ((Map<?, ?>) ((Map<?, ?>) template.get("data")).get(key)).get("value");
    }
}
