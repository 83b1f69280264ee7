/*
 * Sets up a job that takes face-recognition records from the Redis list "faceData" one at a time
 * and holds each record back until its pictures appear in a per-day Redis set. Records whose
 * pictures are still missing are pushed back onto the list while they are at most ten minutes old.
 * After that the record goes ahead without them. Processed records have their picture paths
 * removed from the set and are passed to a composite writer that pushes them to the Redis list
 * "faceRecognitionList". As in the count job, the repeat policy keeps the step running
 * indefinitely.
 */
package com.ralsatra.keliu.batch.configuration;

import com.ralsatra.keliu.batch.item.reader.RedisPopReader;
import com.ralsatra.keliu.batch.item.writer.RedisListWriter;
import com.ralsatra.keliu.batch.listener.ExecutionContextClearListener;
import com.ralsatra.keliu.batch.listener.JobRestartListener;
import com.ralsatra.keliu.batch.listener.WorkQueueClearChunkListener;
import com.ralsatra.keliu.content.FaceDataContent;
import com.ralsatra.keliu.service.FaceRecognitionRawService;
import com.ralsatra.keliu.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ItemReadListener;
import org.springframework.batch.core.ItemWriteListener;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.database.BeanPropertyItemSqlParameterSourceProvider;
import org.springframework.batch.item.database.JdbcBatchItemWriter;
import org.springframework.batch.item.support.CompositeItemWriter;
import org.springframework.batch.repeat.RepeatContext;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.batch.repeat.policy.CompletionPolicySupport;
import org.springframework.batch.repeat.support.RepeatTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.BoundSetOperations;
import org.springframework.data.redis.core.RedisTemplate;

@Configuration
public class RawFaceDataJobConfiguration {

	private Logger logger = LoggerFactory.getLogger(RawFaceDataJobConfiguration.class);

	@Autowired
	private JobBuilderFactory jobBuilderFactory;

	@Autowired
	private StepBuilderFactory stepBuilderFactory;

    @Value("${spring.batch.job.chunkSize:1}")
    private int chunkSize;

	@Resource
	private FaceRecognitionRawService faceRecognitionRawService;

	@Bean(name = "rawFaceDataProcessJob")
	public Job rawFaceDataProcessJob(JobRepository jobRepository,
			Step rawFaceDataStep, JobRestartListener jobRestartListener) {
		return jobBuilderFactory.get("rawFaceDataProcessJob")
			.listener(jobRestartListener)
			.incrementer(new RunIdIncrementer())
			.repository(jobRepository)
			.start(rawFaceDataStep).build();
	}

	@Bean(name = "rawFaceDataStep")
	public Step rawFaceDataStep(RedisTemplate redisTemplate,
			ItemReader<FaceDataContent> rawFaceDataReader4Redis,
			ItemWriter<FaceDataContent> rawFaceDataCompositeWriter) {
		// Returning null from this processor filters the item, so nothing is written for it in
		// that chunk. Any non-null result is the same item object.
		Function<FaceDataContent, FaceDataContent> processor = item -> {
			logger.info("{} 原始数据开始处理", item.getPersonId());
			FaceDataContent result = item;
			// The list starts with the face picture, which may be null and is then skipped in the
			// check below, plus every non-blank body image. bodyImageName must be non-null or the
			// loop throws.
			List<String> pictures = new ArrayList<>();
			String faceImg = item.getFacePic();
			pictures.add(faceImg);

			String[] bodyImageName = item.getBodyImageName();
			for (String bodyPic : bodyImageName) {
				if (bodyPic != null && !"".equals(bodyPic.trim())) {
					pictures.add(bodyPic);
				}
			}
			String dateStr = null;
			Date date = item.getCountDate();
			dateStr = DateUtil.format("yyyyMMdd", date);
			// One set per count day, named "recognitionPictures:" followed by the count date
			// formatted as yyyyMMdd. Its members are "channelSerialnum/picture" paths.
			String key = "recognitionPictures:" + dateStr;

			BoundSetOperations boundSetOperations = redisTemplate.boundSetOps(key);

			// requeue the item while its pictures are not yet uploaded, unless it is older than ten minutes
			for (String facePic : pictures) {
				if (facePic == null) {
					continue;
				}
				String facePath = item.getChannelSerialnum() + "/" + facePic;
				boolean isExist = boundSetOperations.isMember(facePath);
				if (isExist) {
					continue;
				}
				if (System.currentTimeMillis() - item.getCountDate().getTime() <= 10 * 60 * 1000) {
					// leftPush puts the record back on the same faceData list the reader consumes,
					// so it is read again on a later pass.
					redisTemplate.boundListOps("faceData").leftPush(item);
					return null;
				}
				logger.info("图片长时间不上传，直接处理掉{}", faceImg);
				break;
			}
			logger.info("{} 原始数据正式处理", item.getPersonId());

			if (result != null) {
				// Face image names are added only after the wait check. They are never waited on,
				// but their paths are removed from the set together with the face and body
				// pictures.
				String[] faceImageNames = item.getFaceImageName();
				for (String facePic : faceImageNames) {
					if (facePic != null && !"".equals(facePic.trim())) {
						pictures.add(facePic);
					}
				}
				removePicFromRedis(boundSetOperations, pictures.stream()
						.map(pic -> item.getChannelSerialnum() + "/" + pic)
						.collect(Collectors.toList()));
			}
			return result;
		};

		// Same never-ending repeat policy as the count job: even a FINISHED status from an empty
		// read does not stop the chunk loop.
		RepeatTemplate stepOperations = new RepeatTemplate();
		// never complete, so the step keeps polling for new chunks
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

		// The chunk size is fixed at 1 here, so every record is its own transaction and a requeued
		// record does not hold back others.
		return stepBuilderFactory.get("rawFaceDataStep")
				.listener(new ExecutionContextClearListener())
			.<FaceDataContent, FaceDataContent>chunk(1)
			.reader(rawFaceDataReader4Redis)
			.processor(processor)
			.writer(rawFaceDataCompositeWriter)
			.listener(new ItemWriteListener() {
				@Override
				public void beforeWrite(List items) {

				}

				@Override
				public void afterWrite(List items) {
					items.forEach(item -> {
						logger.info("{} {} 原始数据写入完成", ((FaceDataContent)item).getPersonId(),((FaceDataContent)item).getStartTime());
					});
				}

				@Override
				public void onWriteError(Exception exception, List items) {
					items.forEach(item -> {
						logger.info("{} {} 原始数据写入错误", ((FaceDataContent)item).getPersonId(),((FaceDataContent)item).getStartTime());
					});
				}
			})
			.listener(new ItemReadListener<FaceDataContent>() {
				@Override
				public void beforeRead() {

				}

				@Override
				public void afterRead(FaceDataContent item) {
					logger.info("{} {} 原始数据读取完成", item.getPersonId(), item.getStartTime());
				}

				@Override
				public void onReadError(Exception ex) {

				}
			})
			.stepOperations(stepOperations)
            .listener(new WorkQueueClearChunkListener())
            .build();
	}

