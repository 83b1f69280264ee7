/*
 * Matches persons holding one random 128-value face vector against the mall's dated customer pool
 * on AlgorithmServer. The first test shows that a miss with append on adds the person to the day's
 * pool; after that the same vector hits and a fresh random one gets an empty list. The second test
 * removes the pool and expects it to be rebuilt from the day's d_face_recognition rows and their
 * stored face features before matching.
 */
package com.ralsatra.keliu.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.service.CustomMatchService;
import com.ralsatra.keliu.storage.Storage;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Resource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import stubs.AlgorithmServer;

/**
 * Customer pool matching (004 AbstractMatchService through CustomMatchService) against the
 * algorithm stand-in.
 */
class MatchServiceTest extends ContextTest {

    @Resource
    private CustomMatchService customMatchService;
    @Resource
    private Storage featureStorage;
    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * Pool names carry the day as yyyy-MM-dd, as in keliu_custompool_, then today, then _3003.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    void missIsAppendedThenTheSameFaceHits() throws Exception {
        Double[] face = vector();
        Person first = person(face);
        // No hit with append on gives null, and the person is added to today's pool.
        assertNull(customMatchService.match(first, param(3003L, true)));

        List<Person> hits = customMatchService.match(person(face), param(3003L, false));
        assertEquals(first.getPersonId(), hits.get(0).getPersonId());
        assertTrue(AlgorithmServer.POOLS.get("keliu_custompool_" + today + "_3003").containsKey(first.getPersonId()));
        // With append off, an independent Gaussian vector is expected to stay below threshold 78
        // and gets an empty list rather than null.
        assertTrue(customMatchService.match(person(vector()), param(3003L, false)).isEmpty());
    }

    @Test
    void missingPoolIsRebuiltFromTheDaysCaptures() throws Exception {
        Double[] face = vector();
        String personUnid = "C3-" + UUID.randomUUID();
        jdbcTemplate.update("DELETE FROM d_face_recognition WHERE mall_id = 3004");
        // A customer capture (person_type 0) dated today; its face_pic names the feature file
        // stored next under the channel serial.
        jdbcTemplate.update("INSERT INTO d_face_recognition (mall_id, person_unid, person_type, direction, face_score, channel_serialnum, face_pic, countdate, counttime) VALUES (3004, ?, 0, 1, 0.9, 'C3DEV4-1', ?, now(), now())",
                personUnid, personUnid + ".jpg");
        JSONObject data = new JSONObject().put("type", "server").put("data", new JSONArray(face));
        // The feature file is JSON with type face, face_type 1 and a datas array holding one
        // server feature with the vector.
        featureStorage.setItem("C3DEV4-1/" + personUnid + ".jpg", new JSONObject().put("type", "face").put("face_type", 1).put("datas", new JSONArray().put(data)).toString());
        // Dropping today's pool makes the service rebuild it before it can match.
        AlgorithmServer.POOLS.remove("keliu_custompool_" + today + "_3004");

        // A body feature is attached so the test can check that the person still holds it after
        // the match.
        Person person = person(face).setBodyFeatures(Collections.singletonList(new BodyFeature().setFeature(vector()).setBid("b")));
        List<Person> hits = customMatchService.match(person, param(3004L, false));
        assertEquals(personUnid, hits.get(0).getPersonId());
        // body matching is off: the body features are withheld from the requests and given back after the rematch
        assertEquals(1, person.getBodyFeatures().size());
        assertTrue(AlgorithmServer.POOLS.get("keliu_custompool_" + today + "_3004").containsKey(personUnid));
    }

    private static Person person(Double[] face) {
        FaceFeature faceFeature = new FaceFeature().setFeature(face).setFid(UUID.randomUUID().toString());
        return new Person().setPersonId("C3-" + UUID.randomUUID()).setFaceFeatures(Collections.singletonList(faceFeature));
    }

    /**
     * Both thresholds are 78 and sub-pool is on; dates holds only today, which picks today's pool.
     */
    private static MatchParam param(Long mallId, boolean append) {
        MatchParam matchParam = new MatchParam();
        matchParam.setMallId(mallId);
        matchParam.setDates(Arrays.asList(new Date()));
        matchParam.setAppend(append);
        matchParam.setSubPool(true);
        matchParam.setMatchThreshold(78);
        matchParam.setAppendThreshold(78);
        return matchParam;
    }

    private static Double[] vector() {
        Random random = new Random();
        Double[] vector = new Double[128];
        for (int i = 0; i < vector.length; i++) {
            vector[i] = random.nextGaussian();
        }
        return vector;
    }
}
