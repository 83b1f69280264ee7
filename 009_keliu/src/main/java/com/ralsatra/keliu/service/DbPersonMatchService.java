/*
 * Supplies the person-library hooks for AbstractMatchService. getPersons loads all people of one
 * person type and collects the face and body pictures of each person into a single Person through
 * buildPerson. buildPoolName makes one pool per requested person type. readFeature reads feature
 * text from simpleStringStorage.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.dao.DbPersonDao;
import com.ralsatra.keliu.dao.DbPersonPicDao;
import com.ralsatra.keliu.match.AbstractMatchService;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.DbPerson;
import com.ralsatra.keliu.model.DbPersonPic;
import com.ralsatra.keliu.model.FaceFeature;
import com.ralsatra.keliu.model.MatchParam;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.storage.Storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DbPersonMatchService extends AbstractMatchService {

    private Logger logger = LoggerFactory.getLogger(DbPersonMatchService.class);
    @Autowired
    private DbPersonDao dbPersonDao;
    @Autowired
    private DbPersonPicDao dbPersonPicDao;
    @Autowired
    private OrgCacheService orgCacheService;

    @Value("${spring.application.name}")
    private String applicationName;

    @Autowired
    private Storage simpleStringStorage;


    @Override
    protected List<Person> getPersons(Long mallId, String type, MatchParam matchParam) {
        // mallId is only checked for null here; the query itself filters by the person type unid
        // alone.
        if (mallId == null || type == null) {
            logger.warn("参数缺失禁止查询！");
            return Collections.emptyList();
        }
        List<DbPerson> dbPeoples = this.dbPersonDao.selectByPersonTypeUnid(type);

        if (dbPeoples != null && dbPeoples.size() > 0) {

            List<Person> persons = new ArrayList<>();
            for (DbPerson dbPeople : dbPeoples) {
                Person person = new Person();
                person.setPersonId(dbPeople.getPersonUnid());

                // One picture query runs per person, so a type with N people costs N + 1 queries.
                List<DbPersonPic> dbPersonPics = this.dbPersonPicDao.selectByPersonId(dbPeople.getId());
                // The Person is added once, holding the features of all its pictures, and a person
                // with no pictures is not added at all.
                for (DbPersonPic dbPersonPic : dbPersonPics) {
                    // Stamps the owner's unid onto each picture before it is turned into a
                    // feature.
                    dbPersonPic.setPerson_unid(dbPeople.getPersonUnid());
                    buildPerson(person, dbPersonPic);
                }
                if (!dbPersonPics.isEmpty()) {
                    persons.add(person);
                }

            }
            return persons;
        } else {
            logger.info("查询不到{}类型的人员库数据", type);
            return Collections.emptyList();
        }
    }

    /**
     * Picture type 1 adds a FaceFeature and type 2 adds a BodyFeature. Any other type is
     * path-rewritten but adds nothing, so a person whose pictures are all of other types is still
     * returned, with no features. type must be non-null, because it is unboxed in the comparisons.
     */
    public void buildPerson(Person person, DbPersonPic dbPersonPic) {
        String picture = dbPersonPic.getPic();
        Short type = dbPersonPic.getType();

        // 如果用full的特征，就去找full的图片
        if (1 == type) {
            if (dbPersonPic.getFeatureType() != null && dbPersonPic.getFeatureType() == 1) {
                picture = picture.replace("face-0.jpg", "face-F.jpg");
            }
        } else if (type == 2) {
            if (dbPersonPic.getFeatureType() != null && dbPersonPic.getFeatureType() == 1) {
                picture = picture.replace("body-0.jpg", "body-F.jpg");
            }
        }

        // Every "picture" becomes "feature" and ".feature" is appended. For example, a type 1
        // picture "/picture/a/face-0.jpg" with featureType 1 becomes
        // "/feature/a/face-F.jpg.feature".
        picture = picture.replace("picture", "feature");
        picture = picture + ".feature";
        if (2 == type) {
            // Feature lists are created on first use, so repeated calls for the same Person add to
            // them.
            List<BodyFeature> bodyFeatures = person.getBodyFeatures();
            if (bodyFeatures == null) {
                bodyFeatures = new ArrayList<>();
                person.setBodyFeatures(bodyFeatures);
            }
            BodyFeature bodyFeature = new BodyFeature();
            // The id ties the feature back to its d_person_pic row; the face branch uses the same
            // form for fid.
            bodyFeature.setBid("d_person_pic-id:" + dbPersonPic.getId());
            bodyFeature.setPicName(picture);
            bodyFeatures.add(bodyFeature);
        } else if (type == 1) {
            List<FaceFeature> faceFeatures = person.getFaceFeatures();
            if (faceFeatures == null) {
                faceFeatures = new ArrayList<>();
                person.setFaceFeatures(faceFeatures);
            }
            FaceFeature faceFeature = new FaceFeature();
            faceFeature.setFid("d_person_pic-id:" + dbPersonPic.getId());
            faceFeature.setPicName(picture);
            faceFeatures.add(faceFeature);
        }
    }

    @Override
    protected Map<String, String> buildPoolName(MatchParam matchParam) {
        Map<String, String> poolNameMap = new HashMap<>();
        // personTypes must be non-null, and a repeated type yields a single map entry.
        String[] personTypes = matchParam.getPersonTypes();
        for (String personType : personTypes) {
            // For example, type "3" gives applicationName + "_personpool_3", which maps back to
            // "3".
            String poolName = applicationName + "_personpool_" + personType;
            poolNameMap.put(poolName, String.valueOf(personType));
        }
        return poolNameMap;
    }

    @Override
    protected String readFeature(String file) {
        return (String) this.simpleStringStorage.getItem(file);
    }
}
