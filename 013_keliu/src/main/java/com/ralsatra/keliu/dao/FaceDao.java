/*
 * Reads face-recognition pass records and per-day and per-hour visitor statistics for malls and
 * gates through the injected JdbcTemplate. Each method splits comma-separated unids and builds an
 * IN list with one placeholder per unid. It then walks the lookup chain: plaza unids to mall ids
 * in b_mall, then to device serials in b_device, or gate unids to gate ids and then to device
 * serials in b_channel. The statistic or record rows are then fetched and filled with plaza_unid,
 * gate_unid or external_id from maps built along the way. The increment methods keep rows whose
 * modify_time is after the caller's value and whose countdate is no earlier than yesterday's
 * midnight. They return null when nothing matches, while the two face-info methods return an empty
 * list when no mall matches.
 */
package com.ralsatra.keliu.dao;

import com.ralsatra.keliu.model.Device;
import com.ralsatra.keliu.model.FaceInfo;
import com.ralsatra.keliu.model.GateFaceData;
import com.ralsatra.keliu.model.GateOpenApi;
import com.ralsatra.keliu.model.MallFaceData;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.PlazaOpenApi;
import com.ralsatra.keliu.util.DateUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * Spring repository holding no state besides the template and constant SQL prefixes, so its
 * methods may be called in any order and each call builds its SQL text afresh.
 */
@Repository
public class FaceDao {
    /**
     * Injected by Spring. Every query in the class goes through it, and the class does no other
     * database access.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;
    /**
     * 商场每天客流:plaza_unid,countdate,totalnum,customer,
     * new_customer,regular_customer,male,female,new_male,
     * new_female,regular_male,regular_female,male_mantime,
     * female_mantime,male_stage,female_stage,new_male_stage,
     * new_female_stage,regular_male_stage,regular_female_stage,external_id
     */
    private static final String GETFACEDATA = "select m.unid as plaza_unid ,m.external_id as external_id, mfs.countdate as countdate,mfs.person_mantime as totalnum , mfs.custom_count as customer , mfs.male_count as maleCount\n" +
            ",mfs.female_count as femalCount,  mfs.male_mantime as maleMantime,\n" +
            "\tmfs.female_mantime as feMaleMantime,\n" +
            "  mfs.male_stage as male_stage,\n" +
            "  mfs.female_stage as female_stage,\n" +
            "  mfs.new_custom_count as newCustomer,\n" +
            "  mfs.new_male_count as newMale,\n" +
            "  mfs.new_female_count as newFemale,\n" +
            "  mfs.new_male_stage as newMaleStage,\n" +
            "  mfs.new_female_stage as newFemaleStage,\n" +
            "  mfs.regular_custom_count as regularCustomer,\n" +
            "\tmfs.regular_male_count as regularMale,\n" +
            "  mfs.regular_female_count as regularFemale,\n" +
            "  mfs.regular_female_stage as regularFemaleStage,\n" +
            "  mfs.regular_male_stage as regularMaleStage from  d_mall_day_face_recognition_sta mfs LEFT JOIN b_mall m ON m.id = mfs.mall_id  where m.unid in ";

    /**
     * 商场每小时客流：plaza_unid,countdate,totalnum,customer,
     * new_customer,regular_customer,male,female,new_male,
     * new_female,regular_male,regular_female,male_mantime,
     * female_mantime,male_stage,female_stage,new_male_stage,
     * new_female_stage,regular_male_stage,regular_female_stage,external_id
     */
    private static final String GETFACHOUREDATA = "select m.unid as plaza_unid ,m.external_id as external_id, mfs.countdate as countdate,mfs.counttime as counttime,mfs.person_mantime as totalnum , mfs.custom_count as customer , mfs.male_count as maleCount\n" +
            ",mfs.female_count as femalCount, mfs.male_mantime as maleMantime,\n" +
            "\tmfs.female_mantime as feMaleMantime,\n" +
            "  mfs.male_stage as male_stage,\n" +
            "  mfs.female_stage as female_stage,\n" +
            "  mfs.new_custom_count as newCustomer,\n" +
            "  mfs.new_male_count as newMale,\n" +
            "  mfs.new_female_count as newFemale,\n" +
            "  mfs.new_male_stage as newMaleStage,\n" +
            "  mfs.new_female_stage as newFemaleStage,\n" +
            "  mfs.regular_custom_count as regularCustomer,\n" +
            "\tmfs.regular_male_count as regularMale,\n" +
            "  mfs.regular_female_count as regularFemale,\n" +
            "  mfs.regular_female_stage as regularFemaleStage,\n" +
            "  mfs.regular_male_stage as regularMaleStage from  d_mall_hour_face_recognition_sta mfs LEFT JOIN b_mall m ON m.id = mfs.mall_id  where m.unid in ";

    /**
     * 获取人脸过车信息
     */
    private static final String SQL_FACE_RECOGNIZE_SELECT = "select id,mall_id,direction,gate_id,history_arrival_count," +
            "person_type,person_unid,device_serialnum,gender,age,counttime,channel_serialnum,face_pic from d_face_recognition where device_serialnum in ";
    /**
     * 增量轮询人脸过车信息
     */
    private static final String SQL_FACE_RECOGNIZE_SELECT_BY_INCRMENT = "select id,mall_id,direction,gate_id,history_arrival_count," +
            "person_type,person_unid,device_serialnum,gender,age,counttime,channel_serialnum,modify_time,face_pic from d_face_recognition where device_serialnum in ";
    /**
     * 根据设备序列号查询plazaUnid
     */
    private static final String SQL_MALL_DEVICE_SELECT = "select device.serialnum, mall.unid from b_device device left join b_mall mall on device.mall_id=mall.id where device.serialnum in ";
    /**
     * 根据plazaUnid查询 mallId 查询plazaUnid
     */
    private static final String SQL_MALL_SELECT = "select id,unid as plaza_unid from b_mall where unid in ";
    /**
     * 根据mallId查询 deviceSerialnum
     */
    private static final String SQL_DEVICE_SELECT = "select serialnum from b_device where mall_id in ";

