/*
 * Builds a Spring Batch job that moves device registrations from the Redis key "devices" into the
 * database, one record per chunk. Its single step reads RegisterContent items and derives a
 * numeric sort key from each item's IP address. Each chunk then goes to a composite writer that
 * runs the device writer and then the channel writer. A completion policy that never reports
 * completion keeps the step polling instead of ending.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.reader.RedisPopReader;
import com.ralsatra.keliu.batch.item.writer.ChannelJdbcBatchItemWriter;
import com.ralsatra.keliu.batch.item.writer.DeviceJdbcBatchItemWriter;
import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.listener.JobRestartListener;
import com.ralsatra.keliu.batch.listener.StepLoggerListener;
import com.ralsatra.keliu.content.RegisterContent;
import com.ralsatra.keliu.dao.ChannelDao;
import com.ralsatra.keliu.dao.DeviceDao;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.database.BeanPropertyItemSqlParameterSourceProvider;
import org.springframework.batch.item.support.CompositeItemWriter;
import org.springframework.batch.repeat.RepeatContext;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.batch.repeat.policy.CompletionPolicySupport;
import org.springframework.batch.repeat.support.RepeatTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;

@Configuration
public class DeviceProcessJobConfiguration {

    private final Logger logger = LoggerFactory.getLogger(DeviceProcessJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Fixed at 1, so each item is read, processed and written in its own chunk and transaction,
     * and a failed write rolls back only that item.
     */
    private int chunkSize = 1;

    @Bean(name = "deviceProcessJob")
    public Job deviceProcessJob(
            JobRepository jobRepository
            , Step device2DBStep
            ,JobRestartListener jobRestartListener) {
        // RunIdIncrementer adds a new run.id on each incremented launch, so a finished instance is
        // not reused. The step is matched by its bean name device2DBStep, not by the method name
        // deviceMap2RedisStep.
        return jobBuilderFactory.get("deviceProcessJob").listener(jobRestartListener)
                .repository(jobRepository)
                .incrementer(new RunIdIncrementer())
                .start(device2DBStep).build();
    }

    /**
     * 设备信息从redis->db
     */
    @Bean(name = "device2DBStep")
    public Step deviceMap2RedisStep(
            RedisTemplate redisTemplate
            , ItemWriter deviceWriter
            , ItemWriter channelWriter) {
        // Both isComplete overrides return false, so the chunk loop is never judged complete, even
        // when a read reports no more input. The step keeps calling the reader until something
        // else, such as an exception, ends it.
        RepeatTemplate stepOperations = new RepeatTemplate();
        stepOperations.setCompletionPolicy(new CompletionPolicySupport() {
            @Override
            public boolean isComplete(RepeatContext context, RepeatStatus result) {
                return false;
            }

            @Override
            public boolean isComplete(RepeatContext context) {
                return false;
            }
        });

        RedisPopReader<RegisterContent> reader = new RedisPopReader();
        reader.setRedisTemplate(redisTemplate);
        reader.setKey("devices");

        // Spring's CompositeItemWriter hands the same chunk to each delegate in list order:
        // deviceWriter first, then channelWriter.
        CompositeItemWriter<RegisterContent> compositeItemWriter = new CompositeItemWriter();
        List delegates = new ArrayList<ItemWriter>();

        delegates.add(deviceWriter);
        delegates.add(channelWriter);

        compositeItemWriter.setDelegates(delegates);

        // 将ip各段按每段三位拼成数字，用于排序
        ItemProcessor<RegisterContent, RegisterContent> deviceIpProcessor = item -> {
            String ip = item.getIp();
            String[] split = ip.split("\\.");
            // Only an IP made entirely of dots gives an empty array. An empty string gives one
            // empty part, which fails to parse below.
            if (split.length<=0) {
                return item;
            }

            long result = 0;
            try {
                for (int i=0;i<split.length;i++) {
                    result *= 1000;
                    result = result + Long.parseLong(split[i]);
                }
                item.setSortIp(result);
            } catch (NumberFormatException e) {
                logger.info("设备ip["+ip+"]读取失败");
            }
            return item;
        };

        return stepBuilderFactory.get("device2DBStep").listener(new ExecutionContextClearListener())
                .listener(new StepLoggerListener())
                .<RegisterContent, RegisterContent>chunk(chunkSize)
                .reader(reader)
                .processor(deviceIpProcessor)
                .writer(compositeItemWriter)
                .stepOperations(stepOperations).build();
    }

    @Bean(name = "deviceWriter")
    public ItemWriter deviceWriter(DataSource dataSource, DeviceDao deviceDao) {
        DeviceJdbcBatchItemWriter deviceWriter = new DeviceJdbcBatchItemWriter(dataSource);
        // Binds each named SQL parameter to the item's bean property of the same name.
        deviceWriter.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider());
        deviceWriter.setDeviceDao(deviceDao);

        return deviceWriter;
    }

    @Bean(name = "channelWriter")
    public ItemWriter channelWriter(DataSource dataSource, DeviceDao deviceDao, ChannelDao channelDao) {
        ChannelJdbcBatchItemWriter channelWriter = new ChannelJdbcBatchItemWriter(dataSource);
        channelWriter.setDeviceDao(deviceDao);
        channelWriter.setChannelDao(channelDao);
        channelWriter.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider() );

        return channelWriter;
    }
}
