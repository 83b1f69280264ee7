/*
 * Each call builds a request JSONObject, merges the optional options map into it at top level,
 * tags it with method and rid, and registers a future under that rid in pending before writing the
 * frame. One Session is shared by all callers: session() is synchronized to open it lazily, and
 * writes lock on the session so frames from concurrent callers are not interleaved. Futures are
 * completed only in onMessage (by rid) and onClose (all at once). json() turns arguments into
 * org.json values by way of fastjson, and required() stops a call with ParameterExceptin before
 * anything is sent.
 */
package com.ralsatra.keliu.websocket;

import com.alibaba.fastjson.JSON;
import com.ralsatra.keliu.exception.ParameterExceptin;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.FaceKey;
import com.ralsatra.keliu.model.Person;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.DeploymentException;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request/reply client of the algorithm server. Every request is one JSON text frame carrying its
 * "method" and a fresh "rid"; the server answers with a JSON frame holding the same "rid", which
 * completes the future the call returned. The connection is opened on the first call and again
 * after it closes; a close fails every request still waiting.
 */
@ClientEndpoint
public class AlgApiClient {

    private final Logger logger = LoggerFactory.getLogger(AlgApiClient.class);

    /**
     * 64 * 1024 * 1024 = 67,108,864 characters, set both as the container default and on the
     * opened session so large text replies are accepted.
     */
    private static final int MAX_MESSAGE = 64 * 1024 * 1024;

    private final String url;

    /**
     * Keyed by rid; an entry lives from just before its frame is written until its reply arrives,
     * the connection closes, or the write fails.
     */
    private final Map<String, CompletableFuture<JSONObject>> pending = new ConcurrentHashMap<>();

    /**
     * Read and replaced only inside the synchronized session(), which swaps in a new session once
     * this one is no longer open.
     */
    private Session session;

    public AlgApiClient(String url) {
        this.url = url;
    }

    public CompletableFuture<JSONObject> addPersonPool(String personPoolId, int type, List<?> persons, Map options) throws IOException, DeploymentException, ParameterExceptin {
        // persons goes through json(), so an empty list is sent as [] and a null list as JSON
        // null; a null personPoolId throws before any connection is made.
        return send("addPersonPool", new JSONObject().put("personPoolId", required(personPoolId)).put("type", type).put("persons", json(persons)), options);
    }

    public CompletableFuture<JSONObject> modifyPersonPool(String personPoolId, int type, int operation, List<?> persons, Map options) throws IOException, DeploymentException, ParameterExceptin {
        return send("modifyPersonPool", new JSONObject().put("personPoolId", required(personPoolId)).put("type", type).put("operation", operation).put("persons", json(persons)), options);
    }

    /**
     * type 1 deletes the whole pool, 0 deletes the given persons from it.
     */
    public CompletableFuture<JSONObject> delPersonPool(int type, String personPoolId, List<?> persons, Map options) throws IOException, DeploymentException, ParameterExceptin {
        return send("delPersonPool", new JSONObject().put("type", type).put("personPoolId", required(personPoolId)).put("persons", json(persons)), options);
    }

    public CompletableFuture<JSONObject> queryPersonPool(int type, String personPoolId, Map options) throws IOException, DeploymentException, ParameterExceptin {
        // No required() here: org.json's put with a null value removes the key, so a null
        // personPoolId leaves the field out of the request.
        return send("queryPersonPool", new JSONObject().put("type", type).put("personPoolId", personPoolId), options);
    }

    public CompletableFuture<JSONObject> matchPerson(int type, Person person, String personPoolId, List<?> personIds, Map options) throws IOException, DeploymentException, ParameterExceptin {
        // person is required and written by fastjson; personIds may be null and is then sent as
        // JSON null.
        return send("matchPerson", new JSONObject().put("type", type).put("person", json(required(person))).put("personPoolId", required(personPoolId)).put("personIds", json(personIds)), options);
    }

    public CompletableFuture<JSONObject> matchHistoryPerson(int type, Person person, List<String> personPoolIds, Map options) throws IOException, DeploymentException, ParameterExceptin {
        return send("matchHistoryPerson", new JSONObject().put("type", type).put("person", json(required(person))).put("personPoolIds", json(required(personPoolIds))), options);
    }

    /**
     * Feature (and age and gender) of one base64 picture; type is "face" or "body".
     */
    public CompletableFuture<JSONObject> getFeatureAndAttr(String image, String type, String imageType, List<FaceKey> keyPoint, Map options) throws IOException, DeploymentException, ParameterExceptin {
        // type and imageType are not checked; a null one is left out of the request by org.json's
        // put.
        return send("getFeatureAndAttr", new JSONObject().put("image", required(image)).put("type", type).put("imageType", imageType).put("keyPoint", json(keyPoint)), options);
    }

    /**
     * Face features of several base64 pictures of one person; the last entry of the reply is the
     * fused feature.
     */
    public CompletableFuture<JSONObject> getFaceFeatureBatch(List<String> images, String imageType, List<List<FaceKey>> keyPoints, List<?> options) throws IOException, DeploymentException, ParameterExceptin {
        // Passes null as the options map, so nothing is merged at top level; the options list
        // travels instead as a JSON array under the "options" key.
        return send("getFaceFeatureBatch", new JSONObject().put("images", json(required(images))).put("imageType", imageType).put("keyPoints", json(keyPoints)).put("options", json(options)), null);
    }