    /**
     * Ends with "in " so callers append a parenthesized placeholder list. The externalId alias
     * lets BeanPropertyRowMapper fill Plaza's externalId property, which the increment methods
     * copy onto statistic rows.
     */
    private static final String getPlazaInfo = "select id ,unid,external_id as externalId from b_mall where unid in ";

    /**
     * Same mall lookup as getPlazaInfo, but its aliases match PlazaOpenApi's plaza_unid and
     * plaza_externalid properties, which the gate statistic methods read.
     */
    private static final String getPlazaOpenApiInfo = "select id ,unid as plaza_unid,external_id as plaza_externalid from b_mall where unid in ";

    /**
     * Lists the gates of the given malls with unid aliased to gate_unid. The gate statistic
     * methods use it to turn a row's gate_id into its unid.
     */
    private static final String getGateInfo = "select id ,mall_id ,unid as gate_unid from b_gate where mall_id in ";
    /**
     * 每日商场客流
     */
    private static final String getPlazaDayFace = "SELECT\n" +
            "\tmall_id as mall_id,\n" +
            "\tcountdate AS countdate,\n" +
            "\tperson_mantime AS totalnum,\n" +
            "\tcustom_count AS customer,\n" +
            "\tmale_count AS maleCount ,\n" +
            "\tfemale_count AS femalCount,\n" +
            "  male_mantime as maleMantime,\n" +
            "\tfemale_mantime as feMaleMantime,\n" +
            "  male_stage as male_stage,\n" +
            "  female_stage as female_stage,\n" +
            "  new_custom_count as newCustomer,\n" +
            "  new_male_count as newMale,\n" +
            "  new_female_count as newFemale,\n" +
            "  new_male_stage as newMaleStage,\n" +
            "  new_female_stage as newFemaleStage,\n" +
            "  regular_custom_count as regularCustomer,\n" +
            "\tregular_male_count as regularMale,\n" +
            "  regular_female_count as regularFemale,\n" +
            "  regular_female_stage as regularFemaleStage,\n" +
            "  modify_time as modify_time,\n" +
            "  regular_male_stage as regularMaleStage\n" +
            "FROM\n" +
            "\td_mall_day_face_recognition_sta where mall_id in ";
    /**
     * 每小时商场客流
     */
    private static final String getPlazaHourFace = "SELECT\n" +
            "\tmall_id as mall_id,\n" +
            "\tcountdate AS countdate,\n" +
            "\tcounttime as counttime,\n" +
            "\tperson_mantime AS totalnum,\n" +
            "\tcustom_count AS customer,\n" +
            "\tmale_count AS maleCount ,\n" +
            "\tfemale_count AS femalCount,\n" +
            "  male_mantime as maleMantime,\n" +
            "\tfemale_mantime as feMaleMantime,\n" +
            "  male_stage as male_stage,\n" +
            "  female_stage as female_stage,\n" +
            "  new_custom_count as newCustomer,\n" +
            "  new_male_count as newMale,\n" +
            "  new_female_count as newFemale,\n" +
            "  new_male_stage as newMaleStage,\n" +
            "  new_female_stage as newFemaleStage,\n" +
            "  regular_custom_count as regularCustomer,\n" +
            "\tregular_male_count as regularMale,\n" +
            "  regular_female_count as regularFemale,\n" +
            "  regular_female_stage as regularFemaleStage,\n" +
            "  modify_time as modify_time,\n" +
            "  regular_male_stage as regularMaleStage\n" +
            "FROM\n" +
            "\td_mall_hour_face_recognition_sta where mall_id in ";


    /**
     * 每日闸机客流
     */
    private static final String getGateDayFace = "SELECT\n" +
            "\tmall_id as mall_id,\n" +
            "\tgate_id as gate_id,\n" +
            "\tcountdate AS countdate,\n" +
            "\tperson_mantime AS totalnum,\n" +
            "\tcustom_count AS customer,\n" +
            "\tmale_count AS maleCount ,\n" +
            "\tfemale_count AS femalCount,\n" +
            "  male_mantime as maleMantime,\n" +
            "\tfemale_mantime as feMaleMantime,\n" +
            "  male_stage as male_stage,\n" +
            "  female_stage as female_stage,\n" +
            "  new_custom_count as newCustomer,\n" +
            "  new_male_count as newMale,\n" +
            "  new_female_count as newFemale,\n" +
            "  new_male_stage as newMaleStage,\n" +
            "  new_female_stage as newFemaleStage,\n" +
            "  regular_custom_count as regularCustomer,\n" +
            "\tregular_male_count as regularMale,\n" +
            "  regular_female_count as regularFemale,\n" +
            "  regular_female_stage as regularFemaleStage,\n" +
            "  modify_time as modify_time,\n" +
            "  regular_male_stage as regularMaleStage\n" +
            "FROM\n" +
            "\td_gate_day_face_recognition_sta where mall_id in ";

    /**
     * 每小时闸机客流
     */
    private static final String getGateHourFace = "SELECT\n" +
            "\tmall_id as mall_id,\n" +
            "\tgate_id as gate_id,\n" +
            "\tcountdate AS countdate,\n" +
            "\tcounttime as counttime,\n" +
            "\tperson_mantime AS totalnum,\n" +
            "\tcustom_count AS customer,\n" +
            "\tmale_count AS maleCount ,\n" +
            "\tfemale_count AS femalCount,\n" +
            "  male_mantime as maleMantime,\n" +
            "\tfemale_mantime as feMaleMantime,\n" +
            "  male_stage as male_stage,\n" +
            "  female_stage as female_stage,\n" +
            "  new_custom_count as newCustomer,\n" +
            "  new_male_count as newMale,\n" +
            "  new_female_count as newFemale,\n" +
            "  new_male_stage as newMaleStage,\n" +
            "  new_female_stage as newFemaleStage,\n" +
            "  regular_custom_count as regularCustomer,\n" +
            "\tregular_male_count as regularMale,\n" +
            "  regular_female_count as regularFemale,\n" +
            "  regular_female_stage as regularFemaleStage,\n" +
            "  modify_time as modify_time,\n" +
            "  regular_male_stage as regularMaleStage\n" +
            "FROM\n" +
            "\td_gate_hour_face_recognition_sta where mall_id in ";

