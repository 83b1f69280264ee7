/*
 * Accumulates per-capture statistics into a FaceRecognitionSta aggregate and binds the base
 * class's business-hours check to FaceRecognition records. increaseValue first raises the capture
 * (man-time) counters for every record. It then uses the aggregate's personUnid set so that head
 * counts rise only on a person's first capture. Those head counts are split by staff versus
 * customer, gender, age stage and new versus regular customer.
 */
package com.ralsatra.keliu.batch.tasklet.base;

import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.FaceRecognitionSta;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FaceStaReCalTasklet extends BussinessValidTasklet<FaceRecognition> {

    private final Logger logger = LoggerFactory.getLogger(FaceStaReCalTasklet.class);

    /**
     * 统计抓拍次数信息
     */
    protected void increaseValue(FaceRecognition faceRecognition, FaceRecognitionSta faceRecognitionSta) {
        int age = -99;

        //所有抓拍次数增加1次
        faceRecognitionSta.setPersonMantime(faceRecognitionSta.getPersonMantime() + 1);


        // Person type 1 counts as staff and any other value as a customer. Only customers are
        // split by gender: 1 is male and 0 female, while null or any other value adds to neither.
        if(faceRecognition.getPersonType() == 1){
            //员工抓拍次数
            faceRecognitionSta.setStaffMantime(faceRecognitionSta.getStaffMantime() + 1);
        }else {
            //顾客抓拍次数
            faceRecognitionSta.setCustomMantime(faceRecognitionSta.getCustomMantime() + 1);

            if (faceRecognition.getGender() != null && faceRecognition.getGender() == 1) {
                faceRecognitionSta.setMaleMantime(faceRecognitionSta.getMaleMantime() + 1);
            } else if (faceRecognition.getGender() != null && faceRecognition.getGender() == 0) {
                faceRecognitionSta.setFemaleMantime(faceRecognitionSta.getFemaleMantime() + 1);
            }
        }
        //使用set来保证personUnid是唯一的，只有add操作成功才进行统计人数信息
        //如果add失败，说明该personUnid已有记录过，则跳过，避免重复统计
        if(!faceRecognitionSta.getPersonUnidSet().add(faceRecognition.getPersonUnid())){
            logger.warn("时间为{}，personUnid为{}的抓拍重复跳过", faceRecognition.getCounttime(), faceRecognition.getPersonUnid());
            return;
        }

        //所有人数增加1
        faceRecognitionSta.setPersonCount(faceRecognitionSta.getPersonCount() + 1);

        if(faceRecognition.getPersonType() == 1){
            //员工人数增加1
            faceRecognitionSta.setStaffCount(faceRecognitionSta.getStaffCount() + 1);
        }else{
            //顾客人数增加1
            faceRecognitionSta.setCustomCount(faceRecognitionSta.getCustomCount() + 1);

            if(faceRecognition.getGender() != null && faceRecognition.getGender() == 1){
                //男顾客人数增加1
                faceRecognitionSta.setMaleCount(faceRecognitionSta.getMaleCount() + 1);

                age = faceRecognition.getAge();
                //年龄段数量增加1
                faceRecognitionSta.getMaleStageArr()[age] += 1;
            }else if(faceRecognition.getGender() != null && faceRecognition.getGender() == 0){
                //女顾客人数增加1
                faceRecognitionSta.setFemaleCount(faceRecognitionSta.getFemaleCount() + 1);

                age = faceRecognition.getAge();
                //年龄段数量增加1
                faceRecognitionSta.getFemaleStageArr()[age] += 1;
            }

            //判断老顾客还是新顾客
            if(faceRecognition.getHistoryArrivalCount() != null && faceRecognition.getHistoryArrivalCount() > 0){
                //老顾客
                logger.warn("时间为{}，personUnid为{}为老顾客", faceRecognition.getCounttime(), faceRecognition.getPersonUnid());

                //老顾客+1
                faceRecognitionSta.setFegularCustomCount(faceRecognitionSta.getFegularCustomCount() + 1);

                if(faceRecognition.getGender() != null && faceRecognition.getGender() == 1){
                    //老男顾客+1
                    faceRecognitionSta.setFegularMaleCount(faceRecognitionSta.getFegularMaleCount() + 1);

                    age = faceRecognition.getAge();
                    //年龄段数量增加1
                    faceRecognitionSta.getFegularMaleStageArr()[age] += 1;
                }else if(faceRecognition.getGender() != null && faceRecognition.getGender() == 0){
                    //老女顾客+1
                    faceRecognitionSta.setFegularFemaleCount(faceRecognitionSta.getFegularFemaleCount() + 1);

                    age = faceRecognition.getAge();
                    //年龄段数量增加1
                    faceRecognitionSta.getFegularFemaleStageArr()[age] += 1;
                }
            }else{
                //新顾客+1
                faceRecognitionSta.setNewCustomCount(faceRecognitionSta.getNewCustomCount() + 1);

                if(faceRecognition.getGender() != null && faceRecognition.getGender() == 1){
                    //新男顾客+1
                    faceRecognitionSta.setNewMaleCount(faceRecognitionSta.getNewMaleCount() + 1);

                    age = faceRecognition.getAge();
                    //年龄段数量增加1
                    faceRecognitionSta.getNewMaleStageArr()[age] += 1;
                }else if(faceRecognition.getGender() != null && faceRecognition.getGender() == 0){
                    //新女顾客+1
                    faceRecognitionSta.setNewFemaleCount(faceRecognitionSta.getNewFemaleCount() + 1);

                    age = faceRecognition.getAge();
                    //年龄段数量增加1
                    faceRecognitionSta.getNewFemaleStageArr()[age] += 1;
                }
            }
        }
    }

    @Override
    protected Date getCounttime(FaceRecognition faceRecognition) {
        return faceRecognition.getCounttime();
    }

    @Override
    protected Long getMallId(FaceRecognition faceRecognition) {
        return faceRecognition.getMallId();
    }
}
