/*
 * Tracks which rows returned by an SQL query are present and which have vanished, keeping the two
 * lists between calls and emitting a template on each change of state. getDataList, supplied by a
 * subclass, loads the current rows. checkByNormalData compares them with normalList and
 * abnormalList using the element's equals, alarms rows that disappeared, and restores rows that
 * reappeared. The lists live on the instance, so one instance must be reused across runs to
 * remember state.
 */
package com.ralsatra.keliu.check.test;

import com.ralsatra.keliu.entity.Template;
import com.ralsatra.keliu.enumeration.TemplateEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public abstract class BaseCheckEntity<T> {
    protected String sql;
    protected LinkedList<T> normalList;
    protected LinkedList<T> abnormalList;
    protected TemplateEnum normal;
    protected TemplateEnum abnormal;
    protected Object[] params;

    public BaseCheckEntity(String sql, TemplateEnum normal, TemplateEnum abnormal, Object[] params) {
        this.sql = sql;
        this.normal = normal;
        this.abnormal = abnormal;
        this.params = params;
        this.normalList = new LinkedList<T>();
        this.abnormalList = new LinkedList<T>();
    }

    public abstract List<T> getDataList(DataSource dataSource);

    protected abstract Template abnormalTemplate(T t,String now);

    protected abstract Template normalTemplate(T t,String now);

    /**
     * The list returned by getDataList is modified here, so it must be mutable.
     */
    protected List<Template> checkByNormalData(DataSource dataSource,String now) {
        List<T> resources = getDataList(dataSource);
        List<Template> templates = new ArrayList<>();
        Iterator<T> normalIterator = normalList.iterator();
        while (normalIterator.hasNext()) {
            T normalResource = normalIterator.next();
            // A row tracked as normal but missing from the query moves to abnormalList and gets an
            // abnormal template.
            if (!resources.contains(normalResource)) {
                normalIterator.remove();
                abnormalList.add(normalResource);
                templates.add(abnormalTemplate(normalResource,now));
            } else {
                // Matched rows are taken out of the fresh results, so what remains is only rows
                // that were abnormal or never seen before.
                resources.remove(normalResource);
            }
        }
        Iterator<T> abnormalIterator = abnormalList.iterator();
        while (abnormalIterator.hasNext()) {
            T abnormalResource = abnormalIterator.next();
            // A previously abnormal row found again gets a normal template and stays in resources,
            // so the addAll below puts it back into normalList.
            if (resources.contains(abnormalResource)) {
                abnormalIterator.remove();
                templates.add(normalTemplate(abnormalResource,now));
            }
        }
        // Rows seen for the first time join normalList silently, without any template.
        normalList.addAll(resources);
        return templates;
    }

    protected List<Template> checkByAbnormalData(DataSource dataSource) {
        return null;
    }

    public String getSql() {
        return sql;
    }

    public LinkedList<T> getNormalList() {
        return normalList;
    }

    public LinkedList<T> getAbnormalList() {
        return abnormalList;
    }

    public TemplateEnum getNormal() {
        return normal;
    }

    public TemplateEnum getAbnormal() {
        return abnormal;
    }

    public Object[] getParams() {
        return params;
    }

    public void setSql(final String sql) {
        this.sql = sql;
    }

    public void setNormalList(final LinkedList<T> normalList) {
        this.normalList = normalList;
    }

    public void setAbnormalList(final LinkedList<T> abnormalList) {
        this.abnormalList = abnormalList;
    }

    public void setNormal(final TemplateEnum normal) {
        this.normal = normal;
    }

    public void setAbnormal(final TemplateEnum abnormal) {
        this.abnormal = abnormal;
    }

    public void setParams(final Object[] params) {
        this.params = params;
    }
}
