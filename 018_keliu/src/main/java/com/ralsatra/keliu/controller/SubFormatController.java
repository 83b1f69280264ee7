/*
 * Serves the /subFormat routes for child records in the same way the format controller serves
 * parents. Each call goes to the sub-format service, and JsonMessageUtil wraps the outcome. The
 * bean is registered only when vion.service equals 1. Query parameters sent to /subFormat/page
 * fill a SubFormat that is used as the filter.
 */
package com.ralsatra.keliu.controller;

import com.ralsatra.keliu.entity.SubFormat;
import com.ralsatra.keliu.service.SubFormatServiceImpl;
import com.ralsatra.keliu.util.JsonMessageUtil;

import javax.annotation.Resource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * <p>crud controller
 *
 * </p>
 *
 */
@RestController
@RequestMapping("/subFormat")
@ConditionalOnProperty(value = "vion.service", havingValue = "1")
public class SubFormatController  extends BaseController<SubFormat> {

    @Resource
    private SubFormatServiceImpl subFormatService;

    @Override
    Object getAll() {
        return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.get.success(), subFormatService.selectAll());
    }

    @Override
    Object getBy(SubFormat item) {
        return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.get.success(), subFormatService.selectBy(item));
    }

    @Override
    Object deleteById(@PathVariable Integer id) {
        // Returns the delete message without looking at how many rows the service reports.
        subFormatService.delete(id);
        return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.delete.success());
    }

    @Override
    Object add(@RequestBody SubFormat item) {
        Integer resp = subFormatService.add(item);
        if (resp > 0) {
            return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.add.success());
        } else {
            return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.add.failed());
        }
    }

    @Override
    Object update(@PathVariable Integer id, @RequestBody SubFormat item) {
        // The id comes from the path and the changes come from the body. A result of 1 gives 更新成功,
        // and 0 gives 更新失败.
        Integer resp = subFormatService.update(id, item);
        if (resp > 0) {
            return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.update.success());
        } else {
            return JsonMessageUtil.getSuccessJsonMsg(MessageEnum.update.failed());
        }
    }
}
