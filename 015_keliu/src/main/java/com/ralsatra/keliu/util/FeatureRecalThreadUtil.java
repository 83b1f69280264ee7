/*
 * Queues a background job that walks a list of face records and rewrites each record's stored
 * feature JSON with face_type set to 1. Both the image and the feature are keyed by
 * "channelSerialnum/facePic". A record whose image can't be read is skipped. Each call submits one
 * task to a static pool shared by all callers, and x only labels the start and end log lines.
 */
package com.ralsatra.keliu.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Base64;

public class FeatureRecalThreadUtil {

	private static final Logger logger = LoggerFactory.getLogger(FeatureRecalThreadUtil.class);

	/**
	 * The pool keeps 100 threads, queues up to 200 tasks, then adds one more thread. So with 101
	 * running and 200 waiting, the next submit is rejected with the pool's default
	 * RejectedExecutionException.
	 */
	private static final ExecutorService executor = new ThreadPoolExecutor(100, 101, 1, TimeUnit.MINUTES,
			new LinkedBlockingQueue<Runnable>(200));

	public static void doBusiness(final int x, final List<FaceRecognition> frList, final Storage imageStorage,
 final Base64.Encoder base64Encoder,
 final Storage featureStorage,final ObjectMapper objectMapper, final AlgApiClient algApiClient) {

		executor.submit(new Runnable() {
			@Override
			public void run() {
				System.out.println("开始执行线程:" + x);
				int i = 0;
				for (FaceRecognition faceRecognition : frList) {
					System.out.println(Thread.currentThread().getName() + ":" + i + "/" + frList.size());
					i++;

					// Only the face picture is listed, so each record yields exactly one key.
					List<String> pictures = new ArrayList<>();

					String facePic = faceRecognition.getFacePic();
					pictures.add(facePic);

					String channelSerialnum = faceRecognition.getChannelSerialnum();
					for (String picture : pictures) {
						// 1、获取照片文件 jpg
						byte[] byteArrayItem = imageStorage.getByteArrayItem(channelSerialnum + "/" + picture);
						// Without image bytes the stored feature is left as it is.
						if (byteArrayItem == null) {
							logger.warn("{}的照片文件读取异常", picture);
							continue;
 }
						base64Encoder.encodeToString(byteArrayItem);
						// 2、读取已存的特征值并设置人脸类型后写回
						String featureStr = (String) featureStorage.getItem(channelSerialnum + "/" + picture);
						try {
							Feature feature;
							// With no stored feature, a new empty Feature gets face_type 1 and is
							// written, creating an entry.
							if (featureStr != null) {
								feature = objectMapper.readValue(featureStr, Feature.class);
							} else {
								feature = new Feature();
							}
							String json = null;
							feature.setFace_type(1);
							try {
								json = objectMapper.writeValueAsString(feature);
							} catch (JsonProcessingException e) {
								e.printStackTrace();
							}
							featureStorage.setItem(channelSerialnum + "/" + picture, json);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				System.out.println("结束执行线程:" + x);
			}
		});
	}
}
