package stubs;

/*
 * Stand-in for the algorithm server (properties ws.url and ws.featureUrl, both ws://host:port/alg):
 * the websocket peer of websocket.AlgApiClient. Each request is a JSON text frame with "method" and
 * "rid"; the reply is one JSON frame with the same "rid".
 *   features:  getFeatureAndAttr (one base64 picture -> faceFeature/bodyFeature, age, gender),
 *              getFaceFeatureBatch (pictures -> faceFeatureArr, the last entry fused). A feature is
 *              a 128-value unit vector drawn from a generator seeded with the SHA-256 of the picture
 *              bytes, so the same picture always gives the same vector and different ones are
 *              nearly orthogonal.
 *   pools:     addPersonPool (errCode 20 when it exists), modifyPersonPool (append persons; errCode
 *              4 when the pool is missing), delPersonPool (type 1 the pool, 0 the persons),
 *              queryPersonPool (type 1 all pools: poolIds [{poolId, personCount}]). Pools live in
 *              memory.
 *   matching:  matchPerson / matchHistoryPerson: per pool the best person by cosine similarity of
 *              the face (and body) vectors, score = round(100 * cosine); missing pools are listed
 *              in personPoolStatus with status 1, and when all are missing errCode is 4.
 *   residence: getInTime (best body match of a pool: personId, inTime), getAbnormalPerson (a person
 *              of the pool who arrived on an earlier day than the given time).
 *   records:   addCaptureRecords / analyzeRecords / getVerifiedPersonDetails / deleteCaptureRecords,
 *              kept per "calId" (analyzeRecords answers it as transactionId, with verifyPersonNum);
 *              verifying (beginIndex..endIndex, both included) maps each record whose face vector
 *              matches an earlier record's (score >= 80) to that record's person.
 * By hand: java -cp <test classpath> stubs.AlgorithmServer 9500
 */

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.OnMessage;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.apache.catalina.Context;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.websocket.server.WsSci;
import org.json.JSONArray;
import org.json.JSONObject;

