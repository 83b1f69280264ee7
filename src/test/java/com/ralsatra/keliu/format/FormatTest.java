/*
 * Exercises the format and sub-format endpoints over HTTP and the /util/update sync. The first
 * test takes one uniquely named format through add, page filters, update and delete, and checks
 * that a deleted format's sub-formats go with it. The second seeds rows with an old create_time
 * and lowered id sequences, then checks that the sync rewrites them and that adds still succeed
 * afterwards.
 */
package com.ralsatra.keliu.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsatra.keliu.ContextTest;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/** The custom table formats: their endpoints, and the sync that reloads both tables from the peer (this program). */
class FormatTest extends ContextTest {

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Replies wrap their rows in a data field; this unwraps it from a GET reply.
     */
    private List<Map<String, Object>> data(String url) {
        return (List<Map<String, Object>>) rest.getForObject(url, Map.class).get("data");
    }

    @Test
    void createsListsFiltersUpdatesAndDeletesFormatsAndSubFormats() {
        // The nanoTime suffix keeps the name unique, so the name filter finds only this run's row.
        String name = "I9fmt" + System.nanoTime();
        assertEquals("添加成功", rest.postForObject("/format", Map.of("name", name), Map.class).get("msg"));
        List<Map<String, Object>> found = data("/format/page?name=" + name);
        assertEquals(1, found.size());
        Number id = (Number) found.get(0).get("id");
        assertTrue(data("/format/page").stream().anyMatch(f -> name.equals(f.get("name"))), "no filter lists all");
        rest.put("/format/" + id, Map.of("name", name + "b"));
        assertEquals(name + "b", data("/format/page?id=" + id).get(0).get("name"));

        // A sub-format tied to the new format by formatId, used for the cascade check after the
        // delete.
        rest.postForObject("/subFormat", Map.of("name", "I9sub", "formatId", id), Map.class);
        Number subId = (Number) data("/subFormat/page?formatId=" + id).get(0).get("id");
        rest.put("/subFormat/" + subId, Map.of("name", "I9sub2"));
        assertEquals("I9sub2", data("/subFormat/page?id=" + subId).get(0).get("name"));
        assertTrue(data("/subFormat").stream().anyMatch(s -> subId.equals(s.get("id"))));

        rest.delete("/format/" + id);
        assertEquals(0, data("/format/page?id=" + id).size());
        assertEquals(0, data("/subFormat/page?formatId=" + id).size(), "the format's sub-formats go with it");
    }

    @Test
    void updateReloadsBothTablesFromThePeer() {
        // rows without unid: the peer's reply leaves null fields out
        jdbc.update("insert into b_format (id, name, create_time) values (9001, 'I9sync', '2000-01-01')");
        // The sub-format points at format 9001, so the sync has to reload both tables for the
        // assertions below.
        jdbc.update("insert into b_sub_format (id, name, format_id, create_time) values (9002, 'I9syncSub', 9001, '2000-01-01')");
        // as on a node whose own ids are behind the peer's: the next local ids would be the synced rows'
        jdbc.execute("select setval('b_format_id_seq', 9000), setval('b_sub_format_id_seq', 9001)");
        try {
            assertTrue(rest.getForObject("/util/update", String.class).startsWith("更新成功"));
            // A create_time later than 2001 shows that the rows were rewritten by the sync and not
            // left as inserted with a date in 2000.
            assertEquals("I9sync", jdbc.queryForObject("select name from b_format where id = 9001 and create_time > '2001-01-01'", String.class));
            assertEquals(9001, jdbc.queryForObject("select format_id from b_sub_format where id = 9002 and create_time > '2001-01-01'", Integer.class));
            // These adds run while the next sequence values equal the synced rows' ids, and each
            // must still report the add message.
            assertEquals("添加成功", rest.postForObject("/format", Map.of("name", "I9afterSync"), Map.class).get("msg"));
            assertEquals("添加成功", rest.postForObject("/subFormat", Map.of("name", "I9afterSync", "formatId", 9001), Map.class).get("msg"));
        } finally {
            // Cleanup goes by the seeded ids and by the name used after the sync, sub-formats
            // first because they refer to the format.
            jdbc.update("delete from b_sub_format where id = 9002 or name = 'I9afterSync'");
            jdbc.update("delete from b_format where id = 9001 or name = 'I9afterSync'");
        }
    }
}
