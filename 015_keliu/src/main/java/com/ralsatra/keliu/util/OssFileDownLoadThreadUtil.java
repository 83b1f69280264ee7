/*
 * Queues a background job that copies each face record's pictures and feature JSON from storage
 * into a local batch folder. Images go to batchPath + "picture/" + facePath + name as JPEG, and
 * features go to batchPath + "feature/" + facePath + name + ".feature". Files that already exist
 * are skipped, so a rerun only fills gaps. setImage and setFeautre create the parent folders and
 * write one file each. The static pool is sized like the one in FeatureRecalThreadUtil: beyond 101
 * running and 200 queued tasks, submit throws.
 */
package com.ralsatra.keliu.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Base64;

public class OssFileDownLoadThreadUtil {

	private static final Logger logger = LoggerFactory.getLogger(FeatureRecalThreadUtil.class);

	private static final ExecutorService executor = new ThreadPoolExecutor(100, 101, 1, TimeUnit.MINUTES,
			new LinkedBlockingQueue<Runnable>(200));

	/**
	 * batchPath is joined with no separator, so it must end in one. For example, "/data/b1/" with
	 * facePath "ch01/" and image "a.jpg" gives "/data/b1/picture/ch01/a.jpg".
	 */
	public static void doBusiness(final int x, final List<FaceRecognition> frList, final Storage imageStorage,
 final Base64.Encoder base64Encoder,
 final Storage featureStorage, final ObjectMapper objectMapper, final AlgApiClient algApiClient,
 final String batchPath) {

		executor.submit(new Runnable() {
			@Override
			public void run() {
                System.out.println("开始执行线程:" + x);
                int i = 0;
                for (FaceRecognition faceRecognition : frList) {
                    System.out.println(Thread.currentThread().getName() + ":" + i + "/" + frList.size());

                    i++;

                    String channelSerialnum = faceRecognition.getChannelSerialnum();
                    // Rows of d_face_recognition carry neither: the pictures then go under the
                    // channel's folder and the list is face_pic.
                    String facePath = faceRecognition.getFacePath() == null ? channelSerialnum + "/" : faceRecognition.getFacePath();
                    // If both facePicExt and facePic are null, replaceAll throws and the task
                    // stops, leaving the rest of frList unprocessed.
                    String facePicExt = faceRecognition.getFacePicExt() == null ? faceRecognition.getFacePic() : faceRecognition.getFacePicExt();
                    // facePicExt holds a comma list, bracketed or not, e.g. "[a.jpg, b.jpg]" gives
                    // "a.jpg" and "b.jpg".
                    facePicExt = facePicExt.replaceAll("[\\[\\]]", "");
                    // 使用split方法进行分割
                    String[] split = facePicExt.split(",");
                    // 创建一个列表来存储结果
                    List<String> faceImages = new ArrayList<>();
                    // 将分割后的结果添加到列表中
                    for (String s : split) {
						// Trimming drops the space after each comma, so "a.jpg, b.jpg" gives
						// "b.jpg", not " b.jpg".
						faceImages.add(s.trim());
					}
					// 将照片和特征值下载到本地
                    for (String faceImage : faceImages) {
                        String faceHead = "picture/";
                        String featureHead = "feature/";
                        String path = facePath + faceImage;
                        // 对照片进行处理
                        File faceFile = new File(batchPath + faceHead + path);
                        if (!faceFile.exists()) {
                            // Storage keys always use the channel folder and the bare name;
                            // facePath only shapes the local layout.
                            BufferedImage image = (BufferedImage) imageStorage.getItem(channelSerialnum + "/" + faceImage);
                            // A missing image writes nothing, so the next run tries it again.
                            if (image != null) {
                                setImage((batchPath + faceHead + path), image);
                            }
                        }
                        // 对feature进行处理
                        File featureFile = new File(batchPath + featureHead + path + ".feature");
                        if (!featureFile.exists()) {
                            String json = (String) featureStorage.getItem(channelSerialnum + "/" + faceImage);
                            if (json != null) {
                                setFeautre((batchPath + featureHead + path + ".feature"), json);
                            }
                        }
                    }

                }
                System.out.println("结束执行线程:" + x);
            }
		});
	}

	/**
	 * key is the full target file path. If ImageIO finds no JPEG writer, or writing or closing
	 * fails, written stays or becomes false and the file is deleted.
	 */
	public static void setImage(String key, BufferedImage item) {
		OutputStream output = null;
		File file = new File(key);
		boolean written = false;
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			output = new FileOutputStream(file);
			written = ImageIO.write(item, "jpg", output);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
					written = false;
					e.printStackTrace();
				}
				// A file is deleted only if the stream was opened; when opening fails, no file
				// exists to remove.
				if (!written) {
					file.delete();
				}
			}
		}
	}
	/**
	 * Writes item to the file at key, overwriting any old content. The bytes come from getBytes(),
	 * so the platform default charset applies.
	 */
	public static void setFeautre(String key, String item) {
		FileOutputStream fos = null;
		try {
			File file = new File(key);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			byte[] jsonBytes = item.getBytes();
			fos.write(jsonBytes, 0, jsonBytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
