/*
 * Converts one map-shaped row into a FaceSta hourly statistics record inside a Spring Batch step.
 * Returning null filters the row out, so a row is dropped when its write flag already equals its
 * update flag or when it has no countDate. Otherwise the count time is truncated to the start of
 * its hour, every counter is parsed leniently with 0 as the default, and age-bucket keys are
 * summed into six 100-slot arrays. The redis key and both flags are copied onto the record so
 * later steps can see which update it came from.
 */
package com.ralsatra.keliu.batch.item.processor;

import com.ralsatra.keliu.model.FaceSta;
import com.ralsatra.keliu.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.springframework.batch.item.ItemProcessor;

/**
 * The class has no fields, so each call to process builds everything it needs from its own item.
 */
public class FaceDataStaProcessor implements ItemProcessor<Map<String, Object>, FaceSta> {


    @Override
    public FaceSta process(Map<String, Object> item) throws Exception {

        //redis中更新表示
        String updateNumStr  = (String)item.get("flagUpdate");
        // flagUpdate is read as a String and parsed, while flagWrite is cast straight to Long, so
        // the two keys must be stored with those types.
        Long updateNum  = (updateNumStr == null ? null: Long.valueOf(updateNumStr));
        Long writeNum = (Long) item.get("flagWrite");

        //当写标记和更新标记相同时,则不应执行该流程
        if (writeNum != null && writeNum.equals(updateNum)) {
            return null;
        }
        //当只有更新标记,没有写标记时
        if (updateNum != null && writeNum == null) {
            // With only an update flag, the record takes it as its write flag as well, so both
            // flag fields end up holding the same number.
            writeNum = updateNum;
        }
        String redisKey = (String) item.get("redisKey");

        Date countDate = (Date) item.get("countDate");
        // Without countDate there is no date to hang the statistics on, so the row is dropped even
        // if its flags differ.
        if (countDate == null) {
            return null;
        }

        Date countTime = (Date) item.get("countTime");
        // The pattern has literal zeros for minutes and seconds, so formatting then parsing
        // truncates the time: 14:37:52 becomes 14:00:00 on the same day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        if(countTime!=null){
            String datestr = sdf.format(countTime);
            countTime = sdf.parse(datestr);
        }else{
            // With no countTime, the time is built from countDate with the clock set to "00:00:00"
            // through DateUtil.
            countTime = DateUtil.setDayHMS(countDate,"00:00:00");
        }

        // The hour comes from the truncated time, so the hour field and countTime always describe
        // the same hour.
        Integer hour = DateUtil.getHour(countTime);
        FaceSta faceSta = new FaceSta();
        faceSta.setCountDate(countDate);
        faceSta.setCountTime(countTime);

        faceSta.setHour(hour);

        Long gateId = (Long) item.get("gateId");

        faceSta.setGateId(gateId);
        Long mallId = (Long) item.get("mallId");
        faceSta.setMallId(mallId);
        Long accountId = (Long) item.get("accountId");
        faceSta.setAccountId(accountId);

        Long zoneId = (Long) item.get("zoneId");
        faceSta.setZoneId(zoneId);
        Long floorId = (Long) item.get("floorId");
        faceSta.setFloorId(floorId);

        // Each counter uses the same pattern: default 0, then parse the value's string form as a
        // base-10 long. Integer 5 or "5" gives 5, while "5.0" or "abc" throws, the empty catch
        // swallows it and 0 is kept.
        Long personMantime =  0L;
        try{
            if(item.get("personMantime")!=null){
                personMantime = Long.parseLong(String.valueOf(item.get("personMantime")));
            }
        }catch (Exception e){

        }
        faceSta.setPersonMantime(personMantime);

        Long personCount = 0L;
        try{
            if(item.get("personCount")!=null){
                personCount = Long.parseLong(String.valueOf(item.get("personCount")));
            }
        }catch (Exception e){

        }
        faceSta.setPersonCount(personCount);

        Long customMantime = 0L;
        try{
            if(item.get("customMantime")!=null){
                customMantime = Long.parseLong(String.valueOf(item.get("customMantime")));
            }
        }catch (Exception e){

        }
        faceSta.setCustomMantime(customMantime);

