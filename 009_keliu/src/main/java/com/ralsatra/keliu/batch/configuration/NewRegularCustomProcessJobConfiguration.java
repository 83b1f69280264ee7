/*
 * Wires a Spring Batch job with a single chunk-oriented step. A reader yields lists of
 * FaceRecognition objects, a processor transforms each list, and a composite writer passes every
 * chunk to three writers in a fixed order. Two of those writers are JDBC batch writers built here
 * on the shared DataSource. The reader, the processor and the third writer are beans injected from
 * elsewhere. The configured chunk size sets how many lists are written and committed together.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.reader.NewRegularCustomReader;
import com.ralsatra.keliu.batch.item.writer.FaceRecognitionJdbcBatchItemWriter;
import com.ralsatra.keliu.batch.item.writer.FaceRecognitionRecordJdbcBatchItemWriter;
import com.ralsatra.keliu.batch.listener.JobRestartListener;
import com.ralsatra.keliu.batch.listener.StepLoggerListener;
import com.ralsatra.keliu.model.FaceRecognition;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class NewRegularCustomProcessJobConfiguration {
    private final Logger logger = LoggerFactory.getLogger(NewRegularCustomProcessJobConfiguration.class);

    @Autowired
    private JobBuilderFactory jobBuilderFactory;
    @Autowired
    private StepBuilderFactory stepBuilderFactory;

    /**
     * Counts items per chunk, where each item is a whole list. It defaults to 1 when
     * spring.batch.job.chunkSize is unset, so every list read is processed, written and committed
     * on its own.
     */
    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize;

    /**
     * RunIdIncrementer adds an increasing run.id parameter on each launch, so repeated launches
     * create new job instances instead of reopening a completed one.
     */
    @Bean(name = "newRegularCustomJob")
    public Job deviceProcessJob(JobRepository jobRepository, Step newRegularCustom2DBStep,
                                JobRestartListener jobRestartListener) {
        return jobBuilderFactory.get("newRegularCustomJob")
            .repository(jobRepository)
            .incrementer(new RunIdIncrementer())
            .start(newRegularCustom2DBStep)
            .build();
    }

    @Bean(name = "newRegularCustom2DBStep")
    public Step deviceMap2RedisStep(NewRegularCustomReader newRegularCustomReader,
                                    ItemWriter faceRecognitionUpdateWriter,
                                    ItemWriter faceRecognitionRecordUpdateWriter,
                                    ItemWriter faceRecordDataSta2RedisWriter,
                                    ItemProcessor newRegularCustomProcessor) {
        // Each chunk goes to Redis first, then to the two database writers
        CompositeItemWriter<List<FaceRecognition>> compositeItemWriter = new CompositeItemWriter<>();
        // CompositeItemWriter calls its delegates one after another with the same chunk, so the
        // order of this list is the write order. If a delegate throws, the ones after it are not
        // called and the chunk's transaction rolls back.
        List<ItemWriter<? super List<FaceRecognition>>> delegates = new ArrayList<>();
        delegates.add(faceRecordDataSta2RedisWriter);
        delegates.add(faceRecognitionUpdateWriter);
        delegates.add(faceRecognitionRecordUpdateWriter);
        compositeItemWriter.setDelegates(delegates);
        // The job repository records this step as faceRecord2DBStep, not under its bean name. With
        // the generic types below, a chunk of size 3 holds three lists, not three records.
        return stepBuilderFactory.get("faceRecord2DBStep")
            .listener(new StepLoggerListener())
            .<List<FaceRecognition>, List<FaceRecognition>>chunk(chunkSize)
            .reader(newRegularCustomReader)
            .processor(newRegularCustomProcessor)
            .writer(compositeItemWriter)
            .build();
    }

    @Bean(name = "faceRecognitionUpdateWriter")
    public ItemWriter deviceWriter(DataSource dataSource) {
        FaceRecognitionJdbcBatchItemWriter faceRecognitionWriter = new FaceRecognitionJdbcBatchItemWriter(dataSource);
        // The provider fills each named SQL parameter from the bean property of the same name on
        // the item being written.
        faceRecognitionWriter.setItemSqlParameterSourceProvider(
            new BeanPropertyItemSqlParameterSourceProvider<>());
        return faceRecognitionWriter;
    }

    @Bean(name = "faceRecognitionRecordUpdateWriter")
    public ItemWriter channelWriter(DataSource dataSource) {
        FaceRecognitionRecordJdbcBatchItemWriter faceRecognitionRecordWriter = new FaceRecognitionRecordJdbcBatchItemWriter(
            dataSource);
        // Uses the same property-based parameter binding as the writer above, so named parameters
        // must match bean property names.
        faceRecognitionRecordWriter.setItemSqlParameterSourceProvider(
            new BeanPropertyItemSqlParameterSourceProvider<>());
        return faceRecognitionRecordWriter;
    }

}