    /**
     * Has no filter, so it returns every gate row. Both face-info methods read it first to build
     * id-to-unid and unid-to-id maps.
     */
    private final String getGateSql ="select id,unid as gate_unid from b_gate";

    /**
     * Has no trailing space, so callers append " (" themselves. DISTINCT returns a device once
     * even when several of its channels sit on the requested gates.
     */
    private final String getDeviceSerialnumFromChannel = "SELECT DISTINCT device_serialnum FROM b_channel WHERE gate_id IN";

    /**
     *
     * @描述： 人脸过车信息
     */
    public List<FaceInfo> getFaceInfo(String plaza_unid,String device_serialnum,String gate_unid, Date startTime, Date endTime,Integer accountId,Short direction){

       // Loaded before the branch on the inputs because both the gate-unid branch and the final
       // enrichment step need it.
       List<GateOpenApi> gates = jdbcTemplate.query(getGateSql,new BeanPropertyRowMapper<>(GateOpenApi.class));
       // Collectors.toMap throws IllegalStateException on a repeated key and NullPointerException
       // on a null value. A repeated gate id, or a gate with a null unid, therefore makes the
       // whole call fail.
       Map<Long,String> gateMap = gates.stream().collect(Collectors.toMap(GateOpenApi::getId,GateOpenApi::getGate_unid));
       // This reverse map is read only by the gate-unid branch, to turn each requested gate unid
       // into the numeric id placed in the b_channel query.
       Map<String,Object> gateUnidToIdMap = gates.stream().collect(Collectors.toMap(GateOpenApi::getGate_unid,GateOpenApi::getId));




        // Explicit device serials take priority, then gate unids, and plaza unids are used only
        // when both are null. Whichever source is used, it ends up as one comma-separated serial
        // string in device_serialnum.
        if(device_serialnum==null){
          if(gate_unid==null){
            // For example, "A,B" gives ["A","B"], and the loop below yields " (?,? )", with each
            // unid bound as its own parameter.
            String [] plaza_unids = plaza_unid.split(",");
            StringBuilder mallSb  = new StringBuilder(SQL_MALL_SELECT);
            mallSb.append(" (");
            int length = plaza_unids.length;
            // Writes "?," for every element except the last, which gets a bare "?". Three unids
            // produce "?,?,?", with no trailing comma.
            for (int i = 0 ; i < length ; i++){
                if(i==length-1){
                    mallSb.append("?");
                    break;
                }
                mallSb.append("?"+",");
            }
            mallSb.append(" )");
            // The Object[] cast makes the varargs call bind each unid to its own placeholder,
            // instead of passing the whole array as one argument.
            List<PlazaOpenApi> plazaList = jdbcTemplate.query(mallSb.toString(), new BeanPropertyRowMapper<PlazaOpenApi>(PlazaOpenApi.class), (Object[]) plaza_unids);
            int lengthMall = plazaList.size();
            // When no mall matches, the method stops here, so the device and face queries never
            // see an empty mall id list.
            if(lengthMall==0){
                return new ArrayList<FaceInfo>();
            }
            StringBuilder deviceSb  = new StringBuilder(SQL_DEVICE_SELECT);
            deviceSb.append(" (");
            // Mall ids go into the text as quoted literals rather than placeholders. When no mall
            // matches the unids, the call has already returned an empty list.
            for (int i = 0 ; i < lengthMall ; i++){
                if(i==lengthMall-1){
                    deviceSb.append("'"+plazaList.get(i).getId()+"'");
                    break;
                }
                deviceSb.append("'"+plazaList.get(i).getId()+"'"+",");
            }
            // The mall ids are already written into the device query text, so the list is no
            // longer needed.
            plazaList.clear();
            plazaList = null;
            deviceSb.append(")");
            List<Device> deviceList = jdbcTemplate.query(deviceSb.toString(),new BeanPropertyRowMapper<Device>(Device.class));
            StringBuilder deviceSerialnumSb = new StringBuilder();
            int deviceLength = deviceList.size();
            // Joins the serials with commas so that this branch leaves device_serialnum in the
            // same format as a caller-supplied value.
            for (int i = 0 ; i < deviceLength ; i++){
                if(i==deviceLength-1){
                    deviceSerialnumSb.append(deviceList.get(i).getSerialnum());
                    break;
                }
                deviceSerialnumSb.append(deviceList.get(i).getSerialnum()+",");
            }
            device_serialnum = deviceSerialnumSb.toString();
            deviceList.clear();
            deviceList = null;
            } else {
                // Gate branch: a caller's gate unids are turned into gate ids through
                // gateUnidToIdMap, then into device serials via b_channel.
                String [] gateUnids = gate_unid.split(",");
                StringBuilder getGateSB = new StringBuilder(getDeviceSerialnumFromChannel);
                getGateSB.append(" (");
                int length = gateUnids.length;
                // The gate ids go straight into the text, unquoted and without placeholders. An
                // unid that is missing from the map is appended as the text "null".
                for (int i = 0 ; i < length ; i++){
                    if(i==length-1){
                        getGateSB.append(gateUnidToIdMap.get(gateUnids[i]));
                        break;
                    }
                    getGateSB.append(gateUnidToIdMap.get(gateUnids[i])+",");
                }
                getGateSB.append(")");
                // The anonymous mapper reads only the device_serialnum column, so the result is a
                // plain list of serial strings.
                List<String>  deviceSerialnumList = jdbcTemplate.query(getGateSB.toString(), new RowMapper<String>() {
                    @Override
                    public String mapRow(ResultSet resultSet, int i) throws SQLException {
                        return resultSet.getString("device_serialnum");
                    }
                });
                int deviceListLength = deviceSerialnumList.size();
                StringBuilder deviceSerialnumSb = new StringBuilder();
                // Same comma join as in the plaza branch, so the code below splits one format
                // regardless of which branch ran.
                for (int i = 0 ; i < deviceListLength ; i++){
                    if(i==deviceListLength-1){
                        deviceSerialnumSb.append(deviceSerialnumList.get(i));
                        break;
                    }
                    deviceSerialnumSb.append(deviceSerialnumList.get(i)+",");
                }
                device_serialnum = deviceSerialnumSb.toString();
            }
        }

        // The length of this array sets the placeholder count in both queries built next, and the
        // array is bound to both of them.
        String device_serialnumArr [] = device_serialnum.split(",");
        // The serial-to-mall query and the face query are built side by side in one loop, so each
        // gets exactly one placeholder per serial.
        StringBuilder deviceSerialnumToPlazaUnid = new StringBuilder(SQL_MALL_DEVICE_SELECT);
        StringBuffer FACEINFOSB = new StringBuffer(SQL_FACE_RECOGNIZE_SELECT);
        deviceSerialnumToPlazaUnid.append("(");
        FACEINFOSB.append("( ");
        for (int index = 0 ; index < device_serialnumArr.length ;index++){
            if(index == device_serialnumArr.length-1){
                FACEINFOSB.append("?");
                deviceSerialnumToPlazaUnid.append("?");
                break;
            }
            FACEINFOSB.append("?"+",");
            deviceSerialnumToPlazaUnid.append("?"+",");
        }
        FACEINFOSB.append(" )");
        deviceSerialnumToPlazaUnid.append(" )");
        // Grouping on serial and unid returns each device's mall once, even if the left join
        // produces repeated pairs.
        deviceSerialnumToPlazaUnid.append("group by device.serialnum,mall.unid");
        if(direction!=null){
            FACEINFOSB.append(" and direction = ? ");
        }

        // The countdate bounds are whole days formatted as yyyy-MM-dd and written into the text as
        // literals. The exact start and end instants are bound below against counttime. For a
        // range from 10:00 on day D to 12:00 on day D, countdate must equal D and counttime must
        // fall between the two instants.
        String startCountDate = DateUtil.format("yyyy-MM-dd",startTime);
        String endCountDate = DateUtil.format("yyyy-MM-dd",endTime);
        FACEINFOSB.append(" AND countdate BETWEEN '" + startCountDate + "' AND '" + endCountDate+"'");
        // After the serials and the optional direction, the binding order is startTime, endTime,
        // accountId. Results are ordered by counttime.
        FACEINFOSB.append(" AND counttime BETWEEN ? AND ? and account_id=? order by counttime");
        // A raw map filled as a side effect of the query below. The query's own returned list is
        // discarded.
        Map deviceSerialVPlazaUnid = new HashMap();
        // The mapper returns null for each row and only fills the map. If a serial came back with
        // two unids, the one read last would win.
        jdbcTemplate.query(deviceSerialnumToPlazaUnid.toString(), new RowMapper<Map<String,Object>>() {
            @Override
            public Map<String,Object> mapRow(ResultSet resultSet, int i) throws SQLException {
                deviceSerialVPlazaUnid.put(resultSet.getString("serialnum"),resultSet.getString("unid"));
                return null;
            }
        }, (Object[]) device_serialnumArr);
        // Writes the serial-to-mall SQL text to standard output on every call.
        System.out.println(deviceSerialnumToPlazaUnid.toString());
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // addAll on it would throw UnsupportedOperationException.
        List<Object> faceInfoParams = new ArrayList<Object>(Arrays.asList(device_serialnumArr));
        List<FaceInfo> faceInfos = null;
        // The two branches differ only in whether direction is added to the parameters. They must
        // match the conditional " and direction = ? " clause added earlier.
        if(direction!=null){
            faceInfoParams.addAll(Arrays.asList(direction,startTime,endTime,accountId));
            faceInfos = jdbcTemplate.query(FACEINFOSB.toString(), faceInfoParams.toArray(),new BeanPropertyRowMapper<FaceInfo>(FaceInfo.class));
        } else {
            faceInfoParams.addAll(Arrays.asList(startTime,endTime,accountId));
            faceInfos = jdbcTemplate.query(FACEINFOSB.toString(),faceInfoParams.toArray(),new BeanPropertyRowMapper<FaceInfo>(FaceInfo.class));
        }
        System.out.println(FACEINFOSB.toString());
        // Fills plaza_unid from the serial-to-mall map and gate_unid from the gate-id map. When a
        // lookup key is missing, the field is set to null and the row is still returned.
        faceInfos.forEach(faceInfo->{faceInfo.setPlaza_unid((String) deviceSerialVPlazaUnid.get(faceInfo.getDevice_serialnum()));
        faceInfo.setGate_unid(gateMap.get(faceInfo.getGate_id()));
        });
        return faceInfos;
    }


