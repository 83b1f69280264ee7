/*
 * Checks, day by day, whether each recorded face picture can still be fetched over HTTP. GET /test
 * walks backwards from the current date and loads that day's rows from d_face_recognition into Pic
 * beans. It opens a connection to pictureUrl plus each face_pic, then prints each day's failures
 * over total and the failed URLs to standard output. On normal completion the response body is an
 * empty string, because all results go to the console.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.util.DateUtil;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TestController {


    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** Where the pictures are served; each face_pic is fetched under it. */
    @Value("${vion.picture.url}")
    private String pictureUrl;

    String sql = "select face_pic,channel_serialnum,countdate from d_face_recognition where countdate=?";

    @GetMapping("/test")
    public String test() throws Exception{


        Date currentDate = new Date();
        // Lower bound of the scan: days are processed from now backwards for as long as
        // currentDate is still after this instant.
        Date date = DateUtil.parse("yyyy-MM-dd","2018-06-01");
        BeanPropertyRowMapper<Pic> beanPropertyRowMapper = new BeanPropertyRowMapper<>(Pic.class);
        List<Pic> pics = new ArrayList<>();
        int sum = 0;
        int error = 0;

        List<String> errorList = new ArrayList<>();

        while (currentDate.after(date)){
            // sum, error and errorList reset each day, so each day's printout lists only that
            // day's failures.
            sum = 0;
            error = 0;
            errorList.clear();
            System.out.println("开始处理一天的数据");
            // The placeholder is bound to currentDate. Pic receives face_pic, channel_serialnum
            // and countdate through BeanPropertyRowMapper's underscore-to-camelCase matching.
            pics = jdbcTemplate.query(sql,beanPropertyRowMapper,new Object[]{currentDate});

            for (int i =0;i<pics.size();i++){
                sum++;
                Pic pic = pics.get(i);
                StringBuilder sb = new StringBuilder();
                // The address is plain concatenation (the empty append adds nothing), so
                // pictureUrl must already end with whatever separator face_pic lacks.
                sb.append(pictureUrl).append("").append(pic.getFacePic());
                // Building the URL and calling openConnection sit outside the try, so a malformed
                // address throws out of test() and ends the whole scan instead of being counted.
                URL url = new URL(sb.toString());
                URLConnection urlConnection = url.openConnection();
                // connect() sits inside the try, so a connection failure is counted as an error
                // instead of aborting the whole request.
                try {
                    urlConnection.connect();
                    // Fetching the content forces a real request. On an HttpURLConnection an error
                    // status makes the stream access throw, which lands in the catch below.
                    urlConnection.getContent();
                    urlConnection.getInputStream().close();
                }catch (Exception e){
                    errorList.add(sb.toString());
                    System.out.println(sb.toString());
                    error++;
                }

            }
            // Example: 3 failures among 120 rows for 2018-06-05 prints "2018-06-05: 3/120".
            System.out.println(DateUtil.format("yyyy-MM-dd",currentDate)+": "+error+"/"+sum);

            // Failed URLs print comma-separated on one line, with a trailing comma after the last
            // one.
            errorList.forEach(pic1 -> System.out.print(pic1+","));
            System.out.println();
            System.out.println("----------------");
            currentDate = DateUtil.addDays(currentDate,-1);
        }
        return "";
    }


    /**
     * Kept public static with a no-argument constructor and setters, because BeanPropertyRowMapper
     * creates it reflectively and fills it through the setters.
     */
    public static class Pic{
        private String facePic;
        private String channelSerialnum;
        private Date countdate;

        public Pic() {
        }

        public String getFacePic() {
            return facePic;
        }

        public void setFacePic(String facePic) {
            this.facePic = facePic;
        }

        public String getChannelSerialnum() {
            return channelSerialnum;
        }

        public void setChannelSerialnum(String channelSerialnum) {
            this.channelSerialnum = channelSerialnum;
        }

        public Date getCountdate() {
            return countdate;
        }

        public void setCountdate(Date countdate) {
            this.countdate = countdate;
        }
    }



}
