/*
 * Feeds a day's face captures for one mall to an algorithm client and applies its verdicts back to
 * the database. addCaptureRecords loads the captures and cuts them into at most 50 contiguous
 * chunks, each run by a worker on a fixed pool. Each worker turns rows into capture records,
 * attaches face and body feature vectors read from feature storage, and sends them in batches of
 * ten. The other public methods pass the options map to the client to analyse records, fetch
 * verified person details (rewriting person ids and types and tallying counters back into the map)
 * or request deletion.
 */
package com.ralsatra.keliu.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.dao.FaceRecognitionDao;
import com.ralsatra.keliu.model.BodyFeature;
import com.ralsatra.keliu.model.CaptureRecord;
import com.ralsatra.keliu.model.Data;
import com.ralsatra.keliu.model.FaceRecognition;
import com.ralsatra.keliu.model.Feature;
import com.ralsatra.keliu.model.Gate;
import com.ralsatra.keliu.model.GetVerifiedPersonDetail;
import com.ralsatra.keliu.model.Mall;
import com.ralsatra.keliu.model.Person;
import com.ralsatra.keliu.storage.Storage;
import com.ralsatra.keliu.util.DateUtil;
import com.ralsatra.keliu.websocket.AlgApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReidProcessService {

	private Logger logger = LoggerFactory.getLogger(ReidProcessService.class);

	@Autowired
	private FaceRecognitionDao faceRecognitionDao;

	/**
	 * This bean is optional, so without one the field stays null. Every call on it below sits
	 * inside a catch-all, so the resulting failure is caught there instead of reaching the caller.
	 */
	@Autowired(required = false)
	private AlgApiClient algApiClientComparison;

	@Autowired
	private ObjectMapper objectMapper;

	/**
	 * Holds feature JSON strings keyed as channel serial number, slash, picture file name.
	 */
	@Resource
	private Storage featureStorage;

	@Resource
	private OrgCacheService orgCacheService;

	/**
	 * The same options map is handed to every worker and on to the client. The method blocks until
	 * every chunk has finished and returns true even when chunks fail; false comes only from a
	 * missing option or a day with no captures.
	 */
	public Boolean addCaptureRecords(Mall mall, Map options) {

		Object calId = options.get("calId");
		Object clerkPoolId = options.get("clerkPoolId");
		Object takeawayPersonPoolId = options.get("takeawayPersonPoolId");
		Object countDate = options.get("countDate");
		// countDate must be a java.util.Date because it is cast below; the other three options are
		// only checked for presence.
		if (calId == null || clerkPoolId == null || takeawayPersonPoolId == null || countDate == null) {
			logger.error("订单处理-参数缺失跳过<输入人员信息>");
			return false;
		}

		Map<String, Short> channelMap = new HashMap<>();


		List<FaceRecognition> faceRecognitions = faceRecognitionDao.selfaceRecognitionInfo4Order((Date) countDate,
				mall.getId());

		if (faceRecognitions.size() == 0) {
			logger.info("未找到人脸抓拍数据,日期:{},广场:{}", countDate, mall.getName());
			return false;
		}
		
		List<Future<Boolean>> resultList= new ArrayList<>();
		
		int faceRecognitionSize = faceRecognitions.size();
		
		logger.error("当天人脸抓拍总数{}",faceRecognitionSize);

		// Worker count follows volume: 800 rows use 1, 5,000 use 10 and 20,000 use 50. The bounds
		// are exclusive, so exactly 10,000 rows still use 10.
		int threadNum = 1;
		if(faceRecognitionSize>10000){
			threadNum = 50;
		}else if(faceRecognitionSize>1000){
			threadNum = 10;
		}

		// The chunk math below never yields more than threadNum chunks, so the pool always has one
		// thread more than it has tasks.
		ExecutorService threadPool = Executors.newFixedThreadPool(threadNum+1);

		int subCount = faceRecognitions.size();
		// subSize is the ceiling of count over threads, and subPageTotal is the ceiling of count
		// over subSize. For 10001 rows and 50 threads, subSize is 201 and 49 full chunks cover
		// 9849 rows, leaving the 50th chunk to run from 9849 to 10001 (152 rows).
		int subSize = subCount / threadNum + (subCount % threadNum == 0 ? 0 : 1);
		int subPageTotal = subCount / subSize + ((subCount % subSize > 0) ? 1 : 0);
		
		int len = subPageTotal - 1;
		List<FaceRecognition> subList;
		for (int i = 0; i <= len; i++) {

			int fromIndex = i * subSize;
			// The last chunk ends at subCount, so the remainder of an uneven split lands there.
			int toIndex = (i == len ? subCount : (i + 1) * subSize);

			subList = faceRecognitions.subList(fromIndex, toIndex);

			logger.error(fromIndex + "->" + toIndex + " " + (toIndex - fromIndex));
			Future<Boolean> submit = threadPool.submit(new AddCaptureRecordCallable(subList,channelMap,options,i));
			resultList.add(submit);
		}

		
		threadPool.shutdown();
		
		List<Integer> succeededChunks = new ArrayList<>();
		// i advances only on success, so the list holds 1 to k for k successful chunks, not the
		// chunk positions.
		int i = 1;
		for (Future<Boolean> future : resultList) {
			try {
				// get waits with no timeout. An exception thrown inside a worker arrives as
				// ExecutionException, is printed, and the loop moves on to the next chunk.
				if (future.get()) {
					succeededChunks.add(i++);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	
	/**
	 * 获取异步接口返回的分析结果。
	 */
	public JSONObject analyzeRecords(Map<String, Object> options) {
		Object calId = options.get("calId");
		if (calId == null) {
			logger.error("订单处理-参数缺失跳过<获取分析结果>");
			return null;
		}
		CompletableFuture<JSONObject> jsonObjectCompletableFuture = null;
		try {
			// 发送异步结果，并获取请求后返回的操作结果。
			logger.info("开始分析订单数据,callID:{}", calId);
			jsonObjectCompletableFuture = algApiClientComparison.analyzeRecords(options);
			// Waits without a timeout for the client's reply. A missing calId and any failure both
			// return null, so callers cannot tell them apart.
			JSONObject jsonObject = jsonObjectCompletableFuture.get();
			logger.info("分析订单数据完成,callID:{},分析结果:{}", calId, jsonObject.toString());
			return jsonObject;
		} catch (Exception e) {
			logger.error("分析订单数据出错", e);
		}
		return null;
	}

	/**
	 * The counters must be present in options as Integer, mallId as Long and countDate as Date.
	 * Waits up to 120 seconds. Incremented counters are written back when a persons list
	 * arrives, and also when processing fails.
	 */
	public void GetVerifiedPersonDetails(Map<String, Object> options) {

		// Unboxing happens before the try, so a missing counter throws NullPointerException to the
		// caller and nothing is written back.
		int customNum = (Integer) options.get("customNum"), staffNum = (Integer) options.get("staffNum"),
				waimaiNum = (Integer) options.get("waimaiNum"), otherNum = (Integer) options.get("otherNum"),
				personUnidChangeNum = (Integer) options.get("personUnidChangeNum");

		Long mallId = (Long) options.get("mallId");
		Date countDate = (Date) options.get("countDate");
		try {

			CompletableFuture<JSONObject> verifiedPersonDetails = algApiClientComparison
					.getVerifiedPersonDetails(options);
			// A timeout or client error jumps to the catch, which writes the counters back
			// unchanged.
			JSONObject jsonObject = verifiedPersonDetails.get(120, TimeUnit.SECONDS);

			GetVerifiedPersonDetail getVerifiedPersonDetail = objectMapper.readValue(jsonObject.toString(),
					GetVerifiedPersonDetail.class);
			List<Person> persons = getVerifiedPersonDetail.getPersons();
			if (persons != null) {

				logger.warn("开始索引{}->结束索引{}获取订单的条数为{}", options.get("beginIndex"), options.get("endIndex"),
						persons.size());

				for (Person person : persons) {
					FaceRecognition faceRecognition = new FaceRecognition();
					// The row is keyed by capture unid and starts from the original person id and
					// type; new values replace them only when the client sends them.
					faceRecognition.setUnid(person.getCaptureUnid());
					faceRecognition.setPersonUnid(person.getOriginalPersonUnid());
					faceRecognition.setPersonType(person.getOriginalPersonType());

					String newPersonUnid = person.getNewPersonUnid();

					if (newPersonUnid != null) {
						personUnidChangeNum++;
						faceRecognition.setPersonUnid(newPersonUnid);
					}

					Short newPersonType = person.getNewPersonType();
					if (newPersonType != null) {
						faceRecognition.setPersonType(newPersonType);
						// Only a new type is tallied: 0 into customNum, 1 into staffNum, 2 into
						// waimaiNum, and any other value, such as 3, into otherNum.
						if (newPersonType == 0) {
							customNum++;
						} else if (newPersonType == 1) {
							staffNum++;
						} else if (newPersonType == 2) {
							waimaiNum++;
						} else {
							otherNum++;
						}
					}
					faceRecognition.setCountdate(countDate);
					faceRecognition.setMallId(mallId);
					// Rows are updated one by one. If an update throws, earlier rows stay updated,
					// and the catch writes back counters that already include them.
					faceRecognitionDao.updateUnidInfo(faceRecognition);

				}

				options.put("customNum", customNum);
				options.put("staffNum", staffNum);
				options.put("waimaiNum", waimaiNum);
				options.put("otherNum", otherNum);
				options.put("personUnidChangeNum", personUnidChangeNum);
			}
		} catch (Exception e) {
			logger.error("获取核验人员详情出错", e);
			options.put("customNum", customNum);
			options.put("staffNum", staffNum);
			options.put("waimaiNum", waimaiNum);
			options.put("otherNum", otherNum);
			options.put("personUnidChangeNum", personUnidChangeNum);
		}
	}

	// 转成算法的json对象
	private Feature json2Feature(String json) {
		Feature feature = null;
		// Returns null for null input or for JSON that does not parse, logging the raw text in the
		// second case.
		if (json == null)
			return null;
		try {
			feature = objectMapper.readValue(json, Feature.class);
		} catch (Exception e) {
			logger.error("无法将json转成特征对象:" + json);
			e.printStackTrace();
		}
		return feature;
	}

	// 将算法的json对象转成double数组
	private Double[] getFeatureDoubleArray(Feature faceFeature) {
		if (faceFeature == null) {
			return null;
		}
		List<Data> datas = faceFeature.getDatas();
		if (datas == null) {
			return null;
		}
		// Picks the first entry whose type is server. The result is null when the feature, its
		// list or such an entry is missing.
		for (int j = 0; j < datas.size(); j++) {
			Data data = datas.get(j);

			if ("server".equals(data.getType())) {// 选择server
				return data.getData();
			}

		}

		return null;
	}

	/**
	 * Returns true in every case, including a timeout after 120 seconds or a client error;
	 * failures are only printed.
	 */
	public Boolean DeleteCaptureRecords(Map<String, Object> options) {

		try {
			CompletableFuture<JSONObject> completableFuture = algApiClientComparison.deleteCaptureRecords(options);
			JSONObject jsonObject = completableFuture.get(120, TimeUnit.SECONDS);
			logger.info("删除内存填装返回信息:{}", jsonObject.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	
	/**
	 * 
	 * 多线程处理CaptureRecod
	 *
	 */
	class AddCaptureRecordCallable implements Callable<Boolean>{
		
		// 存放数据库中根据时间查询出来的人脸抓拍
		private List<FaceRecognition> faceRecognitions;
		private Map<String, Short> channelMap;
		private Map options;
		private Integer threadId; 
		
		
		public AddCaptureRecordCallable(List<FaceRecognition> faceRecognitions, Map<String, Short> channelMap,
				Map options,Integer threadId) {
			super();
			this.faceRecognitions = faceRecognitions;
			this.channelMap = channelMap;
			this.options = options;
			this.threadId = threadId;
		}

		@Override
		public Boolean call() throws Exception {
			Map<String, Gate> gateMap = orgCacheService.getGateMap();		
			List<CaptureRecord> captureRecords = new ArrayList<>();
			int size = faceRecognitions.size();
			logger.info("当前线程处理条数{}",size);
			for (int i = 0;i < faceRecognitions.size();i++) {
				FaceRecognition faceRecognition = faceRecognitions.get(i);
				CaptureRecord captureRecord = new CaptureRecord();
				captureRecord.setCaptureId(faceRecognition.getId());
				captureRecord.setCaptureUnid(faceRecognition.getUnid());
				captureRecord.setPersonUnid(faceRecognition.getPersonUnid());
				captureRecord.setPersonType(faceRecognition.getPersonType());
				if(faceRecognition.getPersonType()!=0){
					logger.info("人脸数据的PersonType为店员,type值为{}",faceRecognition.getPersonType());
				}
				captureRecord.setCaptureTime(DateUtil.format(DateUtil.FORMAT_YYYY_MM_DD_HH_MM, faceRecognition.getCounttime()));
				captureRecord.setDuration(faceRecognition.getTrackTime());
				captureRecord.setDirection(faceRecognition.getDirection());
				captureRecord.setMood(faceRecognition.getMood());
				captureRecord.setAge(faceRecognition.getAge());
				captureRecord.setGender(faceRecognition.getGender());
				
				Long gateId = faceRecognition.getGateId();
				Gate gate = gateMap.get(String.valueOf(gateId));
				
				
				//获取FaceFeature
				try {
					
					String facePic = faceRecognition.getFacePic();
					// Feature type 1 reads the face-F.jpg feature instead of face-0.jpg. Any
					// failure here leaves the record without face features but still sends it.
					if(faceRecognition.getFaceFeatureType()==1){
						facePic = facePic.replace("face-0.jpg", "face-F.jpg");
					}
					Object faceFeatureObj = featureStorage.getItem(faceRecognition.getChannelSerialnum() + "/" + facePic);
					if(faceFeatureObj!=null){
						Double[] faceFeature = getFeatureDoubleArray(json2Feature((String) faceFeatureObj));
						captureRecord.setFaceFeatures(faceFeature);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Outside any try block: a gate id beyond short range ends the whole chunk with
				// an exception.
				if (gateId != null) {
					captureRecord.setGateId(Short.parseShort(gateId.toString()));
				}
				captureRecord.setLocationTypeEx((short) 0);
				if (gate != null && gate.isMallGate()) {
					captureRecord.setLocationTypeEx((short) 1);
				}
				
				
				
				
				//获取bodyFeature
				List<BodyFeature> bodyFeatures = new ArrayList<>();
				try {
					String channelSerialnum = faceRecognition.getChannelSerialnum();
					String facePic = faceRecognition.getFacePic();
					Short bodyPicNum = faceRecognition.getBodyPicNum();
					List<String> bodyPics = new ArrayList<>();
					// A bodyPicNum of 2 gives body-0.jpg and body-1.jpg. A null count throws, is
					// caught, and the record goes out with no body features. If facePic lacks
					// face-0.jpg, the same name is added once per count.
					for(int k=0;k < bodyPicNum;k++){
						String picName = facePic.replace("face-0.jpg", "body-"+k+".jpg");
						if(!"null".equals(picName))bodyPics.add(picName);
					}
					
					for(String bodyPic:bodyPics){
						BodyFeature bodyFeature = new BodyFeature();
						Object bodyFeatureObj = featureStorage.getItem(channelSerialnum+"/"+bodyPic);
						// A missing feature gives null and is skipped. A stored value that is not
						// a String throws and drops the remaining body pictures of this record.
						Double[] bodyFeatureArr = getFeatureDoubleArray(json2Feature((String) bodyFeatureObj));
						if(bodyFeatureArr!=null) {
							bodyFeature.setFeature(bodyFeatureArr);
							bodyFeatures.add(bodyFeature);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				captureRecord.setBodyFeatures(bodyFeatures);
				captureRecords.add(captureRecord);
				
				// Sends every ten records and at the last row. A failed send leaves the list
				// uncleared, so those records go out again with the next send. Since the size then
				// stays at ten or more, every later row triggers a send.
				if(captureRecords.size()>=10||i==(faceRecognitions.size()-1)) {
					try {
						CompletableFuture completableFuture1 = algApiClientComparison.addCaptureRecords(captureRecords, options);
						// Each batch waits up to ten minutes for the client.
						completableFuture1.get(10, TimeUnit.MINUTES);
						logger.info("添加成功的条数{}",captureRecords.size());
						captureRecords.clear();
					} catch (Exception e) {
						logger.error("发送captureRecord失败:{}",e.getMessage());
					}
				}
				logger.info("线程id:{},抓拍id:{}特征数据封装成功,总条数:{},当前处理条数:{}",threadId,faceRecognition.getId(),size,i);	
			}
			return true;
		}
		
	}
	/**
	 * Prints the chunk bounds addCaptureRecords would use for 10001 rows and 50 threads, ending
	 * with 9849->10001 152.
	 */
	public static void main(String[] args) {
		
		int subCount = 10001;
		int subSize = subCount / 50 + (subCount % 50 == 0 ? 0 : 1);
		int subPageTotal = subCount / subSize + ((subCount % subSize > 0) ? 1 : 0);
		
		int len = subPageTotal - 1;
		for (int i = 0; i <= len; i++) {

			int fromIndex = i * subSize;
			int toIndex = (i == len ? subCount : (i + 1) * subSize);
			
			System.out.println(fromIndex + "->" + toIndex + " " + (toIndex - fromIndex));
		}
	}
	
	
	
}