    /**
     *
     * @描述： 人脸过车信息
     */
    public List<FaceInfo> getFaceInfoByIncrement(String plaza_unid,String device_serialnum,String gate_unid, Date modify_time ,Integer accountId,Short direction){
        // Same gate maps as in getFaceInfo. Everything up to the serial split works the same way;
        // only the face query's filters and ordering differ.
        List<GateOpenApi> gates = jdbcTemplate.query(getGateSql,new BeanPropertyRowMapper<>(GateOpenApi.class));
        Map<Long,String> gateMap = gates.stream().collect(Collectors.toMap(GateOpenApi::getId,GateOpenApi::getGate_unid));
        Map<String,Object> gateUnidToIdMap = gates.stream().collect(Collectors.toMap(GateOpenApi::getGate_unid,GateOpenApi::getId));


        // Resolves the serials in the same order as getFaceInfo: explicit serials, then gate unids
        // through b_channel, then plaza unids through b_mall and b_device.
        if(device_serialnum==null){
            if(gate_unid==null){
                String [] plaza_unids = plaza_unid.split(",");
                StringBuilder mallSb  = new StringBuilder(SQL_MALL_SELECT);
                mallSb.append(" (");
                int length = plaza_unids.length;
                for (int i = 0 ; i < length ; i++){
                    if(i==length-1){
                        mallSb.append("?");
                        break;
                    }
                    mallSb.append("?"+",");
                }
                mallSb.append(" )");
                List<PlazaOpenApi> plazaList = jdbcTemplate.query(mallSb.toString(), new BeanPropertyRowMapper<PlazaOpenApi>(PlazaOpenApi.class), (Object[]) plaza_unids);
                int lengthMall = plazaList.size();
                // When no plaza unid matches a mall, the method returns an empty list, not null,
                // unlike the statistic increment methods further down.
                if(lengthMall==0){
                    return new ArrayList<FaceInfo>();
                }
                StringBuilder deviceSb  = new StringBuilder(SQL_DEVICE_SELECT);
                deviceSb.append(" (");
                for (int i = 0 ; i < lengthMall ; i++){
                    if(i==lengthMall-1){
                        deviceSb.append("'"+plazaList.get(i).getId()+"'");
                        break;
                    }
                    deviceSb.append("'"+plazaList.get(i).getId()+"'"+",");
                }
                plazaList.clear();
                plazaList = null;
                deviceSb.append(")");
                List<Device> deviceList = jdbcTemplate.query(deviceSb.toString(),new BeanPropertyRowMapper<Device>(Device.class));
                StringBuilder deviceSerialnumSb = new StringBuilder();
                int deviceLength = deviceList.size();
                for (int i = 0 ; i < deviceLength ; i++){
                    if(i==deviceLength-1){
                        deviceSerialnumSb.append(deviceList.get(i).getSerialnum());
                        break;
                    }
                    deviceSerialnumSb.append(deviceList.get(i).getSerialnum()+",");
                }
                device_serialnum = deviceSerialnumSb.toString();
                deviceList.clear();
                deviceList = null;
            } else {
                // Gate ids are looked up in the all-gates map built at the start, so a gate unid
                // that is absent from b_gate adds "null" to the id list.
                String [] gateUnids = gate_unid.split(",");
                StringBuilder getGateSB = new StringBuilder(getDeviceSerialnumFromChannel);
                getGateSB.append(" (");
                int length = gateUnids.length;
                for (int i = 0 ; i < length ; i++){
                    if(i==length-1){
                        getGateSB.append(gateUnidToIdMap.get(gateUnids[i]));
                        break;
                    }
                    getGateSB.append(gateUnidToIdMap.get(gateUnids[i])+",");
                }
                getGateSB.append(")");
                List<String>  deviceSerialnumList = jdbcTemplate.query(getGateSB.toString(), new RowMapper<String>() {
                    @Override
                    public String mapRow(ResultSet resultSet, int i) throws SQLException {
                        return resultSet.getString("device_serialnum");
                    }
                });
                int deviceListLength = deviceSerialnumList.size();
                StringBuilder deviceSerialnumSb = new StringBuilder();
                for (int i = 0 ; i < deviceListLength ; i++){
                    if(i==deviceListLength-1){
                        deviceSerialnumSb.append(deviceSerialnumList.get(i));
                        break;
                    }
                    deviceSerialnumSb.append(deviceSerialnumList.get(i)+",");
                }
                device_serialnum = deviceSerialnumSb.toString();
            }
        }

        // The select prefix used here also returns modify_time, so each FaceInfo carries the stamp
        // the increment filter compares against.
        String device_serialnumArr [] = device_serialnum.split(",");
        StringBuilder deviceSerialnumToPlazaUnid = new StringBuilder(SQL_MALL_DEVICE_SELECT);
        StringBuffer FACEINFOSB = new StringBuffer(SQL_FACE_RECOGNIZE_SELECT_BY_INCRMENT);
        deviceSerialnumToPlazaUnid.append("(");
        FACEINFOSB.append("( ");
        for (int index = 0 ; index < device_serialnumArr.length ;index++){
            if(index == device_serialnumArr.length-1){
                FACEINFOSB.append("?");
                deviceSerialnumToPlazaUnid.append("?");
                break;
            }
            FACEINFOSB.append("?"+",");
            deviceSerialnumToPlazaUnid.append("?"+",");
        }
        FACEINFOSB.append(" )");
        deviceSerialnumToPlazaUnid.append(" )");
        deviceSerialnumToPlazaUnid.append("group by device.serialnum,mall.unid");
        if(direction!=null){
            FACEINFOSB.append(" and direction = ? ");
        }
        // Rows are kept only when countdate is on or after the cutoff computed below and
        // modify_time is strictly after the caller's value. Ascending modify_time order puts the
        // newest change last.
        FACEINFOSB.append(" and countdate >= ? ");
        FACEINFOSB.append(" AND modify_time > ? and account_id=? order by modify_time");
        // Filled by the row mapper below, in the same way as in getFaceInfo.
        Map deviceSerialVPlazaUnid = new HashMap();
        jdbcTemplate.query(deviceSerialnumToPlazaUnid.toString(), new RowMapper<Map<String,Object>>() {
            @Override
            public Map<String,Object> mapRow(ResultSet resultSet, int i) throws SQLException {
                deviceSerialVPlazaUnid.put(resultSet.getString("serialnum"),resultSet.getString("unid"));
                return null;
            }
        }, (Object[]) device_serialnumArr);
        System.out.println(deviceSerialnumToPlazaUnid.toString());
        Date incrementDate = null;
        try {
            // Formatting with a midnight pattern and parsing back sets the time to 00:00:00 of
            // yesterday. Run at any hour on day D, the filter keeps rows with countdate on or after D-1
            // 00:00:00. If parsing throws, the stack trace is printed and null is bound in its
            // place.
            incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(),-1)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<Object> faceInfoParams = new ArrayList<Object>(Arrays.asList(device_serialnumArr));
        List<FaceInfo> faceInfos = null;
        if(direction!=null){
            // Binding order must match the placeholders: serials, optional direction, the
            // yesterday cutoff, the caller's modify_time, then accountId.
            faceInfoParams.addAll(Arrays.asList(direction,incrementDate,modify_time,accountId));
            faceInfos = jdbcTemplate.query(FACEINFOSB.toString(), faceInfoParams.toArray(),new BeanPropertyRowMapper<FaceInfo>(FaceInfo.class));
        } else {
            faceInfoParams.addAll(Arrays.asList(incrementDate,modify_time,accountId));
            faceInfos = jdbcTemplate.query(FACEINFOSB.toString(),faceInfoParams.toArray(),new BeanPropertyRowMapper<FaceInfo>(FaceInfo.class));
        }
        System.out.println(FACEINFOSB.toString());
        // Enrichment is identical to getFaceInfo: plaza unid by device serial, gate unid by gate
        // id.
        faceInfos.forEach(faceInfo->{faceInfo.setPlaza_unid((String) deviceSerialVPlazaUnid.get(faceInfo.getDevice_serialnum()));
            faceInfo.setGate_unid(gateMap.get(faceInfo.getGate_id()));
        });
        return faceInfos;
    }