        Long customCount = 0L;
        try{
            if(item.get("customCount")!=null){
                customCount = Long.parseLong(String.valueOf(item.get("customCount")));
            }
        }catch (Exception e){

        }
        faceSta.setCustomCount(customCount);

        Long newCustomCount = 0L;
        try{
            if(item.get("newCustomCount")!=null){
                newCustomCount = Long.parseLong(String.valueOf(item.get("newCustomCount")));
            }
        }catch (Exception e){

        }
        faceSta.setNewCustomCount(newCustomCount);

        Long regularCustomCount = 0L;
        try{
            if(item.get("regularCustomCount")!=null){
                regularCustomCount = Long.parseLong(String.valueOf(item.get("regularCustomCount")));
            }
        }catch (Exception e){

        }
        faceSta.setRegularCustomCount(regularCustomCount);

        // The same lenient parse applies to the gender totals, so a bad value silently becomes 0
        // and never fails the row.
        Long maleMantime = 0L;
        try{
            if(item.get("maleMantime")!=null){
                maleMantime = Long.parseLong(String.valueOf(item.get("maleMantime")));
            }
        }catch (Exception e){

        }
        faceSta.setMaleMantime(maleMantime);

        Long femaleMantime = 0L;
        try{
            if(item.get("femaleMantime")!=null){
                femaleMantime = Long.parseLong(String.valueOf(item.get("femaleMantime")));
            }
        }catch (Exception e){

        }
        faceSta.setFemaleMantime(femaleMantime);

        Long maleCount = 0L;
        try{
            if(item.get("maleCount")!=null){
                maleCount = Long.parseLong(String.valueOf(item.get("maleCount")));
            }
        }catch (Exception e){

        }
        faceSta.setMaleCount(maleCount);

        Long newMaleCount = 0L;
        try{
            if(item.get("newMaleCount")!=null){
                newMaleCount = Long.parseLong(String.valueOf(item.get("newMaleCount")));
            }
        }catch (Exception e){

        }
        faceSta.setNewMaleCount(newMaleCount);

        Long regularMaleCount = 0L;
        try{
            if(item.get("regularMaleCount")!=null){
                regularMaleCount = Long.parseLong(String.valueOf(item.get("regularMaleCount")));
            }
        }catch (Exception e){

        }
        faceSta.setRegularMaleCount(regularMaleCount);

        Long femaleCount = 0L;
        try{
            if(item.get("femaleCount")!=null){
                femaleCount = Long.parseLong(String.valueOf(item.get("femaleCount")));
            }
        }catch (Exception e){

        }
        faceSta.setFemaleCount(femaleCount);

        Long newFemaleCount = 0L;
        try{
            if(item.get("newFemaleCount")!=null){
                newFemaleCount = Long.parseLong(String.valueOf(item.get("newFemaleCount")));
            }
        }catch (Exception e){

        }
        faceSta.setNewFemaleCount(newFemaleCount);

        Long regularFemaleCount = 0L;
        try{
            if(item.get("regularFemaleCount")!=null){
                regularFemaleCount = Long.parseLong(String.valueOf(item.get("regularFemaleCount")));
            }
        }catch (Exception e){

        }
        faceSta.setRegularFemaleCount(regularFemaleCount);

        // Staff counters are parsed the same way and end the run of scalar fields.
        Long staffMantime = 0L;
        try{
            if(item.get("staffMantime")!=null){
                staffMantime = Long.parseLong(String.valueOf(item.get("staffMantime")));
            }
        }catch (Exception e){

        }
        faceSta.setStaffMantime(staffMantime);

        Long staffCount = 0L;
        try{
            if(item.get("staffCount")!=null){
                staffCount = Long.parseLong(String.valueOf(item.get("staffCount")));
            }
        }catch (Exception e){

        }
        faceSta.setStaffCount(staffCount);


