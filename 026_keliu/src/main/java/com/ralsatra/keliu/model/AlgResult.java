/*
 * Result bean whose fields are filled from outside and read back through Lombok getters and
 * setters. Boxed Integer fields stay null when unset, while the primitive count starts at 0. The
 * matchPersons, matchBodies, toDelPersons, toAddPersons and persons lists all share the Person
 * type.
 */
package com.ralsatra.keliu.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlgResult {
    private Integer success;
    private String description;
    private String rid;
    private FaceFeature faceFeature;
    private BodyFeature bodyFeature;
    private String gender;
    private Integer age;
    private Integer match;
    // 人脸识别功能结果
    private List<Person> matchPersons;
    // 人体识别功能结果
    private List<Person> matchBodies;
    // addpeoples result
    private List<Person> toDelPersons;
    private List<Person> toAddPersons;
    private List<Pool> personPoolStatus;
    private Integer errCode;

    private List<FaceFeature> faceFeatureArr;
    private List<Pool> poolIds;
    private String transactionId;
    private Integer verifyPersonNum;
    private List<Person> persons;
    private Integer ageconfidence;
    private Integer genderconfidence;

    private long count;
    private Integer status;
    private Integer receptionPersonNum;
    private Integer personBatchNum;
    private Integer personBehaviorNum;
    private Integer addedPersonNum;

    private List<BatchPerson> batches;
    private String analyzeInfo;

    /**
     * Renders the whole object as a JSON string through fastjson, so logging it shows every field
     * that has a getter.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
