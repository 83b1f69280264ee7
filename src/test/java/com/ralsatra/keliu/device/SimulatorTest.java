/*
 * Seeds one device row and two face capture rows, runs the startup Initialization, then checks
 * through DeviceDataReceiver that the device was registered and that both captures were posted as
 * passenger basic records. The rows are inserted before run() so the replay can read them. They
 * are deleted in the finally block so later tests see no leftovers, whatever the assertions do.
 */
package com.ralsatra.keliu.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.runner.Initialization;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.DeviceDataReceiver;

/** 017's replay simulator: b_device rows are registered and the day's captures posted to the receiver. */
class SimulatorTest extends ContextTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private Initialization initialization;

    @Test
    void registersDevicesAndReplaysTheDaysCaptures() throws Exception {
        jdbcTemplate.update("INSERT INTO b_device (id, serialnum, name, mall_id, channel_count, local_ip) VALUES (8001, 'H8001', 'h8', 260, 2, 'localhost')");
        // Capture H8-face-1 has face_pic_num 2, so its face picture list is expected to hold two
        // filenames, a_face-0.jpg and a_face-1.jpg. Capture H8-face-2 has a NULL body_pic, which
        // is the case the empty body_pic assertion covers.
        jdbcTemplate.update("INSERT INTO d_face_recognition (id, unid, mall_id, device_serialnum, channel_serialnum, countdate, counttime,"
                + " direction, age, gender, mood, happy_conf, face_pic, face_pic_num, body_pic, body_pic_num) VALUES (8001, 'H8-face-1', 260,"
                + " 'H8001', 'H8001-03', '2019-10-22', '2019-10-22 10:00:00', 1, 30, 1, 2, 50, 'a_face-0.jpg', 2, '', 0), (8002, 'H8-face-2', 260,"
                + " 'H8001', 'H8001-03', '2019-10-22', '2019-10-22 10:05:00', 1, 30, 1, 2, 50, 'b_face-0.jpg', 1, NULL, 0)");
        try {
            initialization.run();
            assertTrue(DeviceDataReceiver.received("/api/v1/camera/register").stream().anyMatch(d -> "H8001".equals(d.get("serialnum"))));
            // The basic records may arrive after run() returns, so the test polls with
            // DeviceControlTest.await until both are there rather than asserting at once.
            assertTrue(DeviceControlTest.await(() -> basic("H8-face-1") != null && basic("H8-face-2") != null));
            assertEquals(2, basic("H8-face-1").get("channel"));
            assertEquals(List.of(Map.of("filename", "a_face-0.jpg"), Map.of("filename", "a_face-1.jpg")), basic("H8-face-1").get("face_pic"));
            // a capture without body pictures is replayed with none
            assertEquals(List.of(), basic("H8-face-2").get("body_pic"));
        } finally {
            jdbcTemplate.update("DELETE FROM d_face_recognition WHERE id IN (8001, 8002)");
            jdbcTemplate.update("DELETE FROM b_device WHERE id = 8001");
        }
    }

    /**
     * Returns the first body posted to the passenger basic endpoint whose id matches, or null when
     * none has arrived yet; that null is what the await condition polls on.
     */
    private static Map<String, Object> basic(String id) {
        return DeviceDataReceiver.received("/api/v1/camera/passenger/basic").stream()
                .filter(b -> id.equals(b.get("id"))).findFirst().orElse(null);
    }
}