    /**
     * 获取商场客流（天）信息
     */
    public List<MallFaceData> getFaceDaydata(String plaza_unid, Date startDate, Date endDate,Integer accountId) {
        // Unlike the increment methods, this one filters on plaza unid directly through the join
        // on b_mall, so no separate mall id lookup is needed.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETFACEDATASB = new StringBuffer(GETFACEDATA);
        GETFACEDATASB.append("( ");
        for(int index = 0 ;index < plaza_unids.length ;index++ ){
            if(index == plaza_unids.length-1){
                GETFACEDATASB.append("?");
                break;
            }
            GETFACEDATASB.append("?"+",");
        }
        GETFACEDATASB.append(" )");
        // accountId is concatenated into the text rather than bound, so only the unids and the two
        // dates below are parameters.
        GETFACEDATASB.append(" AND mfs.account_id=" + accountId);
        GETFACEDATASB.append(" AND mfs.countdate BETWEEN ? AND ?");
        // Parameter order is the unids, then startDate and endDate for the countdate BETWEEN
        // clause, with both ends inclusive.
        List<Object> params = new ArrayList<Object>(Arrays.asList(plaza_unids));
        params.add(startDate);
        params.add(endDate);
        return jdbcTemplate.query(GETFACEDATASB.toString(),params.toArray(),new BeanPropertyRowMapper<MallFaceData>(MallFaceData.class));
    }

