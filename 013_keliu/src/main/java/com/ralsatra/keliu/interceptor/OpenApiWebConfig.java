package com.ralsatra.keliu.interceptor;

import com.ralsatra.keliu.Global;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The open API's token check (Interceptor) on its own paths only, the login left out; the
 * modify_time check (ModifyInterception) on the increment queries that read it.
 */
@Configuration
public class OpenApiWebConfig implements WebMvcConfigurer {

    @Autowired
    private ModifyInterception modifyInterception;

    @Bean
    public Interceptor interceptor() {
        return new Interceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(interceptor())
                .addPathPatterns(Global.BASE_URL + "/**", Global.PASSENGER_URL + "/**", Global.FACE_URL + "/**");
        registry.addInterceptor(modifyInterception).addPathPatterns(Global.PASSENGER_URL + "/increment/**");
    }
}