        // Each array starts at all zeros, with index 0 to 99 used as an age bucket. The arrays are
        // handed to the record first and filled below through these local references.
        long[] femaleDetail = new long[100];
        faceSta.setFemaleDetail(femaleDetail);
        long[] maleDetail = new long[100];
        faceSta.setMaleDetail(maleDetail);
        long[] newFemaleDetail = new long[100];
        faceSta.setNewFemaleDetail(newFemaleDetail);
        long[] newMaleDetail = new long[100];
        faceSta.setNewMaleDetail(newMaleDetail);
        long[] regularFemaleDetail = new long[100];
        faceSta.setRegularFemaleDetail(regularFemaleDetail);
        long[] regularMaleDetail = new long[100];
        faceSta.setRegularMaleDetail(regularMaleDetail);

        // Every entry in the row is scanned, including the flags and ids. Entries whose value is
        // not a plain int, such as a Date or a decimal, are skipped before any prefix check.
        for(Map.Entry<String,Object> entry : item.entrySet()){
            String key = entry.getKey();
            int value = 0;
            try{
                value = Integer.parseInt(String.valueOf(entry.getValue()));
            }catch (Exception e){
                continue;
            }
            // The six prefixes are distinct, so the else-if order does not matter: "femaleDetail3"
            // does not start with "maleDetail". Keys that match no prefix are ignored.
            if(key.startsWith("maleDetail")){

                // The rest of the key is the age. "maleDetail25" with value "3" adds 3 to
                // maleDetail[25]. A bare "maleDetail" leaves "", which fails to parse and is
                // skipped.
                String ageStr  = key.substring("maleDetail".length());
                try{
                    int age = Integer.parseInt(ageStr);
                    if(age<0||age>maleDetail.length){
                        continue;
                    }
                    // Using += means repeated buckets for the same age would add together.
                    maleDetail[age] +=value;
                }catch (Exception e){
                    continue;
                }

            }else if(key.startsWith("femaleDetail")){

                String ageStr  = key.substring("femaleDetail".length());
                try{
                    int age = Integer.parseInt(ageStr);
                    if(age<0||age>femaleDetail.length){
                        continue;
                    }
                    femaleDetail[age] +=value;
                }catch (Exception e){
                    continue;
                }
            }else if(key.startsWith("newMaleDetail")){

                String ageStr  = key.substring("newMaleDetail".length());
                try{
                    int age = Integer.parseInt(ageStr);
                    if(age<0||age>newMaleDetail.length){
                        continue;
                    }
                    // The empty catch here ends the loop body just as continue does in the two
                    // branches above.
                    newMaleDetail[age] +=value;
                }catch (Exception e){

                }
            }else if(key.startsWith("newFemaleDetail")){

                String ageStr  = key.substring("newFemaleDetail".length());
                try{
                    int age = Integer.parseInt(ageStr);
                    if(age<0||age>newFemaleDetail.length){
                        continue;
                    }
                    // New-female buckets follow the same parse, check and add steps as the male
                    // branches.
                    newFemaleDetail[age] +=value;
                }catch (Exception e){

                }
            }else if(key.startsWith("regularMaleDetail")){

                String ageStr  = key.substring("regularMaleDetail".length());
                try{
                    int age = Integer.parseInt(ageStr);
                    if(age<0||age>regularMaleDetail.length){
                        continue;
                    }
                    // Regular-male buckets follow the same steps.
                    regularMaleDetail[age] +=value;
                }catch (Exception e){

                }
            }else if(key.startsWith("regularFemaleDetail")){

                String ageStr  = key.substring("regularFemaleDetail".length());
                try{
                    int age = Integer.parseInt(ageStr);
                    if(age<0||age>regularFemaleDetail.length){
                        continue;
                    }
                    // Regular-female buckets follow the same steps and close the prefix chain.
                    regularFemaleDetail[age] +=value;
                }catch (Exception e){

                }
            }
        }

        faceSta.setRedisKey(redisKey);
        // The update flag may be null here, while the write flag holds either its own value or the
        // copied update flag.
        faceSta.setUpdateFlagNum(updateNum);
        faceSta.setWriteFlagNum(writeNum);

        // The record returned here always has countDate, a countTime truncated to the hour, and no
        // null counters.
        return faceSta;
    }
}
