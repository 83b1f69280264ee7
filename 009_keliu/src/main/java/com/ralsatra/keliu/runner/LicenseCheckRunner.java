/*
 * At startup it runs before RedisCacheClearRunner (order 1 against 2). It reads license.lic from
 * the classpath root directory, decrypts it with SymmetricEncoder into JSON, and compares its
 * cpuId, diskId and mainboardId with the serial numbers SerialNumberUtil reports. Each comparison
 * result is stored in a static License flag. Only when all three match is licenseDate parsed into
 * License.date and dateCheck set, and a daily 01:00 job re-runs that expiry check. Any startup
 * failure is logged and swallowed, so the application keeps starting with whatever flags were
 * already set.
 */
package com.ralsatra.keliu.runner;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.model.License;
import com.ralsatra.keliu.util.SerialNumberUtil;
import com.ralsatra.keliu.util.SymmetricEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ResourceUtils;

@Component
@Order(1)
public class LicenseCheckRunner implements CommandLineRunner {

  private static Logger logger = LoggerFactory.getLogger(LicenseCheckRunner.class);

  @Autowired private ObjectMapper objectMapper;

  /**
   * Decodes the URL path so escapes such as %20 become real characters; a decoding failure keeps
   * the encoded path. If that directory does not exist, new File("") resolves to the working
   * directory.
   */
  private String getJarRootPath() throws FileNotFoundException {
    String path = ResourceUtils.getURL("classpath:").getPath();
    try {
      path = URLDecoder.decode(path, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    File rootFile = new File(path);
    if (!rootFile.exists()) {
      rootFile = new File("");
    }

    return rootFile.getAbsolutePath();
  }

  @Override
  public void run(String... args) throws Exception {
    try {
      logger.info("项目根目录{}", getJarRootPath());
      String jarFile = getJarRootPath();
      File file = new File(jarFile, "license.lic");
      logger.info("License文件地址:{}", file.getAbsolutePath());
      byte[] bytes = Files.readAllBytes(Paths.get(file.toURI()));
      logger.info("License文件内容:{}", new String(bytes));
      String license = SymmetricEncoder.AESDecode("LICENSE_KEY_HERE", new String(bytes));
      logger.info("解密后License内容：{}", license);
      Map<String, String> localSnMap = SerialNumberUtil.getAllSn();
      // The decrypted JSON is read into a raw map whose values are used as strings for the ids and
      // licenseDate.
      HashMap<String, String> licenseMap = objectMapper.readValue(license, HashMap.class);
      boolean checkResult = check(licenseMap, localSnMap);
      if (checkResult) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
         // Reached only after all three ids match, so a mismatch leaves License.date and dateCheck
         // untouched.
         License.date = sdf.parse(licenseMap.get("licenseDate"));
         checkDate();
      }
    } catch (Exception e) {
      logger.error("授权校验出现问题", e);
    }
  }

  /**
   * 校验授权日期是否过期
   */
  public void checkDate() {
    // The parsed date is midnight at the start of licenseDate, and after() is strict, so the
    // license counts as expired from the start of that day.
    if (License.date.after(new Date())) {
      License.dateCheck = true;
    } else {
      License.dateCheck = false;
      logger.error("授权已经过期");
    }
  }

  private boolean check(Map<String, String> licenseMap, Map<String, String> localSnMap) {
    // All three comparisons always run, so every flag is refreshed and every mismatch is logged.
    boolean result = true;
    if (snEquls(licenseMap.get("cpuId"), localSnMap.get("cpuId"))) {
      License.cpuIdCheck = true;
    } else {
      License.cpuIdCheck = false;
      logger.error("该机器CPU-ID与授权文件不符合");
      result = false;
    }
    if (snEquls(licenseMap.get("diskId"), localSnMap.get("diskId"))) {
      License.diskIdCheck = true;
    } else {
      License.diskIdCheck = false;
      logger.error("该机器硬盘序列号与授权文件不符合");
      result = false;
    }

    if (snEquls(licenseMap.get("mainboardId"), localSnMap.get("mainboardId"))) {
      License.mainborrdCheck = true;
    } else {
      License.mainborrdCheck = false;
      logger.error("该机器主板序列号与授权文件不符合");
      result = false;
    }
    return result;
  }

  private boolean snEquls(String sn1, String sn2) {
    // A null on either side counts as a mismatch, even when both are null.
    if (sn1 != null && sn2 != null && sn1.equals(sn2)) {
      return true;
    }
    return false;
  }

  /**
   * Runs daily at 01:00; the catch keeps a failing expiry check from reaching the scheduler.
   */
  @Scheduled(cron = "0 0 1 * * ?")
  public void check() {
    try {
      checkDate();
    } catch (Exception e) {
      logger.error("过期时间检测失败",e);
    }
  }
}
