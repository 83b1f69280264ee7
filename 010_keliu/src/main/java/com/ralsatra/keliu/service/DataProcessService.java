/*
 * Triggers recalculation for one mall and one day on an external tool service over HTTP.
 * dataToolRecal sends one job parameter to eight endpoints in a fixed order: the face-status jobs
 * for mall, floor, zone and gate, then the count-data jobs in the same level order. It returns
 * true only when every post came back, and false once a RestClientException stops the run.
 */
package com.ralsatra.keliu.service;

import com.ralsatra.keliu.model.ToolJobParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Service
public class DataProcessService {
	
    /**
     * Base address of the tool service. Endpoint paths are appended by plain concatenation, so the
     * value needs its trailing slash to produce paths such as base/ + mall/faceSta.
     */
    @Value("${vion.reid.processor.tool.url}")
    private String toolUrl;
    

    @Autowired
    RestTemplate restTemplate;
    
    private static final Logger logger= LoggerFactory.getLogger(DataProcessService.class);

    
    /**
     * The posts are sequential and blocking. A failure at, say, the zone face-status call leaves
     * the mall and floor jobs already sent and skips every later one.
     */
    public boolean dataToolRecal(Date date,Long mallId) {
        try {
            ToolJobParameter toolJobParameter = new ToolJobParameter();
            toolJobParameter.setDate(date);
            // Start and end are both the given day, so each job covers exactly that one day.
            toolJobParameter.setStartDate(date);
            toolJobParameter.setEndDate(date);

            // The tool takes a list of malls, but here the list always holds just the one id.
            List<Long> mallIds = new ArrayList<>();
            mallIds.add(mallId);
            toolJobParameter.setMallIds(mallIds);

            //faceStaTask    面状态数据重算
            String mallFaceStaRecalUrl = toolUrl+"mall/faceSta";
            String floorFaceStaRecalUrl = toolUrl+"floor/faceSta";
            String zoneFaceStaRecalUrl = toolUrl+"zone/faceSta";
            String gateFaceStaRecalUrl = toolUrl+"gate/faceSta";
            Map result = restTemplate.postForObject(mallFaceStaRecalUrl,toolJobParameter,Map.class);
            logger.info("reCal-mall/faceSta result:{}",result.toString());
            result = restTemplate.postForObject(floorFaceStaRecalUrl,toolJobParameter,Map.class);
            logger.info("reCal-floor/faceSta result:{}",result.toString());
            result = restTemplate.postForObject(zoneFaceStaRecalUrl,toolJobParameter,Map.class);
            logger.info("reCal-zone/faceSta result:{}",result.toString());
            result = restTemplate.postForObject(gateFaceStaRecalUrl,toolJobParameter,Map.class);
            logger.info("reCal-gate/faceSta result:{}",result.toString());
            //countDataTask  流量数据重算
            String mallCountDataRecalUrl = toolUrl+"mall/countData";
            String floorCountDataRecalUrl = toolUrl+"floor/countData";
            String zoneCountDataRecalUrl = toolUrl+"zone/countData";
            String gateCountDataRecalUrl = toolUrl+"gate/countData";
            // Count-data jobs start only after all four face-status calls have come back.
            result = restTemplate.postForObject(mallCountDataRecalUrl,toolJobParameter,Map.class);
            logger.info("reCal-mall/countData result:{}",result.toString());
            result = restTemplate.postForObject(floorCountDataRecalUrl,toolJobParameter,Map.class);
            logger.info("reCal-floor/countData result:{}",result.toString());
            result = restTemplate.postForObject(zoneCountDataRecalUrl,toolJobParameter,Map.class);
            logger.info("reCal-zone/countData result:{}",result.toString());
            result = restTemplate.postForObject(gateCountDataRecalUrl,toolJobParameter,Map.class);
            logger.info("reCal-gate/countData result:{}",result.toString());
            return true;
        } catch (RestClientException e) {
            // Only REST client failures land here. The stack trace goes to standard error rather
            // than the logger, and the caller just sees false.
            e.printStackTrace();
        }
        return false;
    }


}
