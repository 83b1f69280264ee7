/*
 * Receives batches of plaza records and answers plaza and group queries for the caller's account,
 * which is resolved from the username request attribute through Global.USERNAME_ACCOUNT_MAP. The
 * save endpoint sorts each incoming record into inserts, updates or rejects by checking its unid
 * against the unid map loaded from PlazaDao, then writes inserts before updates. The two GET
 * endpoints pass the account id to PlazaDao and wrap the returned list in a ResultUtil response.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.Global;
import com.ralsatra.keliu.dao.PlazaDao;
import com.ralsatra.keliu.enums.ResultEnum;
import com.ralsatra.keliu.exception.MyException;
import com.ralsatra.keliu.fo.Form;
import com.ralsatra.keliu.model.GroupInfo;
import com.ralsatra.keliu.model.Plaza;
import com.ralsatra.keliu.model.PlazaOpenApi;
import com.ralsatra.keliu.utils.ResultUtil;
import com.ralsatra.keliu.vo.ResultVO;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/base")
public class PlazaController {


    private static final Logger log = LoggerFactory.getLogger(PlazaController.class);

    private final PlazaDao plazaDao;

    @Autowired
    public PlazaController(PlazaDao plazaDao) {
        this.plazaDao = plazaDao;
    }

    @Autowired
    ResultVO resultVO;

    @PostMapping("/plazaInfo")
    public Object saveOrUpdate(@RequestBody Form<Plaza> data, @RequestAttribute String username) throws MyException {
        // The username must already be in the map, which UserController.login fills on first
        // login; there is no fallback lookup here.
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();

        long begin = System.currentTimeMillis();
        List<Plaza> savelist = new LinkedList<>();
        List<Plaza> updatelist = new LinkedList<>();
        List<Plaza> failedList = new LinkedList<>();

        // Loaded once before the loop, so it reflects only stored rows: two new records sharing a
        // unid in one request both go to savelist.
        Map<String, Integer> plazaMap = plazaDao.getUnidMap();

        for (int i = 0; i < data.getDatas().size(); i++) {

            Plaza e = data.getDatas().get(i);

            e.setAccountId(accountId);
            // cityId is set to -1 on every incoming record, overwriting any value the client sent.
            e.setCityId(-1);
            if (StringUtils.isEmpty(e.getUnid())) {
                failedList.add(e);
                continue;
            } else if (plazaMap.containsKey(e.getUnid())) {
                updatelist.add(e);
            } else {
                savelist.add(e);
            }
        }
        try {
            log.info("【Plaza】【新增】【{}】", savelist.size());
            // Inserts run before updates, and a failure in either is reported only as a generic
            // ERROR.
            plazaDao.batchSave(savelist);
            log.info("【Plaza】【更新】【{}】", updatelist.size());
            plazaDao.batchUpdate(updatelist);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("[Plaza]----save or update error");
            throw new MyException(ResultEnum.ERROR);
        }
        log.info("【TIME】" + (System.currentTimeMillis() - begin));

        // Rejected records do not block the valid ones: with unids "A" (known), "" and "B" (new),
        // B is inserted and A updated before this branch throws SAVE_OR_UPDATE_ERROR carrying the
        // empty-unid record.
        if (failedList.size() == 0) {
            return ResultUtil.success();
        } else {
            log.error("【Plaza】【失败的数据】【{}】", failedList.parallelStream().map(Plaza::toString).collect(Collectors.toList()).toString());
            throw new MyException(ResultEnum.SAVE_OR_UPDATE_ERROR, failedList);
        }
    }

    @GetMapping("/plazaInfo")
    public Object getPlazaInfo(@RequestAttribute String username) {
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<PlazaOpenApi> resultMap = plazaDao.getPlazas(accountId);
        // A non-null empty list still counts as success here, unlike getGroupInfo.
        if (resultMap != null) {
            return ResultUtil.success(resultMap);
        } else {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
    }

    @GetMapping("/groupInfo")
    public Object getGroupInfo(@RequestAttribute String username) {
        Integer accountId = Global.USERNAME_ACCOUNT_MAP.get(username).getAccountId();
        List<GroupInfo> resultMap = plazaDao.getGroupInfo(accountId);
        // An empty list is treated as a failed query and returns SELECT_ERROR.
        if (resultMap != null && !resultMap.isEmpty()) {
            return ResultUtil.success(resultMap);
        } else {
            return ResultUtil.error(ResultEnum.SELECT_ERROR);
        }
    }

}
