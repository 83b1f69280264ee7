/*
 * Exposes HTTP GET commands that run the check groups and send their results, clear stored
 * templates, and pause or resume the database group. The commands share the two injected listener
 * groups. Database results go out together through HttpUtil.alarm, while manager results are
 * posted one at a time to the manager alarm URL.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.entity.ResponseBody;
import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.URLS;
import com.ralsatra.keliu.http.HttpClient;
import com.ralsatra.keliu.http.HttpUtil;
import com.ralsatra.keliu.listener.DataBaseListener;
import com.ralsatra.keliu.listener.ListenerGroup;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CommandController {
    private static final Logger log = LoggerFactory.getLogger(CommandController.class);
    /**
     * 监听组，组中存在的所有检测项都会在一次命令中完成
     */
    @Autowired
    private ListenerGroup<DataBaseListener> databaseListenerGroup;

    @Autowired
    private ListenerGroup<DataBaseListener> managerListenerGroup;

    /**
     * 执行客流监测项，有检测结果时发送报警
     */
    @GetMapping("/command/alarm")
    public String commandAlarm(){
        log.info("收到命令，开始数据监测");
        // The alarm call is skipped when the checks return nothing.
        List<Template> templates = databaseListenerGroup.start();
        if(templates.size()>0){
            HttpUtil.alarm(templates);
        }
        log.info("检测完成-------------------");
        return "完成数据监测";
    }

    @GetMapping("/command/manager/alarm")
    public String managerAlarm(){
        // Each template is posted in a separate request, and the response is not inspected, so a
        // failed post does not stop the rest.
        List<Template> templates = managerListenerGroup.start();
        templates.forEach(t->{
            new HttpClient<ResponseBody>(URLS.MANAGER_ALARM).jsonType()
                    .addHeader("authorization", "YOUR_AUTHORIZATION_TOKEN").post(t,ResponseBody.class);
        });
        return "完成管理员报警操作";
    }

    /**
     * 清除未成功模板
     */
    @GetMapping("/command/clear")
    public String commandClear(){
        log.info("开始清除未成功模板--");
        HttpUtil.clearStorage();
        log.info("清除完毕----------");
        return "完成清除操作";
    }


    @GetMapping("/command/stop")
    public String stop(){
        log.info("基础监控停止工作");
        // Only the database group is paused here; the manager group keeps running through its own
        // endpoint.
        databaseListenerGroup.stop();
        return "已停止";
    }

    @GetMapping("/command/work")
    public String work(){
        log.info("基础监控开始工作");
        databaseListenerGroup.work();
        return "开始工作";
    }
}
