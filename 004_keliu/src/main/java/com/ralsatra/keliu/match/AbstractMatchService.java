/*
 * Matches a person's face features, and body features when asked, against one or more feature
 * pools through the comparison client, creating missing pools and appending people as MatchParam
 * asks. match fills in missing vectors from stored feature JSON, sends a single-pool or multi-pool
 * request, waits up to 60 seconds and parses the reply into a Result. If the reply reports a
 * missing pool, the pool is built from getPersons and the match retried at most once. Hits are
 * reduced to the best-scoring person per pool, with body hits only filling pools that had no face
 * hit. Subclasses supply pool names, the people to load and stored feature text.
 */
package com.ralsatra.keliu.match;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.model.Pool;
import com.ralsatra.keliu.model.Result;
import com.ralsatra.keliu.service.CreateFeaturePoolService;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractMatchService implements MatchService {

    private final Logger logger = LoggerFactory.getLogger(AbstractMatchService.class);

    @Autowired
    protected ObjectMapper objectMapper;

    /**
     * Not required at injection, but match and appendPerson2Pool call it directly, so a configured
     * client is a precondition for matching.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;

    @Autowired
    private CreateFeaturePoolService createFeaturePoolService;

    @Override
    public List<Person> match(final Person person, MatchParam matchParam) throws Exception {
        return match(person, matchParam, false);
    }

    private List<Person> match(final Person person, MatchParam matchParam, boolean retried) throws Exception {
        Map<String, String> poolNameMap = buildPoolName(matchParam);
        // A null or empty pool map ends the match with null rather than an empty list.
        if (poolNameMap == null || poolNameMap.size() == 0) {
            logger.error("Bug 构建匹配库不存在！");
            return null;
        } else {
            // Keys are lower-cased before they are sent and before personPoolStatus names are
            // looked up; if two keys differ only by case, e.g. "Pool" and "pool", the merge
            // function keeps the first one met.
            poolNameMap = poolNameMap.entrySet().stream().collect(Collectors.toMap(x -> (x.getKey().toLowerCase()), Map.Entry::getValue, (x, y) -> x));
        }
        // Fills missing vectors on the probe in place; the boolean result is ignored, so a person
        // with no usable feature is still sent.
        buildPerson(person);
        List<BodyFeature> originalBodyFeatures = person.getBodyFeatures();
        // Body features are withheld from the request when body matching is off. They are put back
        // before every return and before any rematch.
        if (matchParam.isMatchBody() == false) {
            person.setBodyFeatures(null);
        }
        List<String> poolNames = new ArrayList<>(poolNameMap.keySet());
        CompletableFuture<JSONObject> responseFuture;
        // One pool uses the single-pool request; two or more use the multi-pool request with the
        // whole name list.
        if (poolNames.size() == 1) {
            responseFuture = algApiClientComparison.matchPerson(2, person, poolNames.get(0), Collections.emptyList(), new HashMap<>());
        } else {
            responseFuture = algApiClientComparison.matchHistoryPerson(2, person, poolNames, new HashMap<>());
        }
        JSONObject response = responseFuture.get(60, TimeUnit.SECONDS);
        Result result = objectMapper.readValue(response.toString(), Result.class);
        if (result == null) {
            logger.info("人员匹配结束 没有结果 直接跳过");
            person.setBodyFeatures(originalBodyFeatures);
            return null;
        }
        Integer match = result.getMatch();
        Integer errCode = result.getErrCode();
        logger.info(response.toString());
        // errCode 4 with match 0 makes every mapped pool get rebuilt and the match repeat once; on
        // the retry the !retried guard stops further rebuilding.
        if (!retried && errCode != null && errCode.intValue() == 4 && match.intValue() == 0) {
            //重新注册人员特征
            poolNameMap.forEach((poolName, type) -> buildPool(poolName, type, matchParam));
            person.setBodyFeatures(originalBodyFeatures);
            return this.match(person, matchParam, true);
        }
        //特征库相关操作
        List<Pool> personPoolStatus = result.getPersonPoolStatus();
        // Each pool reported with status 1 is built using the type from the lower-cased map; the
        // retry below runs only if at least one was built and this is the first pass.
        if (personPoolStatus != null && personPoolStatus.size() > 0) {
            boolean hasNewPool = false;
            for (Pool pool : personPoolStatus) {
                int status = pool.getStatus();
                String poolName = pool.getPersonPoolId();
                if (status == 1) { //status 1:特征库不存在
                    buildPool(poolName, poolNameMap.get(poolName), matchParam);
                    hasNewPool = true;
                }
            }
            if (hasNewPool && !retried) {
                person.setBodyFeatures(originalBodyFeatures);
                return this.match(person, matchParam, true);
            }
        }
        //未匹配到库中的人员，直接添加人员到库中
        if (matchParam.isAppend() && !isMatchedPerson(result)) {
            this.appendPerson2Pool(person, poolNames);
            person.setBodyFeatures(originalBodyFeatures);
            return null;
        }
        List<Person> matchResult = analysisMatchPerson(person, poolNames, result.getMatchPersons(), result.getMatchBodies(), matchParam);
        person.setBodyFeatures(originalBodyFeatures);
        return matchResult;
    }


    /**
     * Needs non-zero success and match flags plus at least one face or body candidate; e.g.
     * success 1, match 1, no face matches but one body match gives true.
     */
    private boolean isMatchedPerson(Result result) {
        if (result.getSuccess().intValue() == 0) return false;
        if (result.getMatch().intValue() == 0) return false;
        if (result.getMatchPersons() != null && result.getMatchPersons().size() > 0) {
            return true;
        }
        if (result.getMatchBodies() != null && result.getMatchBodies().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 对比对结果进行分析，按需追加人员到特征库，并返回各库中得分最高的匹配人员
     */
    private List<Person> analysisMatchPerson(Person person, List<String> poolNames, List<Person> matchedPersons, List<Person> matchedBodies, MatchParam matchParam) {
        // No face matches returns an empty list at once, so body matches and appending are both
        // skipped in that case.
        List<Person> result = new ArrayList<>();
        if (matchedPersons == null || matchedPersons.isEmpty()) return result;
        Map<String, Person> matchedMap = new HashMap<>();
        Map<String, Person> matchedBodyMap = new HashMap<>();
        matchedPersons.forEach(matchedPerson -> {
            Integer matchedScore = matchedPerson.getScore();
            logger.info("[{}]-[{}]人脸匹配得分[{}]", person.getPersonId(), matchedPerson.getPersonId(), matchedScore);
            // The face threshold is inclusive and only the highest score per pool is kept, ties
            // keeping the first seen; with threshold 80, scores 85 and 90 in one pool keep 90, and
            // 79 is dropped.
            if (matchedScore >= matchParam.getMatchThreshold()) {
                Person p = matchedMap.get(matchedPerson.getPersonPoolId());
                if (p == null || matchedScore.intValue() > p.getScore().intValue()) {
                    matchedMap.put(matchedPerson.getPersonPoolId(), matchedPerson);
                }
            }
        });
        Float faceScore = matchParam.getFaceScore();
        // Runs per requested pool: a pool with no kept hit gets the probe as a new person, and a
        // hit at or above appendThreshold gets the probe stored under the matched id.
        if (matchParam.isAppend()) { //是否进行质优照片的自动归档
            poolNames.forEach(poolName -> {
                Person matchedPerson = matchedMap.get(poolName);
                //未命中人员直接归入到该库里
                if (matchedPerson == null) {
                    logger.info("追加新人[{}]到[{}]-图片质量分:{}", person.getPersonId(), poolName, faceScore);
                    this.appendPerson2Pool(person, poolName);
                } else {
                    if (matchedPerson.getScore() >= matchParam.getAppendThreshold()) { //自动注册阈值
                        logger.info("追加优质识别结果 {} 到 {}({}) -匹配得分:{},图片质量分:{}", person.getPersonId(), poolName, matchedPerson.getPersonId(), matchedPerson.getScore(), faceScore);
                        // The probe's id is swapped to the matched id only for the append and then
                        // restored, so the caller's Person keeps its own id.
                        String originalPersonId = person.getPersonId();
                        person.setPersonId(matchedPerson.getPersonId());
                        this.appendPerson2Pool(person, poolName);
                        person.setPersonId(originalPersonId);
                    }
                }
            });
        }
        result.addAll(matchedMap.values());
        if (matchParam.isMatchBody()) {
            if (matchedBodies == null) {
                return result;
            }
            matchedBodies.forEach(matchedBody -> {
                Integer score = matchedBody.getScore();
                logger.info("{} 人体匹配得分{}", matchedBody.getPersonId(), score);
                // Unlike the face check this is strict: with a body threshold of 70, a score of 70
                // is dropped and 71 kept.
                if (score > matchParam.getMatchBodyThreshold()) {
                    Person p = matchedBodyMap.get(matchedBody.getPersonPoolId());
                    if (p == null || score.intValue() > p.getScore().intValue()) {
                        matchedBodyMap.put(matchedBody.getPersonPoolId(), matchedBody);
                    }
                }
            });
            // A body hit is added only for a pool with no face hit, so each pool contributes at
            // most one person.
            matchedBodyMap.forEach((poolName, p) -> {
                if (matchedMap.get(poolName) == null) {
                    result.add(p);
                }
            });
        }
        return result;
    }

    //**************************特征们********************************

    /**
     * 创建特征库
     */
    protected void buildPool(String poolName, String type, MatchParam matchParam) {
        JSONObject jsonObject = createFeaturePoolService.createFeaturePool(poolName);
        if (jsonObject == null) {
            logger.warn("特征库:{}创建异常", poolName);
            return;
        } else if (jsonObject.getInt("errCode") == 20) {
            logger.warn("特征库：{}已存在，跳过创建增加人员步骤", poolName);
            return;
        }
        // Each person from the subclass is built first; those left with no usable face or body
        // vector are skipped and not counted in size.
        List<Person> persons = getPersons(matchParam.getMallId(), type, matchParam);
        int size = 0;
        for (Person person : persons) {
            if (!buildPerson(person)) continue;
            this.appendPerson2Pool(person, poolName);
            size++;
        }
        logger.info("创建人员池{} 完成，添加人数{}", poolName, size);
    }

    /**
     * Returns true when at least one face or body feature survives filtering; a list whose
     * features all fail is left as it was, and an exception is logged and returns what was found
     * so far.
     */
    private boolean buildPerson(Person person) {
        boolean result = false;
        try {
            List<FaceFeature> faceFeatures = person.getFaceFeatures();
            if (faceFeatures != null && !faceFeatures.isEmpty()) {
                List<FaceFeature> faceFeaturesNew = faceFeatures.stream().filter(this::buildFaceFeature).collect(Collectors.toList());
                if (!faceFeaturesNew.isEmpty()) {
                    result = true;
                    person.setFaceFeatures(faceFeaturesNew);
                }
            }
            List<BodyFeature> bodyFeatures = person.getBodyFeatures();
            if (bodyFeatures != null && !bodyFeatures.isEmpty()) {
                List<BodyFeature> bodyFeaturesNew = bodyFeatures.stream().filter(this::buildBodyFeature).collect(Collectors.toList());
                if (!bodyFeaturesNew.isEmpty()) {
                    result = true;
                    person.setBodyFeatures(bodyFeaturesNew);
                }
            }
        } catch (Exception e) {
            logger.error("异常！！", e);
        }
        return result;
    }

    /**
     * Resolution order is existing vector, stored feature text, then the re-extract hook; failing
     * every step drops the feature from the person.
     */
    private boolean buildFaceFeature(FaceFeature faceFeature) {
        if (faceFeature.getFeature() != null && faceFeature.getFeature().length > 0) {
            return true;
        }
        String featureStr = readFeature(faceFeature.getPicName());
        if (featureStr == null) {
            featureStr = reExtractFaceFeature(faceFeature.getPicName());
            if (featureStr == null) return false;
        }
        Double[] featureArr = buildFeature(featureStr);
        if (featureArr == null) {
            return false;
        }
        faceFeature.setFeature(featureArr);
        return true;
    }

    private boolean buildBodyFeature(BodyFeature bodyFeature) {
        if (bodyFeature.getFeature() != null && bodyFeature.getFeature().length > 0) {
            return true;
        }
        String featureStr = readFeature(bodyFeature.getPicName());
        if (featureStr == null) {
            featureStr = reExtractBodyFeature(bodyFeature.getPicName());
            if (featureStr == null) return false;
        }
        Double[] featureArr = buildFeature(featureStr);
        if (featureArr == null) {
            return false;
        }
        bodyFeature.setFeature(featureArr);
        return true;
    }

    /**
     * json特征值转换为向量
     */
    private Double[] buildFeature(String featureStr) {
        // Parse failures are swallowed and give null, so bad feature text just drops that feature.
        Feature feature = null;
        try {
            feature = objectMapper.readValue(featureStr, Feature.class);
        } catch (Exception e) {
        }
        if (feature == null) return null;
        if ("face".equals(feature.getType())) {
            // A face feature with face_type absent still passes; any value other than 1 is
            // rejected.
            Integer face_type = feature.getFace_type(); //仅对face_type为1的人脸feature做注册
            if (face_type != null && face_type != 1) {
                return null;
            }
        }
        List<Data> datas = feature.getDatas();
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        // Only the first data item typed "server" is used; with none, the empty Data has a null
        // type and null is returned.
        Optional<Data> dataResult = datas.stream().filter(item -> "server".equals(item.getType())).findFirst();
        Data data = new Data();
        if (dataResult.isPresent()) {
            data = dataResult.get();
        }

        if (data.getType() == null) {
            return null;
        } else {
            return data.getData();
        }
    }

    //***********************抽象方法**********************


    /**
     * 获取需要载入特征库的人员
     */
    protected abstract List<Person> getPersons(Long mallId, String type, MatchParam matchParam);


    /**
     * 追加人员信息到特征库
     */
    protected boolean appendPerson2Pool(Person person, List<String> poolNames) {
        // Returns true whatever each per-pool append returned.
        poolNames.forEach(poolName -> {
            appendPerson2Pool(person, poolName);
        });
        return true;
    }

    /**
     * Wraps the single person in a one-element list for the pool update and returns false only if
     * that call throws.
     */
    protected boolean appendPerson2Pool(Person person, String poolName) {
        List<Person> persons = new ArrayList<>();
        persons.add(person);
        try {
            algApiClientComparison.modifyPersonPool(poolName, 2, 2, persons, new HashMap<>());
            logger.debug("====添加人员====特征池名称:[{}]====personUnid:[{}]", poolName, person.getPersonId());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected abstract String readFeature(String picName);

    /**
     * Default hooks return null, so unless a subclass overrides them, a picture without stored
     * feature text yields no vector.
     */
    protected String reExtractFaceFeature(String file) {
        return null;
    }

    protected String reExtractBodyFeature(String file) {
        return null;
    }

    /**
     * Keys are pool names and values the type later passed to getPersons when a pool is built;
     * match lower-cases the keys.
     */
    protected abstract Map<String, String> buildPoolName(MatchParam matchParam);
}
