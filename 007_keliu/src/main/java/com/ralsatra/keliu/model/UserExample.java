/*
 * Builds query conditions and column selections for the s_user table, aliased as "user". A caller
 * gets a Criteria from createCriteria or or(), then chains and* methods; each method appends one
 * Criterion holding a SQL fragment and its bound values. The example keeps every group it
 * registers in the inherited oredCriteria list. createColumns hands out one ColumnContainer per
 * table name, cached in the inherited columnContainerMap, whose has*Column methods add aliased
 * select expressions. The alias set in the constructor must match the "user" prefix hard-coded
 * into every condition and column string below.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.base.BaseExample;

import java.util.Date;
import java.util.List;

/**
 * Extends BaseExample, whose hierarchy supplies tableName, tableAlias, oredCriteria,
 * columnContainerMap and the GeneratedCriteria and ColumnContainerBase types used here.
 */
public class UserExample extends BaseExample {

    /**
     * Fixes the table and alias for every instance; super() runs first, so these assignments
     * replace whatever values the base constructor set.
     */
    public UserExample() {
        super();
        // The alias "user" must stay equal to the quoted prefix written into the condition strings
        // and column expressions below, since those strings do not read tableAlias.
        tableName = "s_user";
        tableAlias = "user";
    }

    /**
     * Always starts a new group and appends it, so each call adds one more group; calling or()
     * twice on a fresh example yields two groups.
     */
    public Criteria or() {
        Criteria criteria = createCriteriaInternal();
        oredCriteria.add(criteria);
        return criteria;
    }