    /**
     * Resolves the unids to mall ids, then returns daily rows changed after modify_time with
     * countdate on or after yesterday's midnight, oldest change first.
     */
    public List<MallFaceData> getFaceDayDataByIncrement(String plaza_unid,Date modify_time, Integer accountId) {
        String [] plaza_unids = plaza_unid.split(",");
        StringBuilder getPlazaSb = new StringBuilder(getPlazaInfo);
        getPlazaSb.append("( ");
        for(int index = 0 ;index < plaza_unids.length ;index++ ){
            if(index == plaza_unids.length-1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?"+",");
        }
        getPlazaSb.append(" )");
        // First query: turns the unids into mall rows carrying id, unid and externalId. These
        // later label the statistic rows, which hold only mall_id.
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<Plaza>(Plaza.class),(Object[]) plaza_unids);
        if(null!=plazaList&&!plazaList.isEmpty()){
           // Keyed by mall id so that each statistic row's mall_id finds its plaza. A repeated id
           // here would make toMap throw.
           Map<Integer,Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId,p->p));
           StringBuilder getPlazaDayFaceDataSb = new StringBuilder(getPlazaDayFace);
           getPlazaDayFaceDataSb.append("( ");
           int length = plazaList.size();
            for (int index = 0 ; index < length ; index++){
                if (index == length-1){
                    getPlazaDayFaceDataSb.append("'"+plazaList.get(index).getId()+"'");
                    break;
                }
                getPlazaDayFaceDataSb.append("'"+plazaList.get(index).getId()+"'"+",");
            }
            getPlazaDayFaceDataSb.append(" )");
            getPlazaDayFaceDataSb.append(" and countdate >= ? ");
            getPlazaDayFaceDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
            Date incrementDate = null;
            try {
                // The cutoff is read from the server clock on each call, so calls made on either
                // side of midnight use cutoffs a day apart.
                incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(),-1)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            List<MallFaceData> plazaFaceDayData = jdbcTemplate.query(getPlazaDayFaceDataSb.toString(),new BeanPropertyRowMapper<MallFaceData>(MallFaceData.class),new Object[]{incrementDate,accountId,modify_time});
            if(null!=plazaFaceDayData&&!plazaFaceDayData.isEmpty()){
                for (int i = 0 ;i < plazaFaceDayData.size(); i++){
                    MallFaceData mallFaceData = plazaFaceDayData.get(i);
                    // A row whose mall_id is not in the map keeps its plaza_unid and external_id
                    // unset but is still returned.
                    Plaza plaza = plazaMap.get(mallFaceData.getMall_id());
                    if (null!=plaza){
                        mallFaceData.setPlaza_unid(plaza.getUnid());
                        mallFaceData.setExternal_id(plaza.getExternalId());
                    }
                }
                return plazaFaceDayData;
            }
            // Returns null, not an empty list, when the mall exists but no rows pass the filters.
            // Callers must handle both null returns.
            return null;
        }
        return null;
    }

    /**
     * 获取商场小时客流信息
     */
    public List<MallFaceData> getFaceHourdata(String plaza_unid, Date startDate, Date endDate,Integer accountId,Date startTime ,Date endTime) {
        // The unids are bound as parameters and accountId is concatenated, as in getFaceDaydata,
        // but the table is the hourly one and counttime is also selected.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuffer GETFACHOUREDATASB = new StringBuffer(GETFACHOUREDATA);
        GETFACHOUREDATASB.append("( ");
        for(int index = 0 ;index < plaza_unids.length ;index++ ){
            if(index == plaza_unids.length-1){
                GETFACHOUREDATASB.append("?");
                break;
            }
            GETFACHOUREDATASB.append("?"+",");
        }
        GETFACHOUREDATASB.append(" )");
        GETFACHOUREDATASB.append(" AND mfs.account_id=" + accountId);
        List<Object> params = new ArrayList<Object>(Arrays.asList(plaza_unids));
        // Exactly two call forms are accepted: a date pair alone, or a time pair alone. Any other
        // mix, such as all four set or one side of a pair missing, skips both queries and returns
        // null.
        if(startDate!=null&&endDate!=null&&startTime==null&&endTime==null){
            GETFACHOUREDATASB.append(" AND mfs.countdate BETWEEN ? AND ?");
            params.add(startDate);
            params.add(endDate);
            return jdbcTemplate.query(GETFACHOUREDATASB.toString(),params.toArray(),new BeanPropertyRowMapper<MallFaceData>(MallFaceData.class));
        }else if(startDate==null&&endDate==null&&startTime!=null&&endTime!=null){
            String startCountDate = DateUtil.format("yyyy-MM-dd",startTime);
            String endCountDate = DateUtil.format("yyyy-MM-dd",endTime);
            GETFACHOUREDATASB.append(" AND mfs.countdate BETWEEN '" + startCountDate + "' AND '" + endCountDate+"'");
            GETFACHOUREDATASB.append(" AND mfs.counttime BETWEEN ? AND ?");
            params.add(startTime);
            params.add(endTime);
            return jdbcTemplate.query(GETFACHOUREDATASB.toString(),params.toArray(), new BeanPropertyRowMapper<MallFaceData>(MallFaceData.class));
        }
        // Reached only when neither accepted combination of the four date arguments is present.
        return null;
    }


    /**
     * 获取商场小时客流信息
     */
    public List<MallFaceData> getFaceHourDataByIncrement(String plaza_unid,Date  modify_time,Integer accountId) {
        // Follows getFaceDayDataByIncrement step by step, but reads the hourly mall statistics
        // table, whose rows also carry counttime.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuilder getPlazaSb = new StringBuilder(getPlazaInfo);
        getPlazaSb.append("( ");
        for(int index = 0 ;index < plaza_unids.length ;index++ ){
            if(index == plaza_unids.length-1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?"+",");
        }
        getPlazaSb.append(" )");
        List<Plaza> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<Plaza>(Plaza.class),(Object[]) plaza_unids);
        if(null!=plazaList&&!plazaList.isEmpty()){
            // Same mall-id-to-Plaza map as in the daily version, used after the query to label
            // each hourly row.
            Map<Integer,Plaza> plazaMap = plazaList.stream().collect(Collectors.toMap(Plaza::getId,p->p));
            StringBuilder getPlazaHourFaceDataSb = new StringBuilder(getPlazaHourFace);
            getPlazaHourFaceDataSb.append("( ");
            int length = plazaList.size();
            for (int index = 0 ; index < length ; index++){
                if (index == length-1){
                    getPlazaHourFaceDataSb.append("'"+plazaList.get(index).getId()+"'");
                    break;
                }
                getPlazaHourFaceDataSb.append("'"+plazaList.get(index).getId()+"'"+",");
            }
            getPlazaHourFaceDataSb.append(" )");
            getPlazaHourFaceDataSb.append(" and countdate >= ? ");
            getPlazaHourFaceDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
            Date incrementDate = null;
            try {
                // Cutoff computed as in the other increment methods, from the current clock on
                // each call.
                incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(),-1)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            List<MallFaceData> plazaFaceDayData = jdbcTemplate.query(getPlazaHourFaceDataSb.toString(),new BeanPropertyRowMapper<MallFaceData>(MallFaceData.class),new Object[]{incrementDate,accountId,modify_time});
            if(null!=plazaFaceDayData&&!plazaFaceDayData.isEmpty()){
                for (int i = 0 ;i < plazaFaceDayData.size(); i++){
                    MallFaceData mallFaceData = plazaFaceDayData.get(i);
                    // Rows whose mall_id is missing from the map are returned without plaza_unid
                    // and external_id.
                    Plaza plaza = plazaMap.get(mallFaceData.getMall_id());
                    if (null!=plaza){
                        mallFaceData.setPlaza_unid(plaza.getUnid());
                        mallFaceData.setExternal_id(plaza.getExternalId());
                    }
                }
                return plazaFaceDayData;
            }
            // Null when no hourly rows pass the filters, and null again below when no mall matched
            // the unids.
            return null;
        }
        return null;
    }

    /**
     * 获取闸机每日客流信息
     */
    public List<GateFaceData> getGateDayFaceDataByIncrement(String plaza_unid,Date modify_time,Integer accountId) {
        // Gate version of the daily increment. It uses the PlazaOpenApi mall query, so its labels
        // come from plaza_unid and plaza_externalid rather than unid and externalId.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuilder getPlazaSb = new StringBuilder(getPlazaOpenApiInfo);
        getPlazaSb.append("( ");
        for(int index = 0 ;index < plaza_unids.length ;index++ ){
            if(index == plaza_unids.length-1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?"+",");
        }
        getPlazaSb.append(" )");
        List<PlazaOpenApi> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<PlazaOpenApi>(PlazaOpenApi.class),(Object[]) plaza_unids);
        if(null!=plazaList&&!plazaList.isEmpty()){
            // Keyed by Long id, matching PlazaOpenApi's id type, whereas the mall-statistic
            // methods key Plaza by Integer.
            Map<Long,PlazaOpenApi> plazaMap = plazaList.stream().collect(Collectors.toMap(PlazaOpenApi::getId,p->p));
            // Second query: the gates of the matched malls. They are loaded so each statistic
            // row's gate_id can be turned into its unid.
            StringBuilder getGates = new StringBuilder(getGateInfo);
            getGates.append("( ");
            for(int index = 0 ;index < plazaList.size() ;index++ ){
                if(index == plazaList.size()-1){
                    getGates.append("'"+plazaList.get(index).getId()+"'");
                    break;
                }
                getGates.append("'"+plazaList.get(index).getId()+"'"+",");
            }
            getGates.append(" )");
            List<GateOpenApi> gates = jdbcTemplate.query(getGates.toString(),new BeanPropertyRowMapper<GateOpenApi>(GateOpenApi.class));
            // Holds only gates of the requested malls, not the all-gates list used by the
            // face-info methods.
            Map<Long,GateOpenApi> gateMap = gates.stream().collect(Collectors.toMap(GateOpenApi::getId,p->p));
            // Third query: the same quoted mall id list is appended again, this time against the
            // daily gate statistics table.
            StringBuilder getGateDayFaceDataSb = new StringBuilder(getGateDayFace);
            getGateDayFaceDataSb.append("( ");
            int length = plazaList.size();
            for (int index = 0 ; index < length ; index++){
                if (index == length-1){
                    getGateDayFaceDataSb.append("'"+plazaList.get(index).getId()+"'");
                    break;
                }
                getGateDayFaceDataSb.append("'"+plazaList.get(index).getId()+"'"+",");
            }
            getGateDayFaceDataSb.append(" )");
            getGateDayFaceDataSb.append(" and countdate >= ? ");
            // Binding order is incrementDate, accountId, modify_time, matching the countdate,
            // account_id and modify_time placeholders.
            getGateDayFaceDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
            Date incrementDate = null;
            try {
                incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(),-1)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            List<GateFaceData> gateFaceDayData = jdbcTemplate.query(getGateDayFaceDataSb.toString(),new BeanPropertyRowMapper<GateFaceData>(GateFaceData.class),new Object[]{incrementDate,accountId,modify_time});
            if(null!=gateFaceDayData&&!gateFaceDayData.isEmpty()){
                for (int i = 0 ;i < gateFaceDayData.size(); i++){
                    GateFaceData gateFaceData = gateFaceDayData.get(i);
                    // Both lookups run for every row, but the plaza labels are applied only inside
                    // the gate check below.
                    PlazaOpenApi plaza = plazaMap.get(gateFaceData.getMall_id());
                    GateOpenApi gate = gateMap.get(gateFaceData.getGate_id());
                    // When the gate is not found, the row keeps gate_unid, plaza_unid and
                    // external_id all unset, even if its mall matched.
                    if (null!=gate){
                        gateFaceData.setGate_unid(gate.getGate_unid());
                        if(null!=plaza){
                            gateFaceData.setPlaza_unid(plaza.getPlaza_unid());
                            gateFaceData.setExternal_id(plaza.getPlaza_externalid());
                        }
                    }
                }
                // The list is returned only when it is non-empty. An empty result becomes null,
                // and so does a run where no mall matched.
                return gateFaceDayData;
            }
            return null;
        }
        return null;
    }

    /**
     * 获取闸机小时客流信息
     */
    public List<GateFaceData> getGateHourFaceDataByIncrement(String plaza_unid,Date modify_time,Integer accountId) {
        // Same three-query flow as the daily gate method: the mall ids, the gates of those malls,
        // then the statistic rows from the hourly gate table.
        String[] plaza_unids = plaza_unid.split(",");
        StringBuilder getPlazaSb = new StringBuilder(getPlazaOpenApiInfo);
        getPlazaSb.append("( ");
        for(int index = 0 ;index < plaza_unids.length ;index++ ){
            if(index == plaza_unids.length-1){
                getPlazaSb.append("?");
                break;
            }
            getPlazaSb.append("?"+",");
        }
        getPlazaSb.append(" )");
        List<PlazaOpenApi> plazaList = jdbcTemplate.query(getPlazaSb.toString(),new BeanPropertyRowMapper<PlazaOpenApi>(PlazaOpenApi.class),(Object[]) plaza_unids);
        if(null!=plazaList&&!plazaList.isEmpty()){
            // Mall map keyed by Long id, used after the hourly query to set plaza_unid and
            // external_id.
            Map<Long,PlazaOpenApi> plazaMap = plazaList.stream().collect(Collectors.toMap(PlazaOpenApi::getId,p->p));
            StringBuilder getGates = new StringBuilder(getGateInfo);
            getGates.append("( ");
            for(int index = 0 ;index < plazaList.size() ;index++ ){
                if(index == plazaList.size()-1){
                    getGates.append("'"+plazaList.get(index).getId()+"'");
                    break;
                }
                getGates.append("'"+plazaList.get(index).getId()+"'"+",");
            }
            getGates.append(" )");
            // Gates of the matched malls, mapped by id so each hourly row's gate_id can be
            // labelled with its gate unid.
            List<GateOpenApi> gates = jdbcTemplate.query(getGates.toString(),new BeanPropertyRowMapper<GateOpenApi>(GateOpenApi.class));
            Map<Long,GateOpenApi> gateMap = gates.stream().collect(Collectors.toMap(GateOpenApi::getId,p->p));
            StringBuilder getGateHourFaceDataSb = new StringBuilder(getGateHourFace);
            getGateHourFaceDataSb.append("( ");
            int length = plazaList.size();
            for (int index = 0 ; index < length ; index++){
                if (index == length-1){
                    getGateHourFaceDataSb.append("'"+plazaList.get(index).getId()+"'");
                    break;
                }
                getGateHourFaceDataSb.append("'"+plazaList.get(index).getId()+"'"+",");
            }
            getGateHourFaceDataSb.append(" )");
            getGateHourFaceDataSb.append(" and countdate >= ? ");
            getGateHourFaceDataSb.append(" and account_id = ? and modify_time > ? order by modify_time asc");
            Date incrementDate = null;
            try {
                // Same yesterday-midnight cutoff, recomputed from the current time on every call.
                incrementDate = DateUtil.dateFormat(DateUtil.format("yyyy-MM-dd 00:00:00",DateUtil.addDays(new Date(),-1)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            List<GateFaceData> gateFaceDayData = jdbcTemplate.query(getGateHourFaceDataSb.toString(),new BeanPropertyRowMapper<GateFaceData>(GateFaceData.class),new Object[]{incrementDate,accountId,modify_time});
            if(null!=gateFaceDayData&&!gateFaceDayData.isEmpty()){
                for (int i = 0 ;i < gateFaceDayData.size(); i++){
                    GateFaceData gateFaceData = gateFaceDayData.get(i);
                    PlazaOpenApi plaza = plazaMap.get(gateFaceData.getMall_id());
                    GateOpenApi gate = gateMap.get(gateFaceData.getGate_id());
                    // As in the daily gate method, the mall labels depend on the gate being found
                    // first: a row with an unknown gate keeps all three labels unset.
                    if (null!=gate){
                        gateFaceData.setGate_unid(gate.getGate_unid());
                        if(null!=plaza){
                            gateFaceData.setPlaza_unid(plaza.getPlaza_unid());
                            gateFaceData.setExternal_id(plaza.getPlaza_externalid());
                        }
                    }
                }
                return gateFaceDayData;
            }
            // Null for an empty hourly result. The final return gives null when none of the unids
            // matched a mall.
            return null;
        }
        return null;
    }
}
