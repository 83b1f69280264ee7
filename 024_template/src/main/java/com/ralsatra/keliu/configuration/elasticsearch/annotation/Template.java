package com.ralsatra.keliu.configuration.elasticsearch.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a document class as an Elasticsearch index template: its name, the index patterns it
 * applies to and the date field of the indexes.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Template {

    String templateName();

    String[] patterns();

    String dateField();
}
