/*
 * Resolves localized message text by key, trying a class-qualified key first and falling back to
 * the bare key. Inside a servlet request, lookup goes through the Spring WebApplicationContext,
 * cached statically from the first request, using the request's resolved locale. Outside a
 * request, it reads the messages/message ResourceBundle in the static locale, which defaults to
 * Locale.CHINA and is changed by setLocale. getLocale and isEn expose the same locale resolution
 * to callers.
 */
package com.ralsatra.keliu.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.support.RequestContextUtils;

@Service
public final class MessageUtil {

	protected static Logger logger = LoggerFactory.getLogger(MessageUtil.class);
    /**
     * Static and filled lazily from a request attribute the first time one is seen; it is then
     * reused by every later lookup.
     */
    private static WebApplicationContext webApplicationContext;

    /**
     * Fallback locale for bundle lookups and for getLocale when no request is bound; setLocale
     * changes it for the whole JVM.
     */
    private static Locale locale = Locale.CHINA;

    public static String getMessage(String code){
        return getMessage(code, null, null);
    }

    public static String getMessage(String code, Object[] args){
        return getMessage(code, args, null);
    }
    
    public static String getMessage(String code,Class objectClass){
    	return getMessage(code, null, objectClass);
    }

    /**
     * 
     * @param code
     * @param args
     * @param objectClass
     *            不为空时先查找 类名.code
     * @return
     */
    public static String getMessage(String code, Object[] args,Class objectClass){
        // RequestContextHolder returns null on threads with no bound request, so request may be
        // null here.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = servletRequestAttributes == null ? null : servletRequestAttributes.getRequest();

        String codeKey = code;

        if (null != objectClass) {
            
            // For example, objectClass User and code "name.required" give the key
            // "User.name.required".
            StringBuilder sb = new StringBuilder(objectClass.getSimpleName());
            sb.append(".");
            sb.append(code);
            codeKey = sb.toString();
        }

        try {
            if (null != request) {
                return getMessageByRequest(codeKey, args, request);
            }else {
                return getMessageByResourceBundle(codeKey, args);
            }
        }catch (Exception e) {
            // Any failure on the qualified key retries with the bare code; when objectClass is
            // null both keys are equal, so this repeats the first attempt.
            try {
                // 详情信息未设置，直接取旧的
                if (null != request) {
                    return getMessageByRequest(code, args, request);
                }else {
                    return getMessageByResourceBundle(code, args);
                }
            } catch (Exception e1) {
                StringBuilder sb = new StringBuilder();
                sb.append("请在 ");
                sb.append(locale.toString());
                sb.append(" 资源文件中配置 ");
                sb.append(code);
                sb.append(" 或 ");
                sb.append(codeKey);
                logger.error(sb.toString(), e1);
                // Returns the key itself instead of throwing, so callers always receive a string.
                return codeKey;
            }
        }

    }

    private static String getMessageByRequest(String code,Object[] args,HttpServletRequest request) {
        if(webApplicationContext == null){
            webApplicationContext = (WebApplicationContext) request.getAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        }

        // This local shadows the static field: if locale resolution fails, it stays CHINA even
        // when setLocale chose another locale.
        Locale locale = Locale.CHINA;
        try {
            LocaleResolver localeResolver = RequestContextUtils.getLocaleResolver(request);
            locale = localeResolver.resolveLocale(request);
        }catch (Exception e){
        }

        // A missing key throws here, and the exception propagates to getMessage's catch blocks.
        return webApplicationContext.getMessage(code, args, locale);
    }

    public static Locale getLocale(){
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        if(servletRequestAttributes == null){
            return locale;
        }
        HttpServletRequest request = servletRequestAttributes.getRequest();
        if(request == null){
            return locale;
        }
        if(webApplicationContext == null){
            webApplicationContext = (WebApplicationContext) request.getAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE);
        }

        // Unlike getMessageByRequest, this falls back to the static locale when resolution fails.
        Locale l = locale;
        try {
            LocaleResolver localeResolver = RequestContextUtils.getLocaleResolver(request);
            l = localeResolver.resolveLocale(request);
        }catch (Exception e){
        }
        return l;
    }

    public static boolean isEn(){
        boolean b = false;
        Locale l = getLocale();
        // Only the language is compared, so en_US and en_GB both count as English.
        if(l!=null&&"en".equalsIgnoreCase(l.getLanguage())){
            b = true;
        }
        return b;
    }

    private static String getMessageByResourceBundle(String code,Object[] args) {
        ResourceBundle myResourcesCN = ResourceBundle.getBundle("messages/message", locale);
        // getString throws MissingResourceException for an absent key. With null args,
        // MessageFormat leaves placeholders such as {0} unformatted.
        return MessageFormat.format(myResourcesCN.getString(code), args);
    }

    public static void setLocale(Locale localeVal) {

        locale = localeVal;
    }
}
