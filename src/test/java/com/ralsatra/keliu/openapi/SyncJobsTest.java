/*
 * Checks that the upload jobs carry local tbl_* rows into the open API's tables, and that a
 * refused login leaves the shared token alone. Before each test, asF6user() signs in through
 * OpenApiTest, switches the shared User bean to the open API test account, makes sure mall F6P1
 * exists, and clears its local and uploaded counts. back() then restores the bean's credentials.
 * The random innum written into each local row is the value the assertions look for on the
 * uploaded side, so leftovers from earlier runs cannot pass a test.
 */
package com.ralsatra.keliu.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralsatra.keliu.Application;
import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.job.DataCountSyncJob;
import com.ralsatra.keliu.job.SendDataCountSyncJob;
import com.ralsatra.keliu.model.User;

import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The upload jobs of 008: rows in the local tbl_* tables land, through this program's own open API
 * (address), in the open API's tables. The jobs sign in as F6user for the test.
 */
class SyncJobsTest extends ContextTest {

    @Autowired
    Application application;
    @Autowired
    SendDataCountSyncJob sendDataCountSyncJob;
    /**
     * The jobs use this same bean, so they see the changes made in asF6user(), and back() must
     * undo those changes.
     */
    @Autowired
    User user;
    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbc;

    String username;
    String password;
    /**
     * A new number from 1 to 99999 is drawn for each test instance, so a stale uploaded row passes
     * only if it holds the same number by chance.
     */
    final int innum = ThreadLocalRandom.current().nextInt(1, 100000);

    @BeforeEach
    void asF6user() {
        OpenApiTest.signIn(jdbc, rest);
        // The bean's own credentials are kept so that back() can put them back for the other tests
        // in the context.
        username = user.getUsername();
        password = user.getPassword();
        user.setUsername(OpenApiTest.USER);
        user.setPassword(OpenApiTest.PASSWORD);
        // INSERT ... WHERE NOT EXISTS adds the mall only once, so repeated runs do not create
        // duplicate F6P1 rows.
        jdbc.update("INSERT INTO b_mall (unid, name, account_id) SELECT 'F6P1', 'F6 one', 6000 WHERE NOT EXISTS (SELECT 1 FROM b_mall WHERE unid='F6P1')");
        for (String table : new String[] {"tbl_account_day", "tbl_account_hour"}) {
            jdbc.update("DELETE FROM " + table + " WHERE orgid='F6P1'");
        }
        for (String table : new String[] {"d_mall_day_count_data", "d_mall_hour_count_data"}) {
            // Only uploaded rows from the test day onward are removed. The subselect finds the
            // mall id from its unid, because the insert above gives no id.
            jdbc.update("DELETE FROM " + table + " WHERE mall_id=(SELECT id FROM b_mall WHERE unid='F6P1') AND countdate>='2026-06-03'");
        }
    }

    @AfterEach
    void back() {
        // JUnit runs @AfterEach even when a test fails, so the credentials always come back.
        user.setUsername(username);
        user.setPassword(password);
    }

    @Test
    void countSyncUploadsNewRows() {
        jdbc.update("INSERT INTO tbl_account_day (orgid, countdate, innum, outnum) VALUES ('F6P1', '2026-06-03', ?, 1)", innum);
        // The assertion expects a one-element list, so a second uploaded row for the same day
        // fails the test as surely as a missing one.
        application.startDataJob();
        assertEquals(List.of(innum), jdbc.queryForList("SELECT d.innum FROM d_mall_day_count_data d JOIN b_mall m ON m.id=d.mall_id"
                + " WHERE m.unid='F6P1' AND d.countdate='2026-06-03'", Integer.class));
    }

    @Test
    void historyResendUploadsTheRange() throws Exception {
        Timestamp hour = Timestamp.valueOf("2026-06-04 11:00:00");
        jdbc.update("INSERT INTO tbl_account_hour (orgid, countdate, counttime, innum, outnum) VALUES ('F6P1', '2026-06-04', ?, ?, 1)", hour, innum);
        // paths the open API does not serve (gateTenMins, floorDay, ...) are refused and the resend goes on
        sendDataCountSyncJob.sendEexecute("F6P1", Timestamp.valueOf("2026-06-04 00:00:00"), Timestamp.valueOf("2026-06-04 23:00:00"));
        assertEquals(List.of(innum), jdbc.queryForList("SELECT d.innum FROM d_mall_hour_count_data d JOIN b_mall m ON m.id=d.mall_id"
                + " WHERE m.unid='F6P1' AND d.counttime=?", Integer.class, hour));
    }

    @Test
    void organisationSyncUploadsLoggedChanges() {
        String org = "F6O" + innum;
        // Every F6O org and zone is removed first, so orgs that earlier runs left with other
        // random suffixes stay out of the synced set.
        jdbc.update("DELETE FROM tbl_org_info WHERE orgid LIKE 'F6O%'");
        jdbc.update("DELETE FROM tbl_zone_info WHERE orgid LIKE 'F6O%'");
        jdbc.update("INSERT INTO tbl_org_info (orgid, orgname, status) VALUES (?, 'F6 synced', 1)", org);
        jdbc.update("INSERT INTO tbl_zone_info (orgid, zoneid, zonename, zoneattri, status) VALUES (?, ?, 'F6 synced zone', 1, 1)", org, org + "Z");
        // A status-1 row is added only when none exists, so tbl_resource_log holds at least one
        // without growing on each run.
        jdbc.update("INSERT INTO tbl_resource_log (status) SELECT 1 WHERE NOT EXISTS (SELECT 1 FROM tbl_resource_log WHERE status=1)");
        application.startJob();
        assertEquals(List.of("F6 synced"), jdbc.queryForList("SELECT name FROM b_mall WHERE unid=?", String.class, org));
        // the zones follow the floors, which the open API does not serve
        assertEquals(List.of("F6 synced zone"), jdbc.queryForList("SELECT name FROM b_zone WHERE unid=?", String.class, org + "Z"));
    }

    @Test
    void refusedLoginKeepsTheToken() throws Exception {
        // Global.atoken is static state. It is read before the failing login and compared
        // afterwards, so a refused login must neither overwrite nor clear it.
        String token = Global.atoken;
        User refused = new User();
        refused.setUsername(OpenApiTest.USER);
        refused.setPassword("wrong");
        DataCountSyncJob.login(refused);
        assertEquals(token, Global.atoken);
    }
}
