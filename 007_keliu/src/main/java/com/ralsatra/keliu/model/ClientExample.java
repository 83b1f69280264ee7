/*
 * Builds filter conditions and column selections for queries on the d_client table, aliased
 * client. The example keeps a list of criteria groups in oredCriteria. or() always appends a new
 * group, while createCriteria() appends one only when the list is still empty. Each Criteria group
 * collects Criterion entries through chained and* methods, which hard-code quoted SQL fragments
 * such as "client".id = and throw a RuntimeException on null operands. Column selection goes
 * through createColumns(), which caches one ColumnContainer per table name in columnContainerMap,
 * so repeated has*Column calls build up one shared select list.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.base.BaseExample;

import java.util.Date;
import java.util.List;

/**
 * Binds the inherited query-building state to d_client. Every condition and column string below
 * hard-codes the alias client, so those strings only line up with the tableAlias value assigned in
 * the constructor.
 */
public class ClientExample extends BaseExample {

    /**
     * Assigns the table name and alias right after super(), so every group or column container
     * created later receives d_client. tableName is also the key for the column container cache.
     */
    public ClientExample()
    {
        super();
        tableName = "d_client";
        tableAlias = "client";
    }

    /**
     * Creates a new criteria group and always adds it as an OR branch.
     */
    public Criteria or() {
        Criteria criteria = createCriteriaInternal();
        // When the list is empty, this group becomes its first entry, just as createCriteria()
        // would make it. Each further or() call appends another entry, so three calls leave three
        // groups.
        oredCriteria.add(criteria);
        return criteria;
    }