    public CompletableFuture<JSONObject> getInTime(List<BodyFeature> bodyFeatures, String time, String personPoolId, List<?> personIds, Map options) throws IOException, DeploymentException, ParameterExceptin {
        return send("getInTime", new JSONObject().put("bodyFeatures", json(required(bodyFeatures))).put("time", time).put("personPoolId", required(personPoolId)).put("personIds", json(personIds)), options);
    }

    public CompletableFuture<JSONObject> getAbnormalPerson(String time, String personPoolId, List<?> personIds, Map options) throws IOException, DeploymentException, ParameterExceptin {
        return send("getAbnormalPerson", new JSONObject().put("time", time).put("personPoolId", required(personPoolId)).put("personIds", json(personIds)), options);
    }

    public CompletableFuture<JSONObject> addCaptureRecords(List<?> captureRecords, Map options) throws IOException, DeploymentException, ParameterExceptin {
        return send("addCaptureRecords", new JSONObject().put("captureRecords", json(required(captureRecords))), options);
    }

    public CompletableFuture<JSONObject> analyzeRecords(Map options) throws IOException, DeploymentException, ParameterExceptin {
        // Carries no fields of its own, so the request holds only what options adds, plus method
        // and rid.
        return send("analyzeRecords", new JSONObject(), options);
    }

    public CompletableFuture<JSONObject> getVerifiedPersonDetails(Map options) throws IOException, DeploymentException, ParameterExceptin {
        return send("getVerifiedPersonDetails", new JSONObject(), options);
    }

    public CompletableFuture<JSONObject> deleteCaptureRecords(Map options) throws IOException, DeploymentException, ParameterExceptin {
        return send("deleteCaptureRecords", new JSONObject(), options);
    }

    @OnMessage
    public void onMessage(String message) {
        // A frame that is not a JSON object makes this constructor throw before any future is
        // touched.
        JSONObject reply = new JSONObject(message);
        // remove rather than get, so each future completes at most once; a second reply with the
        // same rid, or a reply with no rid, matches no entry and is only logged.
        CompletableFuture<JSONObject> future = pending.remove(reply.optString("rid"));
        if (future == null) {
            logger.warn("算法服务返回未知请求:{}", reply.optString("rid"));
        } else {
            future.complete(reply);
        }
    }

    @OnClose
    public void onClose(Session closed, CloseReason reason) {
        logger.warn("算法服务连接关闭:{}", reason);
        // Fails every waiting caller with an IOException that names the close reason; the next
        // send() then opens a new session through session().
        pending.values().forEach(future -> future.completeExceptionally(new IOException("connection closed: " + reason)));
        pending.clear();
    }

    private CompletableFuture<JSONObject> send(String method, JSONObject request, Map options) throws IOException, DeploymentException {
        // Option values go through json() and are put at the top level, so an option with the same
        // name as a request field overwrites it; method and rid are put afterwards and always win.
        if (options != null) {
            options.forEach((key, value) -> request.put(String.valueOf(key), json(value)));
        }
        String rid = UUID.randomUUID().toString();
        request.put("method", method).put("rid", rid);
        CompletableFuture<JSONObject> future = new CompletableFuture<>();
        // Registered before the write so that a reply arriving before send() returns still finds
        // its future.
        pending.put(rid, future);
        try {
            Session current = session();
            // A basic remote endpoint does not allow concurrent sends; locking on the shared
            // session object lets only one writer at a time use it.
            synchronized (current) {
                current.getBasicRemote().sendText(request.toString());
            }
        } catch (IOException | DeploymentException e) {
            // On a failed connect or write the entry is dropped, so pending keeps no future that
            // no reply can ever reach, and the caller gets the exception instead of a future.
            pending.remove(rid);
            throw e;
        }
        return future;
    }

    private synchronized Session session() throws IOException, DeploymentException {
        if (session == null || !session.isOpen()) {
            WebSocketContainer container = ContainerProvider.getWebSocketContainer();
            container.setDefaultMaxTextMessageBufferSize(MAX_MESSAGE);
            // connectToServer registers this instance as the endpoint, so replies on the new
            // session arrive at this object's onMessage and onClose.
            session = container.connectToServer(this, URI.create(url));
            session.setMaxTextMessageBufferSize(MAX_MESSAGE);
        }
        return session;
    }

    /**
     * Models go out as fastjson writes them (their @JSONField formats apply).
     */
    private static Object json(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        // org.json accepts these types as values directly, so they pass through unchanged.
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof JSONObject) {
            return value;
        }
        // Anything else, such as lists, maps and model objects, is written by fastjson and parsed
        // back. Example: a List of two Strings becomes a JSONArray of two strings, and a bean
        // becomes a JSONObject.
        return new JSONTokener(JSON.toJSONString(value)).nextValue();
    }

    private static <T> T required(T value) throws ParameterExceptin {
        if (value == null) {
            // The same message is used for every missing argument, so the exception does not say
            // which one was null.
            throw new ParameterExceptin("参数缺失");
        }
        return value;
    }
}
