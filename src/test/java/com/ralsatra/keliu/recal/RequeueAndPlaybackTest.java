/*
 * Checks the endpoints that push stored data back onto Redis lists: the day's captures, raw
 * captures, backup entries missing from the table and the lines of datalog files. It also checks
 * track grouping and the copying of stored pictures and features to the download folder. Each test
 * reads back only its own items with takeFromList and mine, which also removes them, so test
 * entries do not stay on the lists. The datalog and download folders come from the vion.*
 * properties.
 */
package com.ralsatra.keliu.recal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.content.MultiPCountRecordContent;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

/**
 * Captures, raw captures, backup lists and datalog files put back on the Redis lists; track grouping and the
 * storage download.
 */
class RequeueAndPlaybackTest extends RecalFixture {

    @Value("${vion.datalog.path}")
    private String datalogs;
    @Value("${vion.download.path}")
    private String download;

    /**
     * Matches only capture items whose person id starts with "E5-", so entries that other tests or
     * the application put on the same list are left alone.
     */
    private static boolean mine(Object item) {
        return item instanceof FaceDataContent && String.valueOf(((FaceDataContent) item).getPersonId()).startsWith("E5-");
    }

    @Test
    void capturesOfTheDayArePushedToFaceData() {
        // fr2's body picture is removed so the test can check how a capture without one is pushed.
        jdbcTemplate.update("UPDATE d_face_recognition SET body_pic = NULL, body_pic_num = NULL WHERE unid = 'E5-fr2'");
        assertEquals(1, rest.getForObject("/frr2Redis?mallId=5001&countDate=2026-03-01", Map.class).get("success"));
        List<FaceDataContent> pushed = takeFromList("faceData", RequeueAndPlaybackTest::mine).stream().map(FaceDataContent.class::cast).toList();
        // The expected channel numbers follow the channel serials: captures on E5DEV1-01 get 0,
        // and fr3 on E5DEV1-03 gets 2. Collectors.toMap throws on a repeated person id, so each
        // capture must be pushed exactly once.
        assertEquals(Map.of("E5-p1", 0, "E5-p2", 0, "E5-p3", 2), pushed.stream().collect(Collectors.toMap(FaceDataContent::getPersonId, FaceDataContent::getChannelNo)));
        // a capture without a stored body picture is pushed without one
        assertEquals(Map.of("E5-p1", List.of("body.jpg"), "E5-p2", List.of(), "E5-p3", List.of("body.jpg")),
                pushed.stream().collect(Collectors.toMap(FaceDataContent::getPersonId, item -> List.of(item.getBodyImageName()))));
    }

    @Test
    void rawCapturesArePushedToTheRecognitionList() {
        jdbcTemplate.update("INSERT INTO d_face_recognition_raw(person_unid, device_serialnum, channel_serialnum, face_pic, body_pic, age, gender, "
                + "direction, counttime, countdate) VALUES ('E5-raw1', 'E5-DEV1', 'E5DEV1-03', 'r.jpg', NULL, 33, 1, 1, '2026-03-01 12:00', '2026-03-01')");
        assertEquals(1, post("/reCalRawFaceData", DAY).get("success"));
        List<Object> raw = takeFromList("faceRecognitionList", RequeueAndPlaybackTest::mine);
        assertEquals(1, raw.size());
        assertEquals(2, ((FaceDataContent) raw.get(0)).getChannelNo());
        // Unlike the table captures above, a raw capture without a body picture is pushed with a
        // one-element array holding null.
        assertArrayEquals(new String[]{null}, ((FaceDataContent) raw.get(0)).getBodyImageName());
    }

