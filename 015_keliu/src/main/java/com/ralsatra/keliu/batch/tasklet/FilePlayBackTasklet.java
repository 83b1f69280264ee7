/*
 * Replays the receiver's data-log files for one data type and date into a Redis list, one
 * deserialized record per line. playBack builds the day folder as dataLogPath/dataType/formatted
 * date. When the date is today it reads the root of dataLogPath first and then that day folder.
 * Each directory read takes only plain files whose names contain the data type, and a failure in
 * one file is printed while the remaining files are still read. execute does no work here, so
 * playBack has to be called directly.
 */
package com.ralsatra.keliu.batch.tasklet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.content.CountDataContent;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.content.MultiPCountRecordContent;
import com.ralsatra.keliu.redis.RedisUtil;
import com.ralsatra.keliu.util.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@StepScope
public class FilePlayBackTasklet implements Tasklet {

    private Logger logger = LoggerFactory.getLogger(FilePlayBackTasklet.class);

    @Autowired
    private ObjectMapper objectMapper;

    /** The receiver's datalogs folder: one sub-folder per data type, then one per day. */
    @Value("${vion.datalog.path}")
    private String dataLogPath;

    /**
     * Does nothing and returns null.
     */
    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        return null;
    }

    public void playBack(Date countDate, String dataType, String redisKey) throws Exception{
        //目录前缀
        String filePrefixPath = dataLogPath + File.separator;
        // The folder name is countDate formatted with DateUtil.FORMAT_SHORT, and file paths are
        // built with the platform separator.
        String dateStr = DateUtil.format(DateUtil.FORMAT_SHORT, countDate);
        String filePath = filePrefixPath+dataType+File.separator+dateStr+File.separator;

        // Only for today the root folder is read as well, before the day folder, so its lines are
        // appended to the Redis list first.
        if(DateUtil.isSameDay(countDate,new Date())){//查当天时，同时读取数据根目录下的文件
            logger.warn("查找{}目录下的文件",filePrefixPath);
            readFileDirectory(filePrefixPath,dataType,redisKey);
        }
        logger.warn("查找{}目录下的文件",filePath);
        readFileDirectory(filePath,dataType,redisKey);
    }

    private void readFileDirectory(String filePath,String dataType, String redisKey){
        File file = new File(filePath);
        // listFiles returns null for a missing folder or one that cannot be listed, which is
        // reported the same way as an empty folder.
        File[] fs = file.listFiles();
        if(fs == null || fs.length == 0){
            logger.warn("{}目录下没有文件",filePath);
            return;
        }
        for(File f:fs){
            if(!f.isDirectory()){//过滤掉子目录
                // Name matching is by substring, so a file whose name merely contains the type
                // string is read too.
                if (!f.getName().contains(dataType)){
                    continue;
                }
                logger.warn("正在读取{}文件",f);
                try {
                    readFile(f,redisKey,dataType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each line must be one JSON record of the data type (count, heatmap or face data). Lines are
     * appended in file order, and a bad line stops that file after earlier lines were already pushed.
     */
    private void readFile(File file,String redisKey,String dataType) throws Exception {
        // countData maps to CountDataContent and heatmapData to MultiPCountRecordContent. Any
        // other type string is parsed as FaceDataContent.
        Class<?> type = "countData".equals(dataType) ? CountDataContent.class
                : "heatmapData".equals(dataType) ? MultiPCountRecordContent.class : FaceDataContent.class;
        // A missing file is skipped silently. try-with-resources closes the reader even when a
        // line fails to parse.
        if(file.exists() && file.isFile()){
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                String lineOfFile = null;
                while((lineOfFile=bufferedReader.readLine())!=null){
                    if(lineOfFile!=null){
                        logger.info("{}",lineOfFile);
                        RedisUtil.addList(redisKey,objectMapper.readValue(lineOfFile,type));
                    }
                }
            }
        }
    }

}