    /**
     * Appends the new group only when no group exists yet. On a fresh example the first call
     * registers its Criteria. A second call, or a call made after or(), returns a Criteria that is
     * never added to oredCriteria, so conditions put on it do not reach this example.
     */
    public Criteria createCriteria() {
        Criteria criteria = createCriteriaInternal();
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    /**
     * One group of conditions; each and* method appends to the inherited criteria list and returns
     * this so calls can be chained.
     */
    public static class Criteria extends GeneratedCriteria {

        /**
         * Hands the example's table name up to GeneratedCriteria.
         */
        protected Criteria(String tableName) {
            super(tableName);
            tableName = "s_user";
        }

        /**
         * A group counts as valid once it holds at least one condition; an empty group, such as
         * one from createCriteria with nothing chained, reports false.
         */
        public boolean isValid() {
            return criteria.size() > 0;
        }

        /**
         * Returns the list held by this group rather than a copy, so changes made through it alter
         * the group directly.
         */
        public List<Criterion> getAllCriteria() {
            return criteria;
        }

        /**
         * Replaces the list reference wholesale; later and* calls append to the list passed in, so
         * the caller and this group then share it.
         */
        public void setAllCriteria(List<Criterion> criteria) {
            this.criteria = criteria;
        }

        /**
         * Used by conditions that carry no value, such as the is null and is not null checks; the
         * text is stored as the whole condition.
         */
        protected void addCriterion(String condition) {
            if (condition == null) {
                throw new RuntimeException("Value for condition cannot be null");
            }
            criteria.add(new Criterion(condition));
        }

        /**
         * Single-value form used by the comparison, like and in methods. The condition holds the
         * column and operator, e.g. andIdEqualTo(5L) stores "\"user\".id =" with the value 5;
         * property only names the field in the error message. A List passed by the in methods
         * counts as one value, so a null list throws here but an empty list is accepted.
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }

        /**
         * Two-value form for between and not between; if either bound is null it throws, naming
         * the property, and nothing is added. The bounds are kept in the given order without any
         * check that the first is smaller.
         */
        protected void addCriterion(String condition, Object value1, Object value2, String property) {
            if (value1 == null || value2 == null) {
                throw new RuntimeException("Between values for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value1, value2));
        }

        /**
         * Every column below gets the same family of methods; the two null checks take no value
         * and use the one-argument addCriterion.
         */
        public Criteria andIdIsNull() {
            addCriterion("\"user\".id is null");
            return this;
        }

        public Criteria andIdIsNotNull() {
            addCriterion("\"user\".id is not null");
            return this;
        }

        /**
         * The boxed value is passed through unchanged. A null Long throws a RuntimeException
         * rather than turning into an is null test, so callers wanting that must use andIdIsNull.
         */
        public Criteria andIdEqualTo(Long value) {
            addCriterion("\"user\".id =", value, "id");
            return this;
        }

        public Criteria andIdNotEqualTo(Long value) {
            addCriterion("\"user\".id <>", value, "id");
            return this;
        }

        public Criteria andIdGreaterThan(Long value) {
            addCriterion("\"user\".id >", value, "id");
            return this;
        }

        public Criteria andIdGreaterThanOrEqualTo(Long value) {
            addCriterion("\"user\".id >=", value, "id");
            return this;
        }

        public Criteria andIdLessThan(Long value) {
            addCriterion("\"user\".id <", value, "id");
            return this;
        }

        public Criteria andIdLessThanOrEqualTo(Long value) {
            addCriterion("\"user\".id <=", value, "id");
            return this;
        }

        /**
         * The whole list becomes the single bound value of the in condition, e.g. a list of 1, 2
         * and 3 is stored as one Criterion value beside "\"user\".id in".
         */
        public Criteria andIdIn(List<Long> values) {
            addCriterion("\"user\".id in", values, "id");
            return this;
        }

        public Criteria andIdNotIn(List<Long> values) {
            addCriterion("\"user\".id not in", values, "id");
            return this;
        }

        /**
         * Bounds are stored as value1 and value2 in that order; andIdBetween(10L, 20L) records the
         * pair 10 and 20 with the between condition.
         */
        public Criteria andIdBetween(Long value1, Long value2) {
            addCriterion("\"user\".id between", value1, value2, "id");
            return this;
        }

        public Criteria andIdNotBetween(Long value1, Long value2) {
            addCriterion("\"user\".id not between", value1, value2, "id");
            return this;
        }

        /**
         * String columns add like and not like to the same operator set. Here the greater-than and
         * less-than methods compare text, so their result follows the database's string ordering.
         */
        public Criteria andUnidIsNull() {
            addCriterion("\"user\".unid is null");
            return this;
        }

        public Criteria andUnidIsNotNull() {
            addCriterion("\"user\".unid is not null");
            return this;
        }

        public Criteria andUnidEqualTo(String value) {
            addCriterion("\"user\".unid =", value, "unid");
            return this;
        }

        public Criteria andUnidNotEqualTo(String value) {
            addCriterion("\"user\".unid <>", value, "unid");
            return this;
        }

        public Criteria andUnidGreaterThan(String value) {
            addCriterion("\"user\".unid >", value, "unid");
            return this;
        }

        public Criteria andUnidGreaterThanOrEqualTo(String value) {
            addCriterion("\"user\".unid >=", value, "unid");
            return this;
        }

        public Criteria andUnidLessThan(String value) {
            addCriterion("\"user\".unid <", value, "unid");
            return this;
        }

        public Criteria andUnidLessThanOrEqualTo(String value) {
            addCriterion("\"user\".unid <=", value, "unid");
            return this;
        }

        /**
         * The value goes in unchanged, with no wildcard added; a caller wanting a prefix match
         * passes, for example, "ab%" itself.
         */
        public Criteria andUnidLike(String value) {
            addCriterion("\"user\".unid like", value, "unid");
            return this;
        }

        public Criteria andUnidNotLike(String value) {
            addCriterion("\"user\".unid not like", value, "unid");
            return this;
        }

        public Criteria andUnidIn(List<String> values) {
            addCriterion("\"user\".unid in", values, "unid");
            return this;
        }

        public Criteria andUnidNotIn(List<String> values) {
            addCriterion("\"user\".unid not in", values, "unid");
            return this;
        }

        public Criteria andUnidBetween(String value1, String value2) {
            addCriterion("\"user\".unid between", value1, value2, "unid");
            return this;
        }

        public Criteria andUnidNotBetween(String value1, String value2) {
            addCriterion("\"user\".unid not between", value1, value2, "unid");
            return this;
        }

        /**
         * The column name type is double-quoted in every condition for this column, unlike the
         * other columns, so the stored text reads "user"."type".
         */
        public Criteria andTypeIsNull() {
            addCriterion("\"user\".\"type\" is null");
            return this;
        }

        public Criteria andTypeIsNotNull() {
            addCriterion("\"user\".\"type\" is not null");
            return this;
        }

        public Criteria andTypeEqualTo(String value) {
            addCriterion("\"user\".\"type\" =", value, "type");
            return this;
        }

        public Criteria andTypeNotEqualTo(String value) {
            addCriterion("\"user\".\"type\" <>", value, "type");
            return this;
        }

        public Criteria andTypeGreaterThan(String value) {
            addCriterion("\"user\".\"type\" >", value, "type");
            return this;
        }

        public Criteria andTypeGreaterThanOrEqualTo(String value) {
            addCriterion("\"user\".\"type\" >=", value, "type");
            return this;
        }

        public Criteria andTypeLessThan(String value) {
            addCriterion("\"user\".\"type\" <", value, "type");
            return this;
        }

        public Criteria andTypeLessThanOrEqualTo(String value) {
            addCriterion("\"user\".\"type\" <=", value, "type");
            return this;
        }

        public Criteria andTypeLike(String value) {
            addCriterion("\"user\".\"type\" like", value, "type");
            return this;
        }

        public Criteria andTypeNotLike(String value) {
            addCriterion("\"user\".\"type\" not like", value, "type");
            return this;
        }

        public Criteria andTypeIn(List<String> values) {
            addCriterion("\"user\".\"type\" in", values, "type");
            return this;
        }

        public Criteria andTypeNotIn(List<String> values) {
            addCriterion("\"user\".\"type\" not in", values, "type");
            return this;
        }

        public Criteria andTypeBetween(String value1, String value2) {
            addCriterion("\"user\".\"type\" between", value1, value2, "type");
            return this;
        }

        public Criteria andTypeNotBetween(String value1, String value2) {
            addCriterion("\"user\".\"type\" not between", value1, value2, "type");
            return this;
        }

        /**
         * Same operator set as unid, applied to the code column and named code in error messages.
         */
        public Criteria andCodeIsNull() {
            addCriterion("\"user\".code is null");
            return this;
        }

        public Criteria andCodeIsNotNull() {
            addCriterion("\"user\".code is not null");
            return this;
        }

        public Criteria andCodeEqualTo(String value) {
            addCriterion("\"user\".code =", value, "code");
            return this;
        }

        public Criteria andCodeNotEqualTo(String value) {
            addCriterion("\"user\".code <>", value, "code");
            return this;
        }

        public Criteria andCodeGreaterThan(String value) {
            addCriterion("\"user\".code >", value, "code");
            return this;
        }

        public Criteria andCodeGreaterThanOrEqualTo(String value) {
            addCriterion("\"user\".code >=", value, "code");
            return this;
        }

        public Criteria andCodeLessThan(String value) {
            addCriterion("\"user\".code <", value, "code");
            return this;
        }

        public Criteria andCodeLessThanOrEqualTo(String value) {
            addCriterion("\"user\".code <=", value, "code");
            return this;
        }

        public Criteria andCodeLike(String value) {
            addCriterion("\"user\".code like", value, "code");
            return this;
        }

        public Criteria andCodeNotLike(String value) {
            addCriterion("\"user\".code not like", value, "code");
            return this;
        }

        public Criteria andCodeIn(List<String> values) {
            addCriterion("\"user\".code in", values, "code");
            return this;
        }

        public Criteria andCodeNotIn(List<String> values) {
            addCriterion("\"user\".code not in", values, "code");
            return this;
        }

        public Criteria andCodeBetween(String value1, String value2) {
            addCriterion("\"user\".code between", value1, value2, "code");
            return this;
        }

        public Criteria andCodeNotBetween(String value1, String value2) {
            addCriterion("\"user\".code not between", value1, value2, "code");
            return this;
        }

        /**
         * Date columns get no like methods. The stored condition uses the column name modify_time,
         * while error messages use the property name modifyTime.
         */
        public Criteria andModifyTimeIsNull() {
            addCriterion("\"user\".modify_time is null");
            return this;
        }

        public Criteria andModifyTimeIsNotNull() {
            addCriterion("\"user\".modify_time is not null");
            return this;
        }

        /**
         * The Date object is stored as given; a null date throws an exception naming modifyTime.
         */
        public Criteria andModifyTimeEqualTo(Date value) {
            addCriterion("\"user\".modify_time =", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotEqualTo(Date value) {
            addCriterion("\"user\".modify_time <>", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeGreaterThan(Date value) {
            addCriterion("\"user\".modify_time >", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeGreaterThanOrEqualTo(Date value) {
            addCriterion("\"user\".modify_time >=", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeLessThan(Date value) {
            addCriterion("\"user\".modify_time <", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeLessThanOrEqualTo(Date value) {
            addCriterion("\"user\".modify_time <=", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeIn(List<Date> values) {
            addCriterion("\"user\".modify_time in", values, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotIn(List<Date> values) {
            addCriterion("\"user\".modify_time not in", values, "modifyTime");
            return this;
        }

        /**
         * Both dates must be non-null; passing one null bound to express an open range throws
         * instead of dropping that side.
         */
        public Criteria andModifyTimeBetween(Date value1, Date value2) {
            addCriterion("\"user\".modify_time between", value1, value2, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotBetween(Date value1, Date value2) {
            addCriterion("\"user\".modify_time not between", value1, value2, "modifyTime");
            return this;
        }

        /**
         * Same set of Date methods as modify_time, applied to create_time and named createTime in
         * error messages.
         */
        public Criteria andCreateTimeIsNull() {
            addCriterion("\"user\".create_time is null");
            return this;
        }

        public Criteria andCreateTimeIsNotNull() {
            addCriterion("\"user\".create_time is not null");
            return this;
        }

        public Criteria andCreateTimeEqualTo(Date value) {
            addCriterion("\"user\".create_time =", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotEqualTo(Date value) {
            addCriterion("\"user\".create_time <>", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeGreaterThan(Date value) {
            addCriterion("\"user\".create_time >", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeGreaterThanOrEqualTo(Date value) {
            addCriterion("\"user\".create_time >=", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeLessThan(Date value) {
            addCriterion("\"user\".create_time <", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeLessThanOrEqualTo(Date value) {
            addCriterion("\"user\".create_time <=", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeIn(List<Date> values) {
            addCriterion("\"user\".create_time in", values, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotIn(List<Date> values) {
            addCriterion("\"user\".create_time not in", values, "createTime");
            return this;
        }

        public Criteria andCreateTimeBetween(Date value1, Date value2) {
            addCriterion("\"user\".create_time between", value1, value2, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotBetween(Date value1, Date value2) {
            addCriterion("\"user\".create_time not between", value1, value2, "createTime");
            return this;
        }

        /**
         * Boolean column with the full comparison set. Because the value methods throw on null,
         * these two checks are the only way to test is_active for null, which is distinct from
         * false.
         */
        public Criteria andIsActiveIsNull() {
            addCriterion("\"user\".is_active is null");
            return this;
        }

        public Criteria andIsActiveIsNotNull() {
            addCriterion("\"user\".is_active is not null");
            return this;
        }

        public Criteria andIsActiveEqualTo(Boolean value) {
            addCriterion("\"user\".is_active =", value, "isActive");
            return this;
        }

        public Criteria andIsActiveNotEqualTo(Boolean value) {
            addCriterion("\"user\".is_active <>", value, "isActive");
            return this;
        }

        /**
         * Ordering operators exist for the Boolean column just as for the others; how true and
         * false compare is left to the database.
         */
        public Criteria andIsActiveGreaterThan(Boolean value) {
            addCriterion("\"user\".is_active >", value, "isActive");
            return this;
        }

        public Criteria andIsActiveGreaterThanOrEqualTo(Boolean value) {
            addCriterion("\"user\".is_active >=", value, "isActive");
            return this;
        }

        public Criteria andIsActiveLessThan(Boolean value) {
            addCriterion("\"user\".is_active <", value, "isActive");
            return this;
        }

        public Criteria andIsActiveLessThanOrEqualTo(Boolean value) {
            addCriterion("\"user\".is_active <=", value, "isActive");
            return this;
        }

        public Criteria andIsActiveIn(List<Boolean> values) {
            addCriterion("\"user\".is_active in", values, "isActive");
            return this;
        }

        public Criteria andIsActiveNotIn(List<Boolean> values) {
            addCriterion("\"user\".is_active not in", values, "isActive");
            return this;
        }

        /**
         * Both bounds are required; andIsActiveBetween(false, true) stores that pair in this
         * order.
         */
        public Criteria andIsActiveBetween(Boolean value1, Boolean value2) {
            addCriterion("\"user\".is_active between", value1, value2, "isActive");
            return this;
        }

        public Criteria andIsActiveNotBetween(Boolean value1, Boolean value2) {
            addCriterion("\"user\".is_active not between", value1, value2, "isActive");
            return this;
        }
    }

    /**
     * Every group is built with the example's tableName, which is s_user unless it is changed
     * after construction.
     */
    protected Criteria createCriteriaInternal() {
        return new Criteria(tableName);
    }

    /**
     * Returns one shared container per table name, created on first use. Repeated calls on the
     * same example return the same object, so columns added earlier stay selected.
     */
    public ColumnContainer createColumns() {
        ColumnContainer columnContainer = (ColumnContainer) columnContainerMap.get(tableName);
        // Only the first call creates and registers the container; later calls reuse the entry
        // found in the map.
        if (columnContainer == null) {
            columnContainer = new ColumnContainer(tableName);
            columnContainerMap.put(tableName, columnContainer);
        }
        return columnContainer;
    }

    /**
     * Collects select expressions for s_user through addColumnStr; each has*Column method returns
     * this for chaining.
     */
    public static class ColumnContainer extends ColumnContainerBase {
        protected ColumnContainer(String tableName) {
            super(tableName);
        }

        /**
         * Each expression labels its column with a user_ prefix, here user_id, so the result name
         * differs from the bare column name.
         */
        public ColumnContainer hasIdColumn() {
            addColumnStr("\"user\".id as user_id ");
            return this;
        }

        public ColumnContainer hasUnidColumn() {
            addColumnStr("\"user\".unid as user_unid ");
            return this;
        }

        /**
         * Both the column "type" and its label "user_type" are double-quoted; this is the only
         * quoted label in the container.
         */
        public ColumnContainer hasTypeColumn() {
            addColumnStr("\"user\".\"type\" as \"user_type\" ");
            return this;
        }

        public ColumnContainer hasCodeColumn() {
            addColumnStr("\"user\".code as user_code ");
            return this;
        }

        public ColumnContainer hasModifyTimeColumn() {
            addColumnStr("\"user\".modify_time as user_modify_time ");
            return this;
        }

        public ColumnContainer hasCreateTimeColumn() {
            addColumnStr("\"user\".create_time as user_create_time ");
            return this;
        }

        /**
         * Calling the same has*Column method twice calls addColumnStr twice, since this class
         * keeps no record of which columns were already added.
         */
        public ColumnContainer hasIsActiveColumn() {
            addColumnStr("\"user\".is_active as user_is_active ");
            return this;
        }
    }
}
