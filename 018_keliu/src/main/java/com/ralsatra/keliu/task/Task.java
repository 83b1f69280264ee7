/*
 * Scheduled job that copies format and sub format rows from a remote service into the local
 * tables, and the bean exists only when the vion.task property is 1. Each run fetches both lists
 * over HTTP from the configured target. In one transaction it then empties both tables,
 * batch-inserts the fetched rows with their remote ids and moves both id sequences past the
 * highest id.
 */
package com.ralsatra.keliu.task;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.entity.Format;
import com.ralsatra.keliu.entity.SubFormat;
import com.ralsatra.keliu.util.JsonMessageUtil;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.client.RestTemplate;

@Component
@ConditionalOnProperty(name = "vion.task", havingValue = "1")
public class Task {

    private static final Logger log = LoggerFactory.getLogger(Task.class);

    @Resource
    private JdbcTemplate template;
    @Value("${vion.task.target}")
    private String target;

    @Autowired
    private RestTemplateBuilder restTemplateBuilder;
    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Task.
     * <p>
     * cron from the vion.task.cron property.
     */
    @Scheduled(cron = "${vion.task.cron}")
    @Transactional(rollbackFor = Exception.class)
    public void task() {
        // A new template is built on each run from the shared builder.
        RestTemplate restTemplate = restTemplateBuilder.build();
        // format
        JsonMessageUtil.JsonMessage formatMessage = restTemplate.getForObject(target + "format", JsonMessageUtil.JsonMessage.class);
        // The data arrive as maps without the null fields (the peer's mapper leaves them out), so
        // they are read back into entities, whose missing fields insert as null.
        List<Format> formats = objectMapper.convertValue(formatMessage.getData(), new TypeReference<List<Format>>() {});
        // subformat
        JsonMessageUtil.JsonMessage subFormatMessage = restTemplate.getForObject(target + "subFormat", JsonMessageUtil.JsonMessage.class);
        List<SubFormat> subFormats = objectMapper.convertValue(subFormatMessage.getData(), new TypeReference<List<SubFormat>>() {});
        // clear data
        String sqlClear = "delete from b_format";
        // Both lists are fetched before anything is deleted, so a failed request leaves the local
        // tables unchanged.
        String sqlClearSub = "delete from b_sub_format";
        // The deletes, inserts and sequence updates all roll back together if any step throws.
        template.update(sqlClear);
        template.update(sqlClearSub);
        // insert data
        NamedParameterJdbcTemplate namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(template);
        // Each entity becomes a bean parameter source, so :formatId and :formatUnid are read from
        // the matching getters.
        SqlParameterSource[] formatsBatch = SqlParameterSourceUtils.createBatch(formats);
        String sqlInsertFormat = "insert into b_format(id,unid,name) values (:id,:unid,:name)";
        namedParameterJdbcTemplate.batchUpdate(sqlInsertFormat, formatsBatch);
        SqlParameterSource[] subFormatsBatch = SqlParameterSourceUtils.createBatch(subFormats);
        String sqlInsertSubFormat = "insert into b_sub_format(id,unid,name,format_id,format_unid) values(:id,:unid,:name,:formatId,:formatUnid)";
        namedParameterJdbcTemplate.batchUpdate(sqlInsertSubFormat, subFormatsBatch);
        // The rows keep the peer's ids: both id sequences move past them for the next local insert.
        template.execute("SELECT setval(pg_get_serial_sequence('b_format', 'id'), (SELECT COALESCE(max(id), 0) + 1 FROM b_format), false), "
                + "setval(pg_get_serial_sequence('b_sub_format', 'id'), (SELECT COALESCE(max(id), 0) + 1 FROM b_sub_format), false)");
        // This is reached only if every statement succeeded; with is_called false, each sequence's
        // next value is max(id)+1, so a max of 7 gives 8 and an empty table gives 1.
        log.info("更新成功");
    }

}