    @Test
    void backupEntriesMissingFromTheTableAreRequeued() throws Exception {
        FaceDataContent backup = new FaceDataContent();
        backup.setPersonId("E5-back1");
        backup.setChannelSerialnum("E5DEV1-01");
        backup.setCountDate(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2025-05-05 10:00"));
        // The backup key is deleted before and after, so the list holds just this entry and
        // nothing is left for later runs.
        redisTemplate.delete("faceData:back:20250505");
        redisTemplate.opsForList().rightPush("faceData:back:20250505", backup);
        // E5-back1 is not in d_face_recognition, so the endpoint is expected to requeue it onto
        // faceData.
        assertEquals(1, post("/faceDataList", "{\"date\":\"2025-05-05\"}").get("success"));
        redisTemplate.delete("faceData:back:20250505");
        assertEquals(1, takeFromList("faceData", RequeueAndPlaybackTest::mine).size());
    }

    @Test
    void datalogFilesArePushedLineByLineAsTheirOwnType() throws Exception {
        // Each type gets its own folder under the datalog path. The faceData file has two lines,
        // and each line should become one list item, in file order.
        write("faceData", "{\"personId\":\"E5-play1\"}\n{\"personId\":\"E5-play2\"}\n");
        write("countData", "{\"vasid\":\"E5-DEV1\",\"channelno\":\"E5DEV1-01\",\"innum\":4,\"outnum\":2}\n");
        write("heatmapData", "{\"channelno\":\"E5DEV1-01\",\"records\":[{\"x\":1,\"y\":2,\"size\":3}]}\n");
        for (String file : new String[]{"faceDataFile", "countDataFile", "heatmapDataFile"}) {
            assertEquals(1, post("/" + file, "{\"date\":\"2025-05-05\"}").get("success"), file);
        }
        assertEquals(List.of("E5-play1", "E5-play2"), takeFromList("faceData", RequeueAndPlaybackTest::mine).stream()
                .map(item -> ((FaceDataContent) item).getPersonId()).collect(Collectors.toList()));
        // Count lines must land on countData, and heatmap lines on multiPCountRecords_V2.
        List<Object> counts = takeFromList("countData", item -> item instanceof CountDataContent && "E5-DEV1".equals(((CountDataContent) item).getVasid()));
        assertEquals(4, ((CountDataContent) counts.get(0)).getInnum());
        List<Object> heat = takeFromList("multiPCountRecords_V2",
                item -> item instanceof MultiPCountRecordContent && "E5DEV1-01".equals(((MultiPCountRecordContent) item).getChannelno()));
        assertEquals(1, ((MultiPCountRecordContent) heat.get(0)).getRecords().size());
    }

    private void write(String type, String lines) throws Exception {
        Path dir = Files.createDirectories(Path.of(datalogs, type, "2025-05-05"));
        // writeString replaces any earlier file of the same name, so reruns do not append lines.
        Files.writeString(dir.resolve(type + "_E5.log"), lines);
    }

    @Test
    void trackFilesOfTheDayAreMergedPerChannel() {
        // The track file sits under the day and the channel of fr2, whose track_info names
        // t1.track.
        trackStorage.setItem("track/20260301/E5DEV1-01/t1.track", "{\"id\":\"x\",\"fileName\":\"t1\",\"track\":[{\"x\":1,\"y\":2,\"w\":3,\"h\":4,\"fx\":5,\"fy\":6}]}");
        assertEquals(1, rest.getForObject("/trackGroup?mallId=5001&countDate=2026-03-01", Map.class).get("success"));
        // The merged file keeps only x, y and h of each point and drops w, fx, fy, the id and the
        // file name.
        assertEquals("[{\"track\":[{\"x\":1,\"y\":2,\"h\":4}]}]", trackStorage.getItem("trackgroup/20260301/E5DEV1-01.track"));
    }

    @Test
    void storageDownloadCopiesPicturesAndFeatures() throws Exception {
        // d.jpg on E5DEV2-01 is fr4's picture, the only capture of mall 5002 on the second day.
        imageStorage.setItem("E5DEV2-01/d.jpg", new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
        featureStorage.setItem("E5DEV2-01/d.jpg", feature(3));
        Path picture = Path.of(download, "picture", "E5DEV2-01", "d.jpg"), copy = Path.of(download, "feature", "E5DEV2-01", "d.jpg.feature");
        // Old copies are deleted so the await below sees only files written by this run.
        Files.deleteIfExists(picture);
        Files.deleteIfExists(copy);
        assertEquals(1, rest.getForObject("/ossFileDownLoad?mallId=5002&countDate=2026-03-02", Map.class).get("success"));
        // The wait lasts until the copy's length matches the feature text. The text is plain
        // ASCII, so its character count equals the file's byte length, and a half-written file
        // does not pass.
        await(() -> Files.exists(picture) && copy.toFile().length() == feature(3).length());
        assertEquals(feature(3), Files.readString(copy));
    }
}
