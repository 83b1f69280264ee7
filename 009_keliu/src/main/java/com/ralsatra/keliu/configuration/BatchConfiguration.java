package com.ralsatra.keliu.configuration;

import com.ralsatra.keliu.batch.dao.VionMapJobRepositoryFactoryBean;

import javax.sql.DataSource;

import org.springframework.batch.core.configuration.annotation.DefaultBatchConfigurer;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.explore.JobExplorer;
import org.springframework.batch.core.explore.support.MapJobExplorerFactoryBean;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Turns on Spring Batch: job repository, launcher, explorer and the job and step builder factories
 * on the program's PostgreSQL data source (the batch_* tables). With spring.batch.repository=map the
 * VionBatchConfigurer keeps the job repository in memory instead (BatchJobClearJob clears it);
 * the transaction manager stays the data source's one in both cases.
 */
@Configuration
@EnableBatchProcessing
public class BatchConfiguration {

    @Bean
    @ConditionalOnProperty(name = "spring.batch.repository", havingValue = "map")
    public VionBatchConfigurer vionBatchConfigurer(DataSource dataSource) {
        return new VionBatchConfigurer(dataSource);
    }

    public static class VionBatchConfigurer extends DefaultBatchConfigurer {

        private VionMapJobRepositoryFactoryBean jobRepositoryFactory;

        public VionBatchConfigurer(DataSource dataSource) {
            super(dataSource);
        }

        public VionMapJobRepositoryFactoryBean getJobRepositoryFactory() {
            return jobRepositoryFactory;
        }

        @Override
        protected JobRepository createJobRepository() throws Exception {
            jobRepositoryFactory = new VionMapJobRepositoryFactoryBean(getTransactionManager());
            jobRepositoryFactory.afterPropertiesSet();
            return jobRepositoryFactory.getObject();
        }

        @Override
        protected JobExplorer createJobExplorer() throws Exception {
            MapJobExplorerFactoryBean jobExplorerFactory = new MapJobExplorerFactoryBean(jobRepositoryFactory);
            jobExplorerFactory.afterPropertiesSet();
            return jobExplorerFactory.getObject();
        }
    }
}
