/*
 * Drives face captures by hand through the face data job's composite processor and writer, then
 * checks the database rows and the Redis statistics hash they leave. The first test seeds a mall,
 * gate, channel and config parameters under id 3001 and clears earlier rows and statistics keys.
 * It stores one random picture under two capture names and expects the second capture to be
 * matched to the first one's person. The second test checks that the repeat check still finds a
 * capture once the day's Redis set has been removed.
 */
package com.ralsatra.keliu.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.batch.item.processor.FaceMessageIsRepeatProcessor;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.storage.Storage;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemStream;
import org.springframework.batch.item.ItemWriter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * faceDataProcessJob behind the licence check: two captures of the same picture through the job's
 * processors and writers end as two d_face_recognition rows of one person, counted as two visits
 * of one person in the mall's day statistics.
 */
class FaceIngestTest extends ContextTest {

    /**
     * The processor and the writer are also ItemStreams and are opened with a fresh
     * ExecutionContext before the first process call.
     */
    @Resource
    private ItemProcessor<FaceDataContent, FaceDataContent> faceDataCompositeProcessor;
    @Resource
    private ItemWriter<FaceDataContent> faceDataCompositeWriter;
    @Resource
    private Storage imageStorage;
    @Resource
    private JdbcTemplate jdbcTemplate;
    @Resource
    private RedisTemplate redisTemplate;
    @Resource
    private FaceMessageIsRepeatProcessor faceMessageIsRepeatProcessor;

    @Test
    void samePictureTwiceIsOnePersonInRowsAndStatistics() throws Exception {
        // ON CONFLICT DO NOTHING lets the seeding run again on later runs, since these
        // organisation rows are never deleted.
        jdbcTemplate.update("INSERT INTO b_mall (id, unid, name, account_id) VALUES (3001, 'C3MALL1', 'C mall', 3001) ON CONFLICT (id) DO NOTHING");
        jdbcTemplate.update("INSERT INTO b_gate (id, unid, mall_id, account_id, name, type, is_mall_gate) VALUES (3001, 'C3GATE1', 3001, 3001, 'C gate', 1, 1) ON CONFLICT (id) DO NOTHING");
        jdbcTemplate.update("INSERT INTO b_channel (id, serialnum, device_id, device_serialnum, gate_id, mall_id, account_id, type) VALUES (3001, 'C3DEV1-1', 3001, 'C3DEV1', 3001, 3001, 3001, 1) ON CONFLICT (id) DO NOTHING");
        // The config rows are deleted and inserted again, so each run sees exactly these five key
        // and value pairs.
        jdbcTemplate.update("DELETE FROM s_config_params WHERE mall_id = 3001");
        for (String[] config : new String[][]{{"customCompareConfig", "1"}, {"faceFeatureConfig", "2"}, {"clerkCompareConfig", "0"}, {"personLibCompareConfig", "0"}, {"backendAnalysisConfig", "0"}}) {
            jdbcTemplate.update("INSERT INTO s_config_params (mall_id, key, value) VALUES (3001, ?, ?)", config[0], config[1]);
        }
        jdbcTemplate.update("DELETE FROM d_face_recognition WHERE mall_id = 3001");
        // Deleting every faceSta key of mall 3001 makes the counts asserted below start from zero.
        redisTemplate.delete(redisTemplate.keys("faceSta*:3001"));

        // Random pixels give a picture unlike those of earlier runs, so only this run's two
        // captures can match each other.
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Random random = new Random();
        for (int i = 0; i < 64 * 64; i++) {
            picture.setRGB(i % 64, i / 64, random.nextInt());
        }
        long now = System.currentTimeMillis();
        FaceDataContent first = capture(picture, new Date(now - 120_000));
        FaceDataContent second = capture(picture, new Date(now - 60_000));
        ((ItemStream) faceDataCompositeProcessor).open(new ExecutionContext());
        ((ItemStream) faceDataCompositeWriter).open(new ExecutionContext());
        // Each item is written before the next is processed, so matching the second capture can
        // find the first one's stored person.
        for (FaceDataContent item : new FaceDataContent[]{first, second}) {
            FaceDataContent processed = faceDataCompositeProcessor.process(item);
            assertNotNull(processed);
            faceDataCompositeWriter.write(Collections.singletonList(processed));
        }

        String sql = "SELECT person_unid FROM d_face_recognition WHERE unid = ?";
        // The first capture's person_unid is its own unid and the second's is the first's, which
        // is how the same picture ends as one person.
        assertEquals(first.getUnid(), jdbcTemplate.queryForObject(sql, String.class, first.getUnid()));
        assertEquals(first.getUnid(), jdbcTemplate.queryForObject(sql, String.class, second.getUnid()));
        // The day key is faceSta:day:mall:, then the second capture's date as yyyyMMdd, then the
        // mall id.
        Map<String, Object> sta = redisTemplate.boundHashOps("faceSta:day:mall:" + new SimpleDateFormat("yyyyMMdd").format(new Date(now - 60_000)) + ":3001").entries();
        // personMantime counts the two visits and personCount the one person; maleDetail30 is
        // filled by the captures' gender 1 and age 30.
        assertEquals("2", String.valueOf(sta.get("personMantime")));
        assertEquals("1", String.valueOf(sta.get("personCount")));
        assertEquals("1", String.valueOf(sta.get("maleDetail30")));
    }

    @Test
    void aCaptureStoredBeforeTheDaysSetExpiredIsStillARepeat() throws Exception {
        // The row is put straight into the table and the day's faceUnid set is deleted, so
        // isRepeat can only find the unid through the database.
        Date time = new Date(System.currentTimeMillis() - 60_000);
        String unid = "C3-re-" + UUID.randomUUID();
        jdbcTemplate.update("INSERT INTO d_face_recognition (unid, mall_id, countdate, counttime) VALUES (?, 3001, ?, ?)", unid, time, time);
        redisTemplate.delete("faceUnid:" + new SimpleDateFormat("yyyyMMdd").format(time));
        FaceDataContent resent = new FaceDataContent();
        resent.setPersonId(unid);
        resent.setCountDate(time);
        assertTrue(faceMessageIsRepeatProcessor.isRepeat(resent));
    }

    /**
     * Stores the picture under channel/name, adds that path to the day's recognitionPictures set,
     * and builds a capture with one face image and no body images. A fresh UUID in personId makes
     * every call a new capture.
     */
    private FaceDataContent capture(BufferedImage picture, Date time) {
        String personId = "C3-" + UUID.randomUUID();
        String name = personId + "-face-0.jpg";
        imageStorage.setItem("C3DEV1-1/" + name, picture);
        redisTemplate.boundSetOps("recognitionPictures:" + new SimpleDateFormat("yyyyMMdd").format(time)).add("C3DEV1-1/" + name);
        FaceDataContent item = new FaceDataContent();
        item.setPersonId(personId);
        item.setVasId("C3DEV1");
        item.setChannelSerialnum("C3DEV1-1");
        item.setCountDate(time);
        item.setReceiveDate(time);
        item.setFacePic(name);
        item.setFaceImageName(new String[]{name});
        item.setBodyImageName(new String[0]);
        item.setFacePicNum(1);
        item.setDirection(1);
        item.setGender(1);
        item.setAge(30);
        return item;
    }
}
