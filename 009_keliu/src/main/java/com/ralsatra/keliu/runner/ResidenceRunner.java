/*
 * Queries an external comparison service through AlgApiClient for its feature pools and keeps only
 * the pools whose ids contain yesterday's residence-pool prefix. For each kept pool it asks the
 * service once per stored person for a person whose time has expired. It then looks up that
 * person's arrival time in d_residence, writes the stay length in seconds back to residence_time,
 * and removes the person from the pool. Each service call is waited on for up to 120 seconds, and
 * a failure inside one per-person call only skips that call.
 */
package com.ralsatra.keliu.runner;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.exception.ParameterExceptin;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.model.Result;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.sql.DataSource;
import javax.websocket.DeploymentException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "vion.reid.isopen",havingValue = "true")
public class ResidenceRunner implements CommandLineRunner {

    private Logger logger = LoggerFactory.getLogger(ResidenceRunner.class);

    private final String SELECT_SQL = "SELECT arrival_time FROM d_residence WHERE arrival_unid = ? LIMIT 1";

    /**
     * Defaults to an empty string when ws.url is not configured.
     */
    @Value("${ws.url:}")
    private String url;


    @Value("${spring.application.name}")
    private String applicationName;

    @Autowired
    DataSource dataSource;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Optional injection, so the field is null when no AlgApiClient bean exists; getAbnormalPerson
     * checks this before any service call.
     */
    @Autowired(required = false)
    private AlgApiClient algApiClientComparison;


    @Override
    public void run(String... args) throws Exception {

        if (url != null && !url.trim().isEmpty()) {
            return;
        }
    }

    public void scheduledDelKey() {
    }


    /**
     * Needs algApiClientComparison and dataSource; a JdbcTemplate is built from the DataSource on
     * each call.
     */
    private void getAbnormalPerson() throws DeploymentException, IOException, ParameterExceptin {

        JdbcTemplate template = new JdbcTemplate(dataSource);

        if (algApiClientComparison == null) {
            logger.info("没有websocket连接信息，退出reid处理程序。");
            return;
        }

        // 0. 获取特征池子
        CompletableFuture<JSONObject> response = algApiClientComparison.queryPersonPool(1, "0", new HashMap<>(0));

        JSONObject jsonObject = null;

        try {
            // An interrupt, an execution failure or a timeout is printed and leaves jsonObject
            // null, which ends the method at the null check below.
            jsonObject = response.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }


        if (jsonObject == null) {
            System.out.println("特征池查询失败");
            return;
        }

        System.out.println(jsonObject.toString());

        // 处理结果是不成功的情况，有可能存在特征池数量为0，提前退出
        Result result = objectMapper.readValue(jsonObject.toString(), Result.class);
        // Result is parsed only to read errCode; poolIds and the per-person fields are read
        // straight from the raw JSON.
        Integer errCode = result.getErrCode();

        // 说明没有 poolIds 这个列表。程序结束
        if (errCode != null && errCode == 4) {
            return;
        }

        JSONArray poolIds = jsonObject.getJSONArray("poolIds");

        Map<String, Integer> poolIdMap = new HashMap<>(2);

        for (Object poolId : poolIds) {

            String id = ((JSONObject) poolId).getString("poolId");
            Integer count = ((JSONObject) poolId).getInt("personCount");

            // This is a substring test, not a prefix test: any pool id containing applicationName
            // + "_residencepool_" + yesterday's short date is kept, and pools for other days are
            // skipped.
            if (id.contains(getPoolIdPrefix())) {
                poolIdMap.put(id, count);
            }
        }


        for (Map.Entry<String, Integer> entry : poolIdMap.entrySet()) {

            // The number of calls is fixed by personCount from the first query, with one person
            // per call; the count is not refreshed while persons are removed.
            for (int i = 0; i < entry.getValue(); i++) {
                try {
                    // 1. 过期时间的人员列表

                    CompletableFuture<JSONObject> personJson = algApiClientComparison.getAbnormalPerson(DateUtil.format(DateUtil.FORMAT_LONG, new Date()), entry.getKey(), new ArrayList<>(), new HashMap<>());
                    jsonObject = personJson.get(120, TimeUnit.SECONDS);
                    System.out.println(jsonObject.toString());
                    // getInt and getString throw the unchecked JSONException when a key is
                    // missing, and that is not among the caught types, so it leaves the method.
                    Integer success = jsonObject.getInt("success");

                    if (success == 1) {
                        String personUnid = jsonObject.getString("personId");
                        String dateStr = jsonObject.getString("outTime");


                        if (dateStr != null && !"".equals(dateStr) && !"".equals(personUnid)) {
                            Date leaveTime = DateUtil.parse(DateUtil.FORMAT_LONG, dateStr);

                            int update = 0;
                            Date arrivalTime = null;
                            try {
                                // 从residence表中，查询到个人到达时间
                                arrivalTime = template.queryForObject(SELECT_SQL, new Object[]{personUnid}, Date.class);
                            } catch (EmptyResultDataAccessException e) {
                                logger.error("查无此记录");
                            }

                            // Worked example: arrival 08:00:00 and outTime 09:15:30 give
                            // (5,730,000 − 0 ms offset difference) / 1000, that is 4530 seconds
                            // stored in residence_time.
                            if (arrivalTime != null) {
                                // 更新对应的时间，秒为单位
                                int residenceTime = (int) ((leaveTime.getTime() - arrivalTime.getTime()) / 1000);

                                // 如果存在此条记录则，进行更新
                                update = template.update("UPDATE d_residence SET residence_time=? WHERE arrival_unid=?", new Object[]{residenceTime, personUnid});
                            }


                            // The person is removed from the pool after a successful update and
                            // also when no residence row exists; only a found row whose update
                            // touched 0 rows keeps the person in the pool.
                            if (update == 0 && arrivalTime != null) {
                                logger.info("异常滞留更新失败，请检查数据,arrival_unid:{}", personUnid);
                            } else {
                                // 再将此人删除特征池子，后续不再继续查询
                                Person person = new Person();
                                person.setPersonId(personUnid);
                                List<Person> persons = new ArrayList<>(1);
                                persons.add(person);
                                // The returned future is not waited on, so the next loop pass can
                                // start before the removal is done.
                                algApiClientComparison.delPersonPool(0, entry.getKey(), persons, new HashMap<>());
                            }
                        }
                    }
                } catch (ParseException | DeploymentException | IOException | ParameterExceptin e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calendar subtracts one day across month and year edges, so a run on 1 March names the pool
     * for the last day of February.
     */
    private String getPoolIdPrefix() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        Date date = c.getTime();
        String format = DateUtil.format(DateUtil.FORMAT_SHORT, date);
        return applicationName + "_residencepool_" + format;
    }


}
