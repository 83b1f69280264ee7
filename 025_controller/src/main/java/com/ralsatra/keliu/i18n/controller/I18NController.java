/*
 * Serves HTTP endpoints under /i18n that read and update localized messages through an injected
 * I18NService, wrapping each result in a success JSON envelope from JsonMessageUtil. Locale path
 * segments go through the service's buildLocale before any lookup or update.
 */
package com.ralsatra.keliu.i18n.controller;

import com.ralsatra.keliu.i18n.model.Message;
import com.ralsatra.keliu.i18n.service.I18NService;
import com.ralsatra.keliu.i18n.util.LocalMessageUtil;
import com.ralsatra.keliu.util.JsonMessageUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/i18n")
public class I18NController {

    /**
     * With required set to false this field may stay null when no I18NService bean exists, and the
     * handlers that call it need it present.
     */
    @Autowired(required = false)
    private I18NService i18nService;

    @RequestMapping(value = "/messages",method = RequestMethod.GET)
    public Object messages() {
        return JsonMessageUtil.getSuccessJsonMsg(i18nService.getMessages());
    }

    @RequestMapping(value = "/messages/{locale}",method = RequestMethod.POST)
    public Object updateMessages(@PathVariable("locale") String localeStr, @RequestBody Message message) {
        // The locale from the path replaces any locale sent in the body, so it must be set before
        // the update call.
        message.setLocale(i18nService.buildLocale(localeStr));
        i18nService.updateMessage(message);
        // The response holds all messages, not only the updated locale's.
        return JsonMessageUtil.getSuccessJsonMsg(i18nService.getMessages());
    }

    @RequestMapping(value = "/messages/{locale}",method = RequestMethod.GET)
    public Object messages(@PathVariable("locale") String locale) {
        return JsonMessageUtil.getSuccessJsonMsg(i18nService.getMessages(i18nService.buildLocale(locale)));
    }


    @RequestMapping(value = "/supportLocales",method = RequestMethod.GET)
    public Object supportLocales() {
        return JsonMessageUtil.getSuccessJsonMsg(i18nService.getSupportLocales());
    }

    @RequestMapping(value = "/hello",method = RequestMethod.GET)
    public Object hello() {
        // Looks up the key "update" through LocalMessageUtil, not through the service field.
        return JsonMessageUtil.getSuccessJsonMsg(LocalMessageUtil.getMessage("update"));
    }


}