@ServerEndpoint("/alg")
public class AlgorithmServer {
    private static final int DIM = 128;
    /** pool id -> person id -> the person as last sent, with all its face and body vectors. */
    public static final Map<String, Map<String, JSONObject>> POOLS = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> RECORDS = new ConcurrentHashMap<>();
    private static Tomcat tomcat;

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
        System.out.println("algorithm stand-in on " + url());
    }

    /** ws:// address of the stand-in, started once on a free port. */
    public static synchronized String url() {
        if (tomcat == null) {
            try {
                start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return "ws://localhost:" + tomcat.getConnector().getLocalPort() + "/alg";
    }

    private static synchronized void start(int port) throws Exception {
        tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("alg-stand-in").toString());
        tomcat.setPort(port);
        tomcat.getConnector();
        Context context = tomcat.addContext("", null);
        context.addServletContainerInitializer(new WsSci(), Collections.singleton(AlgorithmServer.class));
        // the upgrade filter only runs on a mapped request, so "/" needs a servlet
        Tomcat.addServlet(context, "default", new DefaultServlet());
        context.addServletMappingDecoded("/", "default");
        tomcat.start();
    }

    @OnMessage(maxMessageSize = 64 * 1024 * 1024)
    public void onMessage(Session session, String message) throws IOException {
        JSONObject request = new JSONObject(message);
        JSONObject reply = answer(request).put("rid", request.optString("rid"));
        if (!reply.has("errCode")) {
            reply.put("errCode", 0);
        }
        synchronized (session) {
            session.getBasicRemote().sendText(reply.toString());
        }
    }

    static JSONObject answer(JSONObject q) {
        String pool = q.optString("personPoolId", null);
        switch (q.getString("method")) {
            case "getFeatureAndAttr": {
                JSONArray vector = vector(Base64.getDecoder().decode(q.getString("image")));
                int seed = (int) Math.abs(vector.getDouble(0) * 1000);
                return ok().put(q.optString("type", "face") + "Feature", new JSONObject().put("feature", vector))
                        .put("age", 10 + seed % 60).put("gender", seed % 2 == 0 ? "male" : "female");
            }
            case "getFaceFeatureBatch": {
                JSONArray features = new JSONArray();
                JSONArray images = q.getJSONArray("images");
                double[] sum = new double[DIM];
                for (int i = 0; i < images.length(); i++) {
                    JSONArray vector = vector(Base64.getDecoder().decode(images.getString(i)));
                    features.put(new JSONObject().put("feature", vector));
                    for (int d = 0; d < DIM; d++) {
                        sum[d] += vector.getDouble(d);
                    }
                }
                if (images.length() > 1) {
                    features.put(new JSONObject().put("feature", unit(sum)));
                }
                return ok().put("faceFeatureArr", features);
            }
            case "addPersonPool":
                if (POOLS.putIfAbsent(pool, new ConcurrentHashMap<>()) != null) {
                    return fail(20, "pool exists");
                }
                return addPersons(pool, q.optJSONArray("persons"));
            case "modifyPersonPool":
                return POOLS.containsKey(pool) ? addPersons(pool, q.optJSONArray("persons")) : fail(4, "pool missing");
            case "delPersonPool":
                if (q.getInt("type") == 1) {
                    return POOLS.remove(pool) != null ? ok() : fail(4, "pool missing");
                }
                Map<String, JSONObject> members = POOLS.get(pool);
                if (members == null) {
                    return fail(4, "pool missing");
                }
                JSONArray ids = q.optJSONArray("persons");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    Object person = ids.get(i);
                    members.remove(person instanceof JSONObject ? ((JSONObject) person).optString("personId") : String.valueOf(person));
                }
                return ok();
            case "queryPersonPool": {
                JSONArray poolIds = new JSONArray();
                POOLS.forEach((id, pooled) -> {
                    if (q.getInt("type") == 1 || id.equals(pool)) {
                        poolIds.put(new JSONObject().put("poolId", id).put("personCount", pooled.size()));
                    }
                });
                return poolIds.isEmpty() ? fail(4, "no pool") : ok().put("poolIds", poolIds);
            }
            case "matchPerson":
            case "matchHistoryPerson":
                return match(q.getJSONObject("person"), q.has("personPoolIds") ? q.getJSONArray("personPoolIds") : new JSONArray().put(pool));
            case "getInTime": {
                Map<String, JSONObject> persons = POOLS.get(pool);
                if (persons == null) {
                    return fail(4, "pool missing");
                }
                JSONObject best = best(persons, vectors(q.getJSONArray("bodyFeatures")), "bodyFeatures");
                if (best == null || best.getInt("score") < 80) {
                    return fail(1, "no arrival found");
                }
                JSONObject person = persons.get(best.getString("personId"));
                return ok().put("personId", best.getString("personId")).put("inTime", person.optString("inTime")).put("reality", 1);
            }
            case "getAbnormalPerson": {
                Map<String, JSONObject> persons = POOLS.getOrDefault(pool, Collections.emptyMap());
                String day = q.optString("time", "").length() >= 10 ? q.getString("time").substring(0, 10) : "";
                for (JSONObject person : persons.values()) {
                    String inTime = person.optString("inTime", "");
                    if (inTime.length() >= 10 && inTime.substring(0, 10).compareTo(day) < 0) {
                        return ok().put("personId", person.getString("personId")).put("outTime", q.getString("time"));
                    }
                }
                return fail(1, "no abnormal person");
            }
            case "addCaptureRecords": {
                JSONArray records = q.getJSONArray("captureRecords");
                List<JSONObject> kept = RECORDS.computeIfAbsent(q.optString("calId"), k -> Collections.synchronizedList(new ArrayList<>()));
                for (int i = 0; i < records.length(); i++) {
                    kept.add(records.getJSONObject(i));
                }
                return ok().put("addedPersonNum", records.length());
            }
            case "analyzeRecords":
                return RECORDS.containsKey(q.optString("calId")) ? ok().put("status", 1).put("count", RECORDS.get(q.optString("calId")).size())
                        .put("transactionId", q.optString("calId")).put("verifyPersonNum", RECORDS.get(q.optString("calId")).size()) : fail(4, "no records");
            case "getVerifiedPersonDetails":
                return verified(RECORDS.getOrDefault(q.optString("transactionId", q.optString("calId")), Collections.emptyList()), q.optInt("beginIndex", 0), q.optInt("endIndex", Integer.MAX_VALUE));
            case "deleteCaptureRecords":
                return RECORDS.remove(q.optString("calId")) != null ? ok() : fail(4, "no records");
            default:
                return fail(2, "unknown method " + q.getString("method"));
        }
    }

    private static JSONObject addPersons(String pool, JSONArray persons) {
        Map<String, JSONObject> members = POOLS.get(pool);
        for (int i = 0; persons != null && i < persons.length(); i++) {
            JSONObject person = persons.getJSONObject(i);
            JSONObject kept = members.computeIfAbsent(person.getString("personId"), k -> new JSONObject(person.toMap()).put("faceFeatures", new JSONArray()).put("bodyFeatures", new JSONArray()));
            for (String key : new String[]{"faceFeatures", "bodyFeatures"}) {
                JSONArray features = person.optJSONArray(key);
                for (int j = 0; features != null && j < features.length(); j++) {
                    kept.getJSONArray(key).put(features.getJSONObject(j));
                }
            }
        }
        return ok();
    }

    private static JSONObject match(JSONObject person, JSONArray pools) {
        JSONArray status = new JSONArray(), faces = new JSONArray(), bodies = new JSONArray();
        int missing = 0;
        for (int i = 0; i < pools.length(); i++) {
            String pool = pools.getString(i);
            Map<String, JSONObject> members = POOLS.get(pool);
            status.put(new JSONObject().put("personPoolId", pool).put("status", members == null ? 1 : 0));
            if (members == null) {
                missing++;
                continue;
            }
            JSONObject face = best(members, vectors(person.optJSONArray("faceFeatures")), "faceFeatures");
            if (face != null) {
                faces.put(face.put("personPoolId", pool));
            }
            JSONObject body = best(members, vectors(person.optJSONArray("bodyFeatures")), "bodyFeatures");
            if (body != null) {
                bodies.put(body.put("personPoolId", pool));
            }
        }
        JSONObject reply = missing == pools.length() ? fail(4, "pool missing") : ok();
        return reply.put("match", faces.isEmpty() && bodies.isEmpty() ? 0 : 1).put("matchPersons", faces).put("matchBodies", bodies).put("personPoolStatus", status);
    }

    /** The member with the highest positive score against the query vectors, or null. */
    private static JSONObject best(Map<String, JSONObject> members, List<double[]> query, String key) {
        JSONObject best = null;
        for (JSONObject member : members.values()) {
            int score = score(query, vectors(member.optJSONArray(key)));
            if (score > 0 && (best == null || score > best.getInt("score"))) {
                best = new JSONObject().put("personId", member.getString("personId")).put("score", score);
            }
        }
        return best;
    }

    private static JSONObject verified(List<JSONObject> records, int begin, int end) {
        JSONArray persons = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.get(i);
            String own = record.optString("personUnid", record.optString("originalPersonUnid", null));
            JSONObject person = new JSONObject().put("captureUnid", record.opt("captureUnid")).put("originalPersonUnid", own)
                    .put("originalPersonType", record.opt("personType"));
            for (int j = 0; j < i; j++) {
                JSONObject earlier = records.get(j);
                if (score(flat(record.optJSONArray("faceFeatures")), flat(earlier.optJSONArray("faceFeatures"))) >= 80) {
                    person.put("newPersonUnid", earlier.optString("personUnid", earlier.optString("originalPersonUnid", null)));
                    break;
                }
            }
            if (i >= begin && i <= end) {
                persons.put(person);
            }
        }
        return ok().put("persons", persons).put("verifyPersonNum", persons.length());
    }

    private static int score(List<double[]> a, List<double[]> b) {
        double best = 0;
        for (double[] x : a) {
            for (double[] y : b) {
                double dot = 0, nx = 0, ny = 0;
                for (int d = 0; d < Math.min(x.length, y.length); d++) {
                    dot += x[d] * y[d];
                    nx += x[d] * x[d];
                    ny += y[d] * y[d];
                }
                if (nx > 0 && ny > 0) {
                    best = Math.max(best, dot / Math.sqrt(nx * ny));
                }
            }
        }
        return (int) Math.round(best * 100);
    }

    /** A capture record's faceFeatures: one plain vector. */
    private static List<double[]> flat(JSONArray feature) {
        return vectors(feature == null ? null : new JSONArray().put(new JSONObject().put("feature", feature)));
    }

    private static List<double[]> vectors(JSONArray features) {
        List<double[]> vectors = new ArrayList<>();
        for (int i = 0; features != null && i < features.length(); i++) {
            JSONArray feature = features.getJSONObject(i).optJSONArray("feature");
            if (feature != null) {
                double[] v = new double[feature.length()];
                for (int d = 0; d < v.length; d++) {
                    v[d] = feature.optDouble(d, 0);
                }
                vectors.add(v);
            }
        }
        return vectors;
    }

    private static JSONArray vector(byte[] picture) {
        try {
            Random random = new Random(ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(picture)).getLong());
            double[] v = new double[DIM];
            for (int d = 0; d < DIM; d++) {
                v[d] = random.nextGaussian();
            }
            return unit(v);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray unit(double[] v) {
        double norm = 0;
        for (double x : v) {
            norm += x * x;
        }
        JSONArray out = new JSONArray();
        for (double x : v) {
            out.put(x / Math.sqrt(norm));
        }
        return out;
    }

    private static JSONObject ok() {
        return new JSONObject().put("success", 1);
    }

    private static JSONObject fail(int errCode, String description) {
        return new JSONObject().put("success", 0).put("errCode", errCode).put("description", description);
    }
}
