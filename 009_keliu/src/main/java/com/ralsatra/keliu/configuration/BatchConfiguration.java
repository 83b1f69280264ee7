package com.ralsatra.keliu.configuration;

import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.context.annotation.Configuration;

/**
 * Turns on Spring Batch: job repository, launcher, explorer and the job and step builder factories
 * on the program's PostgreSQL data source.
 */
@Configuration
@EnableBatchProcessing
public class BatchConfiguration {
}