	/**
	 * Removes paths one call at a time. Redis SREM ignores a member that is not in the set, so
	 * missing paths cause no error.
	 */
	private void removePicFromRedis(BoundSetOperations boundSetOperations, List<String> pictures) {
		for (String picture : pictures) {
			boundSetOperations.remove(picture);
		}
	}

	@Bean("rawFaceDataReader4Redis")
	public ItemReader rawFaceDataReader4Redis(RedisTemplate redisTemplate, @Value("#{'${spring.cloud.client.ip-address}'+':'+'${server.port}'}") String ipPort) {
		// Configured like the count reader, but on the faceData list, which the processor also
		// pushes requeued records onto.
		RedisPopReader redisPopReader = new RedisPopReader();
		redisPopReader.setRedisTemplate(redisTemplate);
		redisPopReader.setKey("faceData");
		redisPopReader.setPopType(RedisPopReader.POP_TYPE_RPOPLPUSH);
		redisPopReader.setInstanceId(ipPort);
		return redisPopReader;
	}

	@Bean(name = "rawFaceDataCompositeWriter")
	public ItemWriter<FaceDataContent> rawFaceDataCompositeWriter(ItemWriter rawFaceData2DBWriter, ItemWriter rawFaceData2RedisWriter) {
		// The delegate list holds only the Redis list writer, so each processed record is pushed
		// to faceRecognitionList.
		CompositeItemWriter compositeItemWriter = new CompositeItemWriter();
		List delegates = new ArrayList();
		delegates.add(rawFaceData2RedisWriter);
		compositeItemWriter.setDelegates(delegates);
		return compositeItemWriter;
	}

	@Bean(name = "rawFaceData2DBWriter")
	public ItemWriter rawFaceData2DBWriter(DataSource dataSource) {
		// Bean properties of FaceDataContent fill the named parameters, and :countDate is bound to
		// both the counttime and countdate columns.
		JdbcBatchItemWriter<FaceDataContent> writer = new JdbcBatchItemWriter<FaceDataContent>();
		writer.setItemSqlParameterSourceProvider(new BeanPropertyItemSqlParameterSourceProvider<FaceDataContent>());
		String sql = "INSERT INTO d_face_recognition_raw (person_unid, device_serialnum, channel_serialnum, " +
						"face_pic,face_pic_ext, body_pic, body_pic_ext, showbody_pic, showbody_pic_ext, mood, age, gender, direction, counttime, " +
						"countdate, status, body_feature, face_feature, track_info, track_length, track_frame_rate, happy_conf) VALUES " +
						"\t\t\t\t\t\t\t\t\t\t(:personId,:vasId,:channelSerialnum,:facePic,:facePicExt,:bodyPic,:bodyPicExt,:showBodyPic," +
						":showBodyPicExt,:mood,:age,:gender,:direction,:countDate,:countDate,:status,:bodyFeature," +
						":faceFeature,:trackInfo,:trackLength,:trackFrameRate,:happyConf);";
		writer.setSql(sql);
		writer.setDataSource(dataSource);
		return writer;
	}

	@Bean(name = "rawFaceData2RedisWriter")
	public ItemWriter rawFaceData2RedisWriter(RedisTemplate redisTemplate) {
		RedisListWriter writer = new RedisListWriter(redisTemplate, "faceRecognitionList");
		return writer;
	}
}
