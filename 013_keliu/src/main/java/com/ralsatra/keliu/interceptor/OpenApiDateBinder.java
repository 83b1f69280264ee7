/*
 * For the plaza and zone data controllers only, registers a Date editor. It reads request texts of
 * more than ten characters as date-time and the rest as date, and turns empty text into null.
 */
package com.ralsatra.keliu.interceptor;

import com.ralsatra.keliu.controller.PlazaDataController;
import com.ralsatra.keliu.controller.ZoneDataController;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.InitBinder;

/**
 * Binds the Date request parameters of the open API's count queries: "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; empty is null.
 */
@ControllerAdvice(assignableTypes = {PlazaDataController.class, ZoneDataController.class})
public class OpenApiDateBinder {

    @InitBinder
    public void dates(WebDataBinder binder) {
        binder.registerCustomEditor(Date.class, new PropertyEditorSupport() {
            @Override
            public void setAsText(String text) {
                try {
                    // A new SimpleDateFormat is made per call, since instances are not
                    // thread-safe. parse stops at the end of what matches, so trailing text is
                    // ignored.
                    setValue(text.isEmpty() ? null
                            : new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text));
                } catch (ParseException e) {
                    // Spring's binder reports an IllegalArgumentException from setAsText as a
                    // conversion error.
                    throw new IllegalArgumentException(e);
                }
            }
        });
    }
}
