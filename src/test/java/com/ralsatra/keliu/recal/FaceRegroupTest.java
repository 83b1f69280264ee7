/*
 * Drives the staff and customer regrouping endpoints against the algorithm server stub and checks
 * which person type and unid each capture ends with. Before each test, the stub's pools for mall
 * E5-m1 are emptied and the capture features are stored. fr2 and fr3 both use seed 7 and so carry
 * identical features, while fr1 uses seed 8. Where a job fills pools on its own threads, the
 * result is polled with await.
 */
package com.ralsatra.keliu.recal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.AlgorithmServer;

/**
 * Staff and customer regrouping of a day's captures through the algorithm server's pools, and the feature
 * rewrite. Captures E5-fr2 and E5-fr3 show one face; E5-fr1 shows the staff member where a test says so.
 */
class FaceRegroupTest extends RecalFixture {

    /**
     * This is the pool key the tests expect for the first day's customers of mall E5-m1.
     */
    private static final String CUSTOM_POOL = "custom_customPool_2026-03-01_E5-m1";

    @BeforeEach
    void features() {
        // Only pools ending in E5-m1 are cleared, so other pools held by the stub stay untouched.
        AlgorithmServer.POOLS.keySet().removeIf(pool -> pool.endsWith("E5-m1"));
        featureStorage.setItem("E5DEV1-01/face-0.jpg", feature(8));
        featureStorage.setItem("E5DEV1-01/face-1.jpg", feature(7));
        featureStorage.setItem("E5DEV1-03/c.jpg", feature(7));
    }

    private String person(String unid) {
        // Returns "person_type person_unid" for one capture, so "1 E5-staff1" means the capture
        // was marked as the staff member.
        return jdbcTemplate.queryForObject("SELECT person_type || ' ' || person_unid FROM d_face_recognition WHERE unid = ?", String.class, unid);
    }

    @Test
    void staffFeaturesPoolAndRegroupingMarkTheStaffCapture() throws Exception {
        simpleStringStorage.setItem("E5/staff/face1.jpg", "picture of the E staff member");
        assertEquals(1, post("/mall/staffFeature", DAY).get("success"));
        String staffFeature = simpleStringStorage.getItem("E5/staff/face1.feature");
        // The generated feature must hold a "server" entry, the same shape that feature() builds.
        assertTrue(staffFeature.contains("\"server\""));

        assertEquals(1, post("/mall/staffPool", DAY).get("success"));
        await(() -> AlgorithmServer.POOLS.getOrDefault("staff_staffPool_E5-m1", Map.of()).containsKey("E5-staff1"));

        // fr1's feature is replaced by the staff feature so that staff regrouping matches it,
        // while fr2 keeps its own.
        featureStorage.setItem("E5DEV1-01/face-0.jpg", staffFeature);
        assertEquals(1, post("/mall/staff", DAY).get("success"));
        assertEquals("1 E5-staff1", person("E5-fr1"));
        assertEquals("0 E5-p2", person("E5-fr2"));
    }

    @Test
    void customerRegroupingGivesOneFaceOneUnid() {
        assertEquals(1, post("/mall/custom", DAY).get("success"));
        // fr3 has the same feature as fr2 and so takes fr2's unid, E5-p2. fr1's different feature
        // keeps E5-p1.
        assertEquals("0 E5-p2", person("E5-fr3"));
        assertEquals("0 E5-p1", person("E5-fr1"));
    }

    @Test
    void customerPoolHoldsTheDaysCustomers() throws Exception {
        assertEquals(1, post("/mall/customPool", DAY).get("success"));
        // All three customer unids of the day must be in the pool once the job's threads have
        // finished.
        await(() -> AlgorithmServer.POOLS.getOrDefault(CUSTOM_POOL, Map.of()).keySet().equals(Set.of("E5-p1", "E5-p2", "E5-p3")));
    }

    @Test
    void dayRecalculationSeparatesStaffAndRegroupsCustomersInAnEmptyPool() {
        // feature(8) is fr1's feature, so the day recalculation can match fr1 to the staff member.
        simpleStringStorage.setItem("E5/staff/face1.feature", feature(8));
        assertEquals(1, post("/mall/faceRecognition", DAY).get("success"));
        assertEquals("1 E5-staff1", person("E5-fr1"));
        assertEquals("0 E5-p2", person("E5-fr3"));
        // After the day recalculation, the customer pool must not exist in the stub.
        assertFalse(AlgorithmServer.POOLS.containsKey(CUSTOM_POOL));
    }

    @Test
    void featureRewriteMarksTheFeaturesOfCapturesWithPictures() throws Exception {
        // Only face-1 gets a picture and face-0's picture is removed, so only the feature of the
        // capture with a picture should be rewritten with face_type 1.
        imageStorage.setItem("E5DEV1-01/face-1.jpg", new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
        imageStorage.deleteItem("E5DEV1-01/face-0.jpg");
        assertEquals(1, post("/mall/feature", DAY).get("success"));
        await(() -> featureStorage.getItem("E5DEV1-01/face-1.jpg").contains("\"face_type\":1"));
        assertFalse(featureStorage.getItem("E5DEV1-01/face-0.jpg").contains("face_type\":1"));
    }
}
