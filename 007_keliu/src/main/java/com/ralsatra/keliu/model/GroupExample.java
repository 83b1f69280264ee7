/*
 * Builds the filter conditions and the selected columns for queries on the d_group table, which
 * the SQL fragments refer to through the quoted alias "group". A caller gets a Criteria from
 * createCriteria or or(), then chains and* calls; each call appends one condition, with its
 * operand values, to that Criteria's own list. Each Criteria registered in the inherited
 * oredCriteria list is kept as a separate group. Columns are picked through createColumns, which
 * keeps one ColumnContainer per table name in the inherited columnContainerMap, so has*Column
 * calls made through separate createColumns calls land in the same container. For example,
 * createCriteria().andIdEqualTo(5L) followed by or().andEndTimeIsNull() leaves two Criteria in
 * oredCriteria, holding one condition each.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.base.BaseExample;

import java.util.Date;
import java.util.List;

public class GroupExample extends BaseExample {
    public GroupExample() {
        tableName = "d_group";
        // Every fragment below writes this alias in double quotes because GROUP is a reserved word
        // in SQL, and an unquoted alias would not parse there.
        tableAlias = "group";
    }

    /**
     * Always creates and registers a new Criteria, even when others already exist, so each call
     * starts one more group in oredCriteria.
     */
    public Criteria or() {
        Criteria criteria = createCriteriaInternal();
        oredCriteria.add(criteria);
        return criteria;
    }

    @Override
    public Criteria createCriteria() {
        // Only the first Criteria is registered: once oredCriteria holds an entry, the Criteria
        // returned here is not added, so its conditions reach oredCriteria only if the caller adds
        // it through other means.
        Criteria criteria = createCriteriaInternal();
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    @Override
    protected Criteria createCriteriaInternal() {
        // Hands the example's table name to each Criteria built here, so every group carries
        // d_group.
        return new Criteria(tableName);
    }

    @Override
    public ColumnContainer createColumns() {
        // Reuses the container cached under the table name. The lookup is cast to this class's
        // ColumnContainer, so a different container type stored under the same key would throw
        // ClassCastException here.
        ColumnContainer columnContainer = (ColumnContainer) columnContainerMap.get(tableName);
        if (columnContainer == null) {
            // Created on first request and stored before returning, so the second call finds the
            // same instance and its columns.
            columnContainer = new ColumnContainer(tableName);
            columnContainerMap.put(tableName, columnContainer);
        }
        return columnContainer;
    }

    /**
     * Holds one group of conditions on d_group columns; each and* method appends through one of
     * the three addCriterion overloads and returns this, so calls chain.
     */
    public static class Criteria extends GeneratedCriteria {

        protected Criteria(String tableName) {
            super(tableName);
            tableName = "d_group";
        }

        /**
         * A fresh Criteria on which no and* method has been called reports false.
         */
        public boolean isValid() {
            return criteria.size() > 0;
        }

        /**
         * Returns the live list, not a copy, so edits the caller makes to it change this
         * Criteria's conditions.
         */
        public List<Criterion> getAllCriteria() {
            return criteria;
        }

        /**
         * Replaces the whole list and drops every condition added before; later and* calls append
         * to the list passed in.
         */
        public void setAllCriteria(List<Criterion> criteria) {
            this.criteria = criteria;
        }

        /**
         * Used for operators without an operand, such as is null; only the condition text is
         * checked, and a null string throws.
         */
        protected void addCriterion(String condition) {
            if (condition == null) {
                throw new RuntimeException("Value for condition cannot be null");
            }
            criteria.add(new Criterion(condition));
        }

        /**
         * Single-operand form; property is used only to name the field in the error message. The
         * in and not in methods also come through here with a whole List as the value, so a null
         * list throws while an empty list passes this check.
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }

        /**
         * Two-operand form for between; both bounds must be non-null, and they are stored in the
         * order given, with no check that value1 is not above value2.
         */
        protected void addCriterion(String condition, Object value1, Object value2, String property) {
            if (value1 == null || value2 == null) {
                throw new RuntimeException("Between values for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value1, value2));
        }

        /**
         * Matches rows whose id is null, without an operand.
         */
        public Criteria andIdIsNull() {
            addCriterion("\"group\".id is null");
            return this;
        }

        public Criteria andIdIsNotNull() {
            addCriterion("\"group\".id is not null");
            return this;
        }

        /**
         * A null value throws "Value for id cannot be null", so rows with a null id are matched
         * through andIdIsNull instead.
         */
        public Criteria andIdEqualTo(Long value) {
            addCriterion("\"group\".id =", value, "id");
            return this;
        }

        public Criteria andIdNotEqualTo(Long value) {
            addCriterion("\"group\".id <>", value, "id");
            return this;
        }

        public Criteria andIdGreaterThan(Long value) {
            addCriterion("\"group\".id >", value, "id");
            return this;
        }

        public Criteria andIdGreaterThanOrEqualTo(Long value) {
            addCriterion("\"group\".id >=", value, "id");
            return this;
        }

        public Criteria andIdLessThan(Long value) {
            addCriterion("\"group\".id <", value, "id");
            return this;
        }

        public Criteria andIdLessThanOrEqualTo(Long value) {
            addCriterion("\"group\".id <=", value, "id");
            return this;
        }

        /**
         * The list is stored as one operand; an empty list is accepted here.
         */
        public Criteria andIdIn(List<Long> values) {
            addCriterion("\"group\".id in", values, "id");
            return this;
        }

        public Criteria andIdNotIn(List<Long> values) {
            addCriterion("\"group\".id not in", values, "id");
            return this;
        }

        /**
         * For example, andIdBetween(10L, 20L) stores one condition with the text "\"group\".id
         * between", first value 10 and second value 20.
         */
        public Criteria andIdBetween(Long value1, Long value2) {
            addCriterion("\"group\".id between", value1, value2, "id");
            return this;
        }

        public Criteria andIdNotBetween(Long value1, Long value2) {
            addCriterion("\"group\".id not between", value1, value2, "id");
            return this;
        }

        /**
         * Null tests on unid, with no operand.
         */
        public Criteria andUnidIsNull() {
            addCriterion("\"group\".unid is null");
            return this;
        }

        public Criteria andUnidIsNotNull() {
            addCriterion("\"group\".unid is not null");
            return this;
        }

        /**
         * unid takes String operands, so the ordering comparisons below compare strings rather
         * than numbers.
         */
        public Criteria andUnidEqualTo(String value) {
            addCriterion("\"group\".unid =", value, "unid");
            return this;
        }

        public Criteria andUnidNotEqualTo(String value) {
            addCriterion("\"group\".unid <>", value, "unid");
            return this;
        }

        public Criteria andUnidGreaterThan(String value) {
            addCriterion("\"group\".unid >", value, "unid");
            return this;
        }

        public Criteria andUnidGreaterThanOrEqualTo(String value) {
            addCriterion("\"group\".unid >=", value, "unid");
            return this;
        }

        public Criteria andUnidLessThan(String value) {
            addCriterion("\"group\".unid <", value, "unid");
            return this;
        }

        public Criteria andUnidLessThanOrEqualTo(String value) {
            addCriterion("\"group\".unid <=", value, "unid");
            return this;
        }

        /**
         * The value is passed on unchanged and no wildcards are added, so the caller supplies any
         * % or _ itself, as in "ab%".
         */
        public Criteria andUnidLike(String value) {
            addCriterion("\"group\".unid like", value, "unid");
            return this;
        }

        public Criteria andUnidNotLike(String value) {
            addCriterion("\"group\".unid not like", value, "unid");
            return this;
        }

        /**
         * A null list throws naming unid; the elements themselves are not checked.
         */
        public Criteria andUnidIn(List<String> values) {
            addCriterion("\"group\".unid in", values, "unid");
            return this;
        }

        public Criteria andUnidNotIn(List<String> values) {
            addCriterion("\"group\".unid not in", values, "unid");
            return this;
        }

        /**
         * Both String bounds are required; a null in either throws "Between values for unid cannot
         * be null".
         */
        public Criteria andUnidBetween(String value1, String value2) {
            addCriterion("\"group\".unid between", value1, value2, "unid");
            return this;
        }

        public Criteria andUnidNotBetween(String value1, String value2) {
            addCriterion("\"group\".unid not between", value1, value2, "unid");
            return this;
        }

        /**
         * Null tests on end_time, with no operand.
         */
        public Criteria andEndTimeIsNull() {
            addCriterion("\"group\".end_time is null");
            return this;
        }

        public Criteria andEndTimeIsNotNull() {
            addCriterion("\"group\".end_time is not null");
            return this;
        }

        /**
         * A null Date throws and names endTime, the Java property, rather than the column
         * end_time.
         */
        public Criteria andEndTimeEqualTo(Date value) {
            addCriterion("\"group\".end_time =", value, "endTime");
            return this;
        }

        public Criteria andEndTimeNotEqualTo(Date value) {
            addCriterion("\"group\".end_time <>", value, "endTime");
            return this;
        }

        public Criteria andEndTimeGreaterThan(Date value) {
            addCriterion("\"group\".end_time >", value, "endTime");
            return this;
        }

        public Criteria andEndTimeGreaterThanOrEqualTo(Date value) {
            addCriterion("\"group\".end_time >=", value, "endTime");
            return this;
        }

        public Criteria andEndTimeLessThan(Date value) {
            addCriterion("\"group\".end_time <", value, "endTime");
            return this;
        }

        public Criteria andEndTimeLessThanOrEqualTo(Date value) {
            addCriterion("\"group\".end_time <=", value, "endTime");
            return this;
        }

        /**
         * The list of dates is stored as one operand, checked only for null.
         */
        public Criteria andEndTimeIn(List<Date> values) {
            addCriterion("\"group\".end_time in", values, "endTime");
            return this;
        }

        public Criteria andEndTimeNotIn(List<Date> values) {
            addCriterion("\"group\".end_time not in", values, "endTime");
            return this;
        }

        /**
         * Both Date bounds are required and are kept in the order given.
         */
        public Criteria andEndTimeBetween(Date value1, Date value2) {
            addCriterion("\"group\".end_time between", value1, value2, "endTime");
            return this;
        }

        public Criteria andEndTimeNotBetween(Date value1, Date value2) {
            addCriterion("\"group\".end_time not between", value1, value2, "endTime");
            return this;
        }

        /**
         * Null tests on modify_time, with no operand.
         */
        public Criteria andModifyTimeIsNull() {
            addCriterion("\"group\".modify_time is null");
            return this;
        }

        public Criteria andModifyTimeIsNotNull() {
            addCriterion("\"group\".modify_time is not null");
            return this;
        }

        /**
         * Same pattern as end_time; a null Date throws and names modifyTime.
         */
        public Criteria andModifyTimeEqualTo(Date value) {
            addCriterion("\"group\".modify_time =", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotEqualTo(Date value) {
            addCriterion("\"group\".modify_time <>", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeGreaterThan(Date value) {
            addCriterion("\"group\".modify_time >", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeGreaterThanOrEqualTo(Date value) {
            addCriterion("\"group\".modify_time >=", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeLessThan(Date value) {
            addCriterion("\"group\".modify_time <", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeLessThanOrEqualTo(Date value) {
            addCriterion("\"group\".modify_time <=", value, "modifyTime");
            return this;
        }

        /**
         * The list of dates is stored as one operand, checked only for null.
         */
        public Criteria andModifyTimeIn(List<Date> values) {
            addCriterion("\"group\".modify_time in", values, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotIn(List<Date> values) {
            addCriterion("\"group\".modify_time not in", values, "modifyTime");
            return this;
        }

        /**
         * Both bounds must be non-null; the error message names modifyTime.
         */
        public Criteria andModifyTimeBetween(Date value1, Date value2) {
            addCriterion("\"group\".modify_time between", value1, value2, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotBetween(Date value1, Date value2) {
            addCriterion("\"group\".modify_time not between", value1, value2, "modifyTime");
            return this;
        }

        /**
         * Null tests on create_time, with no operand.
         */
        public Criteria andCreateTimeIsNull() {
            addCriterion("\"group\".create_time is null");
            return this;
        }

        public Criteria andCreateTimeIsNotNull() {
            addCriterion("\"group\".create_time is not null");
            return this;
        }

        /**
         * A null Date throws and names createTime.
         */
        public Criteria andCreateTimeEqualTo(Date value) {
            addCriterion("\"group\".create_time =", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotEqualTo(Date value) {
            addCriterion("\"group\".create_time <>", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeGreaterThan(Date value) {
            addCriterion("\"group\".create_time >", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeGreaterThanOrEqualTo(Date value) {
            addCriterion("\"group\".create_time >=", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeLessThan(Date value) {
            addCriterion("\"group\".create_time <", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeLessThanOrEqualTo(Date value) {
            addCriterion("\"group\".create_time <=", value, "createTime");
            return this;
        }

        /**
         * The list of dates is stored as one operand, checked only for null.
         */
        public Criteria andCreateTimeIn(List<Date> values) {
            addCriterion("\"group\".create_time in", values, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotIn(List<Date> values) {
            addCriterion("\"group\".create_time not in", values, "createTime");
            return this;
        }

        /**
         * For a range, both Date bounds go into one condition; a null in either throws.
         */
        public Criteria andCreateTimeBetween(Date value1, Date value2) {
            addCriterion("\"group\".create_time between", value1, value2, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotBetween(Date value1, Date value2) {
            addCriterion("\"group\".create_time not between", value1, value2, "createTime");
            return this;
        }

    }

    /**
     * Builds the select list for d_group; each has*Column appends one aliased column expression
     * and returns this, so calls chain.
     */
    public static class ColumnContainer extends ColumnContainerBase {

        protected ColumnContainer(String tableName) {
            super(tableName);
        }

        /**
         * The group_ prefix in each alias keeps this id apart from columns of the same name that
         * other tables might add to one result.
         */
        public ColumnContainer hasIdColumn() {
            addColumnStr("\"group\".id as group_id ");
            return this;
        }

        /**
         * Adds unid under the alias group_unid.
         */
        public ColumnContainer hasUnidColumn() {
            addColumnStr("\"group\".unid as group_unid ");
            return this;
        }

        /**
         * Adds end_time under the alias group_end_time.
         */
        public ColumnContainer hasEndTimeColumn() {
            addColumnStr("\"group\".end_time as group_end_time ");
            return this;
        }

        /**
         * Adds modify_time under the alias group_modify_time.
         */
        public ColumnContainer hasModifyTimeColumn() {
            addColumnStr("\"group\".modify_time as group_modify_time ");
            return this;
        }

        /**
         * Adds create_time under the alias group_create_time.
         */
        public ColumnContainer hasCreateTimeColumn() {
            addColumnStr("\"group\".create_time as group_create_time ");
            return this;
        }

    }
}
