/*
 * Serves the /format routes declared by the base controller, passes each request to the format
 * service and wraps the outcome with JsonMessageUtil. The bean is created only when the property
 * vion.service equals 1. Reads return the service's data under the get label, while writes return
 * only a status text built from MessageEnum.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.entity.Format;
import com.ralsatra.keliu.service.FormatServiceImpl;
import com.ralsatra.keliu.util.JsonMessageUtil;

import javax.annotation.Resource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * <p> Format 的 controller
 *
 * </p>
 *
 */
@RestController
@RequestMapping("/format")
@ConditionalOnProperty(value = "vion.service", havingValue = "1")
public class FormatController extends BaseController<Format> {

    @Resource
    private FormatServiceImpl formatService;

    @Override
    Object getAll() {
        return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.get.success(), formatService.selectAll());
    }

    @Override
    Object getBy(Format item) {
        return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.get.success(), formatService.selectBy(item));
    }

    @Override
    Object deleteById(@PathVariable Integer id) {
        // The service result is not checked, so the delete message is returned whenever the call
        // does not throw.
        formatService.delete(id);
        return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.delete.success());
    }

    @Override
    Object add(@RequestBody Format item) {
        Integer resp = formatService.add(item);
        // A positive count means rows were added. Zero or less gives the failed text, which is
        // still sent through getSuccessJsonMsg; for example, 0 gives 添加失败.
        if (resp > 0) {
            return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.add.success());
        } else {
            return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.add.failed());
        }
    }

    @Override
    Object update(@PathVariable Integer id, @RequestBody Format item) {
        Integer resp = formatService.update(id, item);
        if (resp > 0) {
            return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.update.success());
        } else {
            return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.update.failed());
        }
    }
}