    /**
     * Creates a criteria group; only the first one is added to the OR list automatically.
     */
    @Override
    public Criteria createCriteria() {
        Criteria criteria = createCriteriaInternal();
        // Only an empty list takes the group. On a fresh example the first call stores it. Once
        // any group exists, including one added by or(), the returned group is not stored in
        // oredCriteria by this method.
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    @Override
    protected Criteria createCriteriaInternal() {
        // Both or() and createCriteria() create groups through this factory, so each group is
        // built with the example's current tableName.
        return new Criteria(tableName);
    }


    @Override
    public ColumnContainer createColumns()
    {
        // The map is keyed by table name and its value is cast to ColumnContainer. An entry of
        // another type stored under d_client would make this cast throw a ClassCastException.
        ColumnContainer columnContainer = (ColumnContainer) columnContainerMap.get(tableName);
        // The first call creates and stores the container. Later calls return that same instance,
        // so columns added after an earlier createColumns() call are still present when it is
        // called again.
        if (columnContainer == null)
        {
            columnContainer = new ColumnContainer(tableName);
            columnContainerMap.put(tableName, columnContainer);
        }
        return columnContainer;
    }


    /**
     * One group of conditions. Each and* method appends one Criterion to the inherited criteria
     * list and returns this, so calls chain. For example,
     * createCriteria().andNameLike("a%").andStatusEqualTo(true) leaves two entries in the list.
     */
    public static class Criteria extends GeneratedCriteria {

        protected Criteria(String tableName) {
            super(tableName);
            tableName = "d_client";
        }

        /**
         * A group with no conditions reports false. For example, a group just returned by or()
         * stays invalid until an and* method adds an entry.
         */
        public boolean isValid() {
            return criteria.size() > 0;
        }

        /**
         * Returns the list field itself, not a copy, so changes the caller makes to it alter this
         * group's conditions directly.
         */
        public List<Criterion> getAllCriteria() {
            return criteria;
        }

        /**
         * Replaces the list reference wholesale. Later and* calls append to the supplied list, so
         * it has to be non-null and mutable if more conditions follow.
         */
        public void setAllCriteria(List<Criterion> criteria) {
            this.criteria = criteria;
        }


        /**
         * Used for operand-free checks such as is null and is not null. Since there is no value,
         * only the condition text is checked for null.
         */
        protected void addCriterion(String condition) {
            if (condition == null) {
                throw new RuntimeException("Value for condition cannot be null");
            }
            criteria.add(new Criterion(condition));
        }

        /**
         * Single-operand form. The property name only feeds the error message, so
         * andLocalIpEqualTo(null) fails with "Value for localIp cannot be null" and adds nothing.
         * The In methods also pass their list here as one Object, so a null list throws, while an
         * empty list is accepted unchecked.
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }

        /**
         * Two-operand form used by between and not between. If either bound is null the whole call
         * throws before anything is added. For example, andIdBetween(1L, null) reports "Between
         * values for id cannot be null".
         */
        protected void addCriterion(String condition, Object value1, Object value2, String property) {
            if (value1 == null || value2 == null) {
                throw new RuntimeException("Between values for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value1, value2));
        }


        /**
         * The id filters keep the column and operator in the condition text and pass the Long
         * separately into the Criterion, so no value is concatenated into the SQL string here.
         */
        public Criteria andIdIsNull() {
            addCriterion("\"client\".id is null");
            return this;
        }

        public Criteria andIdIsNotNull() {
            addCriterion("\"client\".id is not null");
            return this;
        }

        /**
         * A null Long throws instead of matching missing ids. Rows without an id are selected only
         * through andIdIsNull().
         */
        public Criteria andIdEqualTo(Long value) {

            addCriterion("\"client\".id =", value, "id");
            return this;
        }

        /**
         * Under SQL's three-valued logic, <> is not true for a null id. So andIdNotEqualTo(5L)
         * also leaves out rows whose id is null.
         */
        public Criteria andIdNotEqualTo(Long value) {

            addCriterion("\"client\".id <>", value, "id");
            return this;
        }

        public Criteria andIdGreaterThan(Long value) {

            addCriterion("\"client\".id >", value, "id");
            return this;
        }

        public Criteria andIdGreaterThanOrEqualTo(Long value) {

            addCriterion("\"client\".id >=", value, "id");
            return this;
        }

        public Criteria andIdLessThan(Long value) {

            addCriterion("\"client\".id <", value, "id");
            return this;
        }

        public Criteria andIdLessThanOrEqualTo(Long value) {

            addCriterion("\"client\".id <=", value, "id");
            return this;
        }

        /**
         * The whole list becomes the single value of one Criterion. For example,
         * andIdIn(Arrays.asList(3L, 5L)) adds one entry holding both ids, not two entries.
         */
        public Criteria andIdIn(List<Long> values) {

            addCriterion("\"client\".id in", values, "id");
            return this;
        }

        public Criteria andIdNotIn(List<Long> values) {

            addCriterion("\"client\".id not in", values, "id");
            return this;
        }

        /**
         * Bounds are stored in the order given, and nothing here checks that value1 is at most
         * value2. So andIdBetween(10L, 1L) is kept exactly as written.
         */
        public Criteria andIdBetween(Long value1, Long value2) {

            addCriterion("\"client\".id between", value1, value2, "id");
            return this;
        }

        public Criteria andIdNotBetween(Long value1, Long value2) {

            addCriterion("\"client\".id not between", value1, value2, "id");
            return this;
        }


        /**
         * The unid filters take String values and, unlike the id filters, also offer like and not
         * like.
         */
        public Criteria andUnidIsNull() {
            addCriterion("\"client\".unid is null");
            return this;
        }

        public Criteria andUnidIsNotNull() {
            addCriterion("\"client\".unid is not null");
            return this;
        }

        public Criteria andUnidEqualTo(String value) {

            addCriterion("\"client\".unid =", value, "unid");
            return this;
        }

        public Criteria andUnidNotEqualTo(String value) {

            addCriterion("\"client\".unid <>", value, "unid");
            return this;
        }

        public Criteria andUnidGreaterThan(String value) {

            addCriterion("\"client\".unid >", value, "unid");
            return this;
        }

        public Criteria andUnidGreaterThanOrEqualTo(String value) {

            addCriterion("\"client\".unid >=", value, "unid");
            return this;
        }

        public Criteria andUnidLessThan(String value) {

            addCriterion("\"client\".unid <", value, "unid");
            return this;
        }

        public Criteria andUnidLessThanOrEqualTo(String value) {

            addCriterion("\"client\".unid <=", value, "unid");
            return this;
        }

        /**
         * The value is passed through unchanged, so any % or _ wildcards must be part of the
         * string the caller supplies. For example, andUnidLike("ab%") matches values starting with
         * ab.
         */
        public Criteria andUnidLike(String value) {

            addCriterion("\"client\".unid like", value, "unid");
            return this;
        }

        public Criteria andUnidNotLike(String value) {

            addCriterion("\"client\".unid not like", value, "unid");
            return this;
        }

        public Criteria andUnidIn(List<String> values) {

            addCriterion("\"client\".unid in", values, "unid");
            return this;
        }

        public Criteria andUnidNotIn(List<String> values) {

            addCriterion("\"client\".unid not in", values, "unid");
            return this;
        }

        public Criteria andUnidBetween(String value1, String value2) {

            addCriterion("\"client\".unid between", value1, value2, "unid");
            return this;
        }

        public Criteria andUnidNotBetween(String value1, String value2) {

            addCriterion("\"client\".unid not between", value1, value2, "unid");
            return this;
        }


        /**
         * name is written as a quoted identifier, "client"."name", unlike most columns here. In
         * standard SQL a quoted identifier is taken literally, so the spelling and case in this
         * string must match the table definition.
         */
        public Criteria andNameIsNull() {
            addCriterion("\"client\".\"name\" is null");
            return this;
        }

        public Criteria andNameIsNotNull() {
            addCriterion("\"client\".\"name\" is not null");
            return this;
        }

        public Criteria andNameEqualTo(String value) {

            addCriterion("\"client\".\"name\" =", value, "name");
            return this;
        }

        public Criteria andNameNotEqualTo(String value) {

            addCriterion("\"client\".\"name\" <>", value, "name");
            return this;
        }

        public Criteria andNameGreaterThan(String value) {

            addCriterion("\"client\".\"name\" >", value, "name");
            return this;
        }

        public Criteria andNameGreaterThanOrEqualTo(String value) {

            addCriterion("\"client\".\"name\" >=", value, "name");
            return this;
        }

        public Criteria andNameLessThan(String value) {

            addCriterion("\"client\".\"name\" <", value, "name");
            return this;
        }

        public Criteria andNameLessThanOrEqualTo(String value) {

            addCriterion("\"client\".\"name\" <=", value, "name");
            return this;
        }

        public Criteria andNameLike(String value) {

            addCriterion("\"client\".\"name\" like", value, "name");
            return this;
        }

        public Criteria andNameNotLike(String value) {

            addCriterion("\"client\".\"name\" not like", value, "name");
            return this;
        }

        public Criteria andNameIn(List<String> values) {

            addCriterion("\"client\".\"name\" in", values, "name");
            return this;
        }

        public Criteria andNameNotIn(List<String> values) {

            addCriterion("\"client\".\"name\" not in", values, "name");
            return this;
        }

        public Criteria andNameBetween(String value1, String value2) {

            addCriterion("\"client\".\"name\" between", value1, value2, "name");
            return this;
        }

        public Criteria andNameNotBetween(String value1, String value2) {

            addCriterion("\"client\".\"name\" not between", value1, value2, "name");
            return this;
        }


        /**
         * The SQL text uses the column local_ip, while error messages use the property name
         * localIp. Each method keeps these as separate literals, so renaming one does not update
         * the other.
         */
        public Criteria andLocalIpIsNull() {
            addCriterion("\"client\".local_ip is null");
            return this;
        }

        public Criteria andLocalIpIsNotNull() {
            addCriterion("\"client\".local_ip is not null");
            return this;
        }

        public Criteria andLocalIpEqualTo(String value) {

            addCriterion("\"client\".local_ip =", value, "localIp");
            return this;
        }

        public Criteria andLocalIpNotEqualTo(String value) {

            addCriterion("\"client\".local_ip <>", value, "localIp");
            return this;
        }

        public Criteria andLocalIpGreaterThan(String value) {

            addCriterion("\"client\".local_ip >", value, "localIp");
            return this;
        }

        public Criteria andLocalIpGreaterThanOrEqualTo(String value) {

            addCriterion("\"client\".local_ip >=", value, "localIp");
            return this;
        }

        public Criteria andLocalIpLessThan(String value) {

            addCriterion("\"client\".local_ip <", value, "localIp");
            return this;
        }

        public Criteria andLocalIpLessThanOrEqualTo(String value) {

            addCriterion("\"client\".local_ip <=", value, "localIp");
            return this;
        }

        public Criteria andLocalIpLike(String value) {

            addCriterion("\"client\".local_ip like", value, "localIp");
            return this;
        }

        public Criteria andLocalIpNotLike(String value) {

            addCriterion("\"client\".local_ip not like", value, "localIp");
            return this;
        }

        public Criteria andLocalIpIn(List<String> values) {

            addCriterion("\"client\".local_ip in", values, "localIp");
            return this;
        }

        public Criteria andLocalIpNotIn(List<String> values) {

            addCriterion("\"client\".local_ip not in", values, "localIp");
            return this;
        }

        public Criteria andLocalIpBetween(String value1, String value2) {

            addCriterion("\"client\".local_ip between", value1, value2, "localIp");
            return this;
        }

        public Criteria andLocalIpNotBetween(String value1, String value2) {

            addCriterion("\"client\".local_ip not between", value1, value2, "localIp");
            return this;
        }


        /**
         * The remote_ip filters mirror local_ip one for one: String values, like support, and
         * remoteIp in error messages.
         */
        public Criteria andRemoteIpIsNull() {
            addCriterion("\"client\".remote_ip is null");
            return this;
        }

        public Criteria andRemoteIpIsNotNull() {
            addCriterion("\"client\".remote_ip is not null");
            return this;
        }

        public Criteria andRemoteIpEqualTo(String value) {

            addCriterion("\"client\".remote_ip =", value, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpNotEqualTo(String value) {

            addCriterion("\"client\".remote_ip <>", value, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpGreaterThan(String value) {

            addCriterion("\"client\".remote_ip >", value, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpGreaterThanOrEqualTo(String value) {

            addCriterion("\"client\".remote_ip >=", value, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpLessThan(String value) {

            addCriterion("\"client\".remote_ip <", value, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpLessThanOrEqualTo(String value) {

            addCriterion("\"client\".remote_ip <=", value, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpLike(String value) {

            addCriterion("\"client\".remote_ip like", value, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpNotLike(String value) {

            addCriterion("\"client\".remote_ip not like", value, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpIn(List<String> values) {

            addCriterion("\"client\".remote_ip in", values, "remoteIp");
            return this;
        }

        /**
         * not in excludes only the listed values. As with <>, rows whose remote_ip is null are not
         * matched by this condition under SQL null rules.
         */
        public Criteria andRemoteIpNotIn(List<String> values) {

            addCriterion("\"client\".remote_ip not in", values, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpBetween(String value1, String value2) {

            addCriterion("\"client\".remote_ip between", value1, value2, "remoteIp");
            return this;
        }

        public Criteria andRemoteIpNotBetween(String value1, String value2) {

            addCriterion("\"client\".remote_ip not between", value1, value2, "remoteIp");
            return this;
        }


        /**
         * The heartbeat_time filters take String values, whereas modify_time and create_time below
         * take Date. Comparisons here therefore use the caller's text exactly as given, for
         * example andHeartbeatTimeGreaterThan(s) compares against s.
         */
        public Criteria andHeartbeatTimeIsNull() {
            addCriterion("\"client\".heartbeat_time is null");
            return this;
        }

        public Criteria andHeartbeatTimeIsNotNull() {
            addCriterion("\"client\".heartbeat_time is not null");
            return this;
        }

        public Criteria andHeartbeatTimeEqualTo(String value) {

            addCriterion("\"client\".heartbeat_time =", value, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeNotEqualTo(String value) {

            addCriterion("\"client\".heartbeat_time <>", value, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeGreaterThan(String value) {

            addCriterion("\"client\".heartbeat_time >", value, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeGreaterThanOrEqualTo(String value) {

            addCriterion("\"client\".heartbeat_time >=", value, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeLessThan(String value) {

            addCriterion("\"client\".heartbeat_time <", value, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeLessThanOrEqualTo(String value) {

            addCriterion("\"client\".heartbeat_time <=", value, "heartbeatTime");
            return this;
        }

        /**
         * like is available for heartbeat_time because its values are String. The Date-typed
         * columns below have no like methods.
         */
        public Criteria andHeartbeatTimeLike(String value) {

            addCriterion("\"client\".heartbeat_time like", value, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeNotLike(String value) {

            addCriterion("\"client\".heartbeat_time not like", value, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeIn(List<String> values) {

            addCriterion("\"client\".heartbeat_time in", values, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeNotIn(List<String> values) {

            addCriterion("\"client\".heartbeat_time not in", values, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeBetween(String value1, String value2) {

            addCriterion("\"client\".heartbeat_time between", value1, value2, "heartbeatTime");
            return this;
        }

        public Criteria andHeartbeatTimeNotBetween(String value1, String value2) {

            addCriterion("\"client\".heartbeat_time not between", value1, value2, "heartbeatTime");
            return this;
        }


        /**
         * The description filters follow the same String pattern as unid, including like and not
         * like, with description as the property name in null-value messages.
         */
        public Criteria andDescriptionIsNull() {
            addCriterion("\"client\".description is null");
            return this;
        }

        public Criteria andDescriptionIsNotNull() {
            addCriterion("\"client\".description is not null");
            return this;
        }

        public Criteria andDescriptionEqualTo(String value) {

            addCriterion("\"client\".description =", value, "description");
            return this;
        }

        public Criteria andDescriptionNotEqualTo(String value) {

            addCriterion("\"client\".description <>", value, "description");
            return this;
        }

        public Criteria andDescriptionGreaterThan(String value) {

            addCriterion("\"client\".description >", value, "description");
            return this;
        }

        public Criteria andDescriptionGreaterThanOrEqualTo(String value) {

            addCriterion("\"client\".description >=", value, "description");
            return this;
        }

        public Criteria andDescriptionLessThan(String value) {

            addCriterion("\"client\".description <", value, "description");
            return this;
        }

        public Criteria andDescriptionLessThanOrEqualTo(String value) {

            addCriterion("\"client\".description <=", value, "description");
            return this;
        }

        public Criteria andDescriptionLike(String value) {

            addCriterion("\"client\".description like", value, "description");
            return this;
        }

        public Criteria andDescriptionNotLike(String value) {

            addCriterion("\"client\".description not like", value, "description");
            return this;
        }

        public Criteria andDescriptionIn(List<String> values) {

            addCriterion("\"client\".description in", values, "description");
            return this;
        }

        public Criteria andDescriptionNotIn(List<String> values) {

            addCriterion("\"client\".description not in", values, "description");
            return this;
        }

        public Criteria andDescriptionBetween(String value1, String value2) {

            addCriterion("\"client\".description between", value1, value2, "description");
            return this;
        }

        public Criteria andDescriptionNotBetween(String value1, String value2) {

            addCriterion("\"client\".description not between", value1, value2, "description");
            return this;
        }


        /**
         * The modify_time filters take java.util.Date values and have no like forms. The Date is
         * handed to the Criterion as is, so how it is bound depends on the code that reads the
         * criteria.
         */
        public Criteria andModifyTimeIsNull() {
            addCriterion("\"client\".modify_time is null");
            return this;
        }

        public Criteria andModifyTimeIsNotNull() {
            addCriterion("\"client\".modify_time is not null");
            return this;
        }

        public Criteria andModifyTimeEqualTo(Date value) {

            addCriterion("\"client\".modify_time =", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotEqualTo(Date value) {

            addCriterion("\"client\".modify_time <>", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeGreaterThan(Date value) {

            addCriterion("\"client\".modify_time >", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeGreaterThanOrEqualTo(Date value) {

            addCriterion("\"client\".modify_time >=", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeLessThan(Date value) {

            addCriterion("\"client\".modify_time <", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeLessThanOrEqualTo(Date value) {

            addCriterion("\"client\".modify_time <=", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeIn(List<Date> values) {

            addCriterion("\"client\".modify_time in", values, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotIn(List<Date> values) {

            addCriterion("\"client\".modify_time not in", values, "modifyTime");
            return this;
        }

        /**
         * Both bounds must be present. andModifyTimeBetween(start, null) throws before adding
         * anything, so a range with one open end needs andModifyTimeGreaterThanOrEqualTo or
         * andModifyTimeLessThanOrEqualTo instead.
         */
        public Criteria andModifyTimeBetween(Date value1, Date value2) {

            addCriterion("\"client\".modify_time between", value1, value2, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotBetween(Date value1, Date value2) {

            addCriterion("\"client\".modify_time not between", value1, value2, "modifyTime");
            return this;
        }


        /**
         * The create_time filters offer the same ten Date-based methods as modify_time, reporting
         * createTime in their null-value messages.
         */
        public Criteria andCreateTimeIsNull() {
            addCriterion("\"client\".create_time is null");
            return this;
        }

        public Criteria andCreateTimeIsNotNull() {
            addCriterion("\"client\".create_time is not null");
            return this;
        }

        public Criteria andCreateTimeEqualTo(Date value) {

            addCriterion("\"client\".create_time =", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotEqualTo(Date value) {

            addCriterion("\"client\".create_time <>", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeGreaterThan(Date value) {

            addCriterion("\"client\".create_time >", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeGreaterThanOrEqualTo(Date value) {

            addCriterion("\"client\".create_time >=", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeLessThan(Date value) {

            addCriterion("\"client\".create_time <", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeLessThanOrEqualTo(Date value) {

            addCriterion("\"client\".create_time <=", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeIn(List<Date> values) {

            addCriterion("\"client\".create_time in", values, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotIn(List<Date> values) {

            addCriterion("\"client\".create_time not in", values, "createTime");
            return this;
        }

        public Criteria andCreateTimeBetween(Date value1, Date value2) {

            addCriterion("\"client\".create_time between", value1, value2, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotBetween(Date value1, Date value2) {

            addCriterion("\"client\".create_time not between", value1, value2, "createTime");
            return this;
        }


        /**
         * status is quoted like name and takes Boolean values. A null Boolean throws like any
         * other null operand, so matching rows without a status needs andStatusIsNull().
         */
        public Criteria andStatusIsNull() {
            addCriterion("\"client\".\"status\" is null");
            return this;
        }

        public Criteria andStatusIsNotNull() {
            addCriterion("\"client\".\"status\" is not null");
            return this;
        }

        public Criteria andStatusEqualTo(Boolean value) {

            addCriterion("\"client\".\"status\" =", value, "status");
            return this;
        }

        public Criteria andStatusNotEqualTo(Boolean value) {

            addCriterion("\"client\".\"status\" <>", value, "status");
            return this;
        }

        public Criteria andStatusGreaterThan(Boolean value) {

            addCriterion("\"client\".\"status\" >", value, "status");
            return this;
        }

        public Criteria andStatusGreaterThanOrEqualTo(Boolean value) {

            addCriterion("\"client\".\"status\" >=", value, "status");
            return this;
        }

        public Criteria andStatusLessThan(Boolean value) {

            addCriterion("\"client\".\"status\" <", value, "status");
            return this;
        }

        public Criteria andStatusLessThanOrEqualTo(Boolean value) {

            addCriterion("\"client\".\"status\" <=", value, "status");
            return this;
        }

        /**
         * The list of Booleans is stored as one Criterion value. For example, passing [true,
         * false] matches both non-null states but never a null status.
         */
        public Criteria andStatusIn(List<Boolean> values) {

            addCriterion("\"client\".\"status\" in", values, "status");
            return this;
        }

        public Criteria andStatusNotIn(List<Boolean> values) {

            addCriterion("\"client\".\"status\" not in", values, "status");
            return this;
        }

        /**
         * Booleans can be passed as between bounds here as well. The same rule applies: both
         * bounds must be non-null, or the call throws with "Between values for status cannot be
         * null".
         */
        public Criteria andStatusBetween(Boolean value1, Boolean value2) {

            addCriterion("\"client\".\"status\" between", value1, value2, "status");
            return this;
        }

        public Criteria andStatusNotBetween(Boolean value1, Boolean value2) {

            addCriterion("\"client\".\"status\" not between", value1, value2, "status");
            return this;
        }

    }

    /**
     * Collects select-list fragments for the client table. Each has*Column method appends one
     * aliased column string through addColumnStr and returns this for chaining. The constructor is
     * protected, so code outside the package and subclasses obtains instances through
     * createColumns().
     */
    public static class ColumnContainer extends ColumnContainerBase
    {
        protected ColumnContainer(String tableName)
        {
            super(tableName);
        }

        /**
         * Each label is the alias client joined to the column name with an underscore, for example
         * client.id as client_id. This keeps the result label distinct from same-named columns of
         * other aliases.
         */
        public ColumnContainer hasIdColumn() {
            addColumnStr("\"client\".id as client_id ");
            return this;
        }
        public ColumnContainer hasUnidColumn() {
            addColumnStr("\"client\".unid as client_unid ");
            return this;
        }
        public ColumnContainer hasNameColumn() {
            // Both the column and its label are quoted here, giving the label "client_name" taken
            // literally. Unquoted labels such as client_id follow the database's usual identifier
            // case folding instead.
            addColumnStr("\"client\".\"name\" as \"client_name\" ");
            return this;
        }
        public ColumnContainer hasLocalIpColumn() {
            addColumnStr("\"client\".local_ip as client_local_ip ");
            return this;
        }
        public ColumnContainer hasRemoteIpColumn() {
            addColumnStr("\"client\".remote_ip as client_remote_ip ");
            return this;
        }
        public ColumnContainer hasHeartbeatTimeColumn() {
            addColumnStr("\"client\".heartbeat_time as client_heartbeat_time ");
            return this;
        }
        public ColumnContainer hasDescriptionColumn() {
            addColumnStr("\"client\".description as client_description ");
            return this;
        }
        public ColumnContainer hasModifyTimeColumn() {
            addColumnStr("\"client\".modify_time as client_modify_time ");
            return this;
        }
        public ColumnContainer hasCreateTimeColumn() {
            addColumnStr("\"client\".create_time as client_create_time ");
            return this;
        }
        public ColumnContainer hasStatusColumn() {
            // status gets the same double quoting as name, for the column and for its label
            // "client_status". Of the ten has*Column methods, only these two quote their labels.
            addColumnStr("\"client\".\"status\" as \"client_status\" ");
            return this;
        }
    }
}
