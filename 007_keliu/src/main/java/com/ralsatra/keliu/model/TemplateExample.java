/*
 * Builds filter conditions and select-column lists for queries on the table s_template under the
 * alias template. A caller gets a Criteria from createCriteria or or, then chains and* methods;
 * each passes a fixed SQL fragment of the form "template".column operator, plus any values, to one
 * of three addCriterion overloads, which reject null values and append a Criterion to that group's
 * list. Groups collect in the inherited oredCriteria list, while createColumns hands out one
 * ColumnContainer per table name from the inherited columnContainerMap. Its has*Column methods
 * append aliased column expressions. Table name and alias are set once in the constructor and read
 * by both paths.
 */
package com.ralsatra.keliu.model;

import com.ralsatra.keliu.base.BaseExample;

import java.util.Date;
import java.util.List;

/**
 * State accumulates per instance: oredCriteria and columnContainerMap are only ever added to in
 * this class, so reusing an instance for a second query keeps the groups and columns requested for
 * the first one.
 */
public class TemplateExample extends BaseExample {
    public TemplateExample() {
        // The base constructor runs before the two assignments below, so any table name or alias
        // it sets is replaced by the values for s_template.
        super();
        // tableName is both the key createColumns uses in columnContainerMap and the value handed
        // to every Criteria built by createCriteriaInternal.
        this.tableName = "s_template";
        // The alias must match the "template" prefix written by hand into every condition and
        // column string below; changing it here alone leaves all those strings unchanged.
        this.tableAlias = "template";
    }

    /**
     * or 连接条件
     */
    public Criteria or() {
        // Unlike createCriteria, this appends the new Criteria to oredCriteria on every call, even
        // when the list is still empty. Example: createCriteria().andIdEqualTo(1L) followed by
        // or().andIdEqualTo(2L) leaves two groups in oredCriteria, each holding one Criterion.
        Criteria criteria = createCriteriaInternal();
        oredCriteria.add(criteria);
        // The returned object is the one just registered, so conditions chained on it land in that
        // group.
        return criteria;
    }

    /**
     * 构造行选择条件
     */
    @Override
    public Criteria createCriteria() {
        // Registers the new Criteria only when oredCriteria is still empty, so the first call
        // makes it group one. A second call returns a fresh Criteria that is not added to
        // oredCriteria; conditions put on it stay outside the list unless it is added some other
        // way, so use or() when more groups are wanted.
        Criteria criteria = createCriteriaInternal();
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        // Returned whether or not it was registered above.
        return criteria;
    }

    /**
     * The one place Criteria objects are constructed; or and createCriteria both go through it, so
     * every group receives this example's table name.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria(this.tableName);
    }

    /**
     * Returns the container cached under this table name, creating and caching it on first use.
     * Because the same object comes back each time, has*Column calls made through separate
     * createColumns calls all add to one container.
     */
    @Override
    public ColumnContainer createColumns() {
        // The cast relies on every value stored under this key being a ColumnContainer; this
        // method stores exactly that type when it fills the entry.
        ColumnContainer container = (ColumnContainer) columnContainerMap.get(this.tableName);
        // A miss means no container has been made yet for this table on this instance.
        if (null == container) {
            container = new ColumnContainer(tableName);
            // Stored before returning so the next call finds this container rather than building a
            // new, empty one and losing the columns already chosen.
            columnContainerMap.put(tableName, container);
        }
        return container;
    }

    /**
     * 条件容器。构建XXX.field操作。
     */
    public static class Criteria extends GeneratedCriteria {

        /**
         * Condition group for s_template. Every and* method adds exactly one Criterion to the
         * inherited criteria list and returns this, so calls chain and conditions keep call order.
         * Each fragment names its column as "template".name, so a query using these conditions has
         * to refer to the table by that alias.
         */
        protected Criteria(String tableName) {
            // The table name passed in by createCriteriaInternal is handed to GeneratedCriteria.
            super(tableName);
            tableName = "s_template";
        }

        /**
         * A group becomes valid once any and* call has added a Criterion; a freshly created group,
         * or one given an empty list through setAllCriteria, returns false.
         */
        public boolean isValid() {
            return criteria.size() > 0;
        }

        /**
         * Returns the field itself rather than a copy, so adding to or removing from the returned
         * list changes this group directly.
         */
        public List<Criterion> getAllCriteria() {
            return criteria;
        }

        /**
         * Replaces the whole list; later and* calls append to the list passed in, so it must
         * accept add, and an unmodifiable list would make those calls throw
         * UnsupportedOperationException.
         */
        public void setAllCriteria(List<Criterion> criteria) {
            this.criteria = criteria;
        }

        /**
         * Form for conditions that carry no value, used by every IsNull and IsNotNull method; the
         * fragment alone is the whole condition. Example: andTitleIsNull adds one Criterion with
         * the text "template".title is null and no value.
         */
        protected void addCriterion(String condition) {
            if (condition == null) {
                throw new RuntimeException("Value for condition cannot be null");
            }
            criteria.add(new Criterion(condition));
        }

        /**
         * Single-value form used by comparisons, like and in/not in; property is used only to
         * build the error message. Example: andTitleEqualTo(null) throws RuntimeException with the
         * message Value for title cannot be null and adds nothing. For in and not in the value is
         * the whole List, so only a null list is rejected; an empty list passes and is stored as
         * is.
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }

        /**
         * Two-value form used by between and not between; both bounds are checked. Example:
         * andIdBetween(1L, null) throws with the message Between values for id cannot be null.
         * Bounds are stored in the order given; nothing here swaps them when value1 is greater
         * than value2.
         */
        protected void addCriterion(String condition, Object value1, Object value2, String property) {
            if (value1 == null || value2 == null) {
                throw new RuntimeException("Between values for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value1, value2));
        }

        /**
         * Id conditions take Long values. Each fragment ends with its operator so the value
         * travels beside the text in the Criterion instead of inside the string.
         */
        public Criteria andIdIsNull() {
            addCriterion("\"template\".id is null");
            return this;
        }

        public Criteria andIdIsNotNull() {
            addCriterion("\"template\".id is not null");
            return this;
        }

        /**
         * Example: andIdEqualTo(5L) adds one Criterion with the fragment "template".id = and the
         * value 5; a null Long throws before anything is added, leaving the group unchanged.
         */
        public Criteria andIdEqualTo(Long value) {
            addCriterion("\"template\".id =", value, "id");
            return this;
        }

        public Criteria andIdNotEqualTo(Long value) {
            addCriterion("\"template\".id <>", value, "id");
            return this;
        }

        public Criteria andIdGreaterThan(Long value) {
            addCriterion("\"template\".id >", value, "id");
            return this;
        }

        public Criteria andIdGreaterThanOrEqualTo(Long value) {
            addCriterion("\"template\".id >=", value, "id");
            return this;
        }

        public Criteria andIdLessThan(Long value) {
            addCriterion("\"template\".id <", value, "id");
            return this;
        }

        public Criteria andIdLessThanOrEqualTo(Long value) {
            addCriterion("\"template\".id <=", value, "id");
            return this;
        }

        /**
         * The list object itself becomes the single value; null throws, while its elements are not
         * inspected here, so a list holding null entries is stored unchanged.
         */
        public Criteria andIdIn(List<Long> values) {
            addCriterion("\"template\".id in", values, "id");
            return this;
        }

        public Criteria andIdNotIn(List<Long> values) {
            addCriterion("\"template\".id not in", values, "id");
            return this;
        }

        /**
         * Example: andIdBetween(1L, 10L) adds one Criterion with the fragment "template".id
         * between and the bounds 1 and 10 kept in that order.
         */
        public Criteria andIdBetween(Long value1, Long value2) {
            addCriterion("\"template\".id between", value1, value2, "id");
            return this;
        }

        public Criteria andIdNotBetween(Long value1, Long value2) {
            addCriterion("\"template\".id not between", value1, value2, "id");
            return this;
        }

        /**
         * String columns such as unid get like and not like in addition to the operators offered
         * for id.
         */
        public Criteria andUnidIsNull() {
            addCriterion("\"template\".unid is null");
            return this;
        }

        public Criteria andUnidIsNotNull() {
            addCriterion("\"template\".unid is not null");
            return this;
        }

        public Criteria andUnidEqualTo(String value) {
            addCriterion("\"template\".unid =", value, "unid");
            return this;
        }

        public Criteria andUnidNotEqualTo(String value) {
            addCriterion("\"template\".unid <>", value, "unid");
            return this;
        }

        /**
         * Ordering operators on a String column compare text, so andUnidGreaterThan("9") matches
         * values that sort after "9" in the database's string ordering, not after the number nine.
         */
        public Criteria andUnidGreaterThan(String value) {
            addCriterion("\"template\".unid >", value, "unid");
            return this;
        }

        public Criteria andUnidGreaterThanOrEqualTo(String value) {
            addCriterion("\"template\".unid >=", value, "unid");
            return this;
        }

        public Criteria andUnidLessThan(String value) {
            addCriterion("\"template\".unid <", value, "unid");
            return this;
        }

        public Criteria andUnidLessThanOrEqualTo(String value) {
            addCriterion("\"template\".unid <=", value, "unid");
            return this;
        }

        /**
         * The pattern goes to addCriterion unchanged; nothing here adds % or _, so
         * andUnidLike("abc") carries the plain text abc.
         */
        public Criteria andUnidLike(String value) {
            addCriterion("\"template\".unid like", value, "unid");
            return this;
        }

        public Criteria andUnidNotLike(String value) {
            addCriterion("\"template\".unid not like", value, "unid");
            return this;
        }

        public Criteria andUnidIn(List<String> values) {
            addCriterion("\"template\".unid in", values, "unid");
            return this;
        }

        public Criteria andUnidNotIn(List<String> values) {
            addCriterion("\"template\".unid not in", values, "unid");
            return this;
        }

        public Criteria andUnidBetween(String value1, String value2) {
            addCriterion("\"template\".unid between", value1, value2, "unid");
            return this;
        }

        public Criteria andUnidNotBetween(String value1, String value2) {
            addCriterion("\"template\".unid not between", value1, value2, "unid");
            return this;
        }

        /**
         * The column is wechat_unid in SQL while the property name in error messages is
         * wechatUnid; the same split between the snake_case column and the camelCase property
         * holds for every multi-word column below.
         */
        public Criteria andWechatUnidIsNull() {
            addCriterion("\"template\".wechat_unid is null");
            return this;
        }

        public Criteria andWechatUnidIsNotNull() {
            addCriterion("\"template\".wechat_unid is not null");
            return this;
        }

        public Criteria andWechatUnidEqualTo(String value) {
            // Example: andWechatUnidEqualTo(null) throws with the message Value for wechatUnid
            // cannot be null.
            addCriterion("\"template\".wechat_unid =", value, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidNotEqualTo(String value) {
            addCriterion("\"template\".wechat_unid <>", value, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidGreaterThan(String value) {
            addCriterion("\"template\".wechat_unid >", value, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidGreaterThanOrEqualTo(String value) {
            addCriterion("\"template\".wechat_unid >=", value, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidLessThan(String value) {
            addCriterion("\"template\".wechat_unid <", value, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidLessThanOrEqualTo(String value) {
            addCriterion("\"template\".wechat_unid <=", value, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidLike(String value) {
            addCriterion("\"template\".wechat_unid like", value, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidNotLike(String value) {
            addCriterion("\"template\".wechat_unid not like", value, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidIn(List<String> values) {
            addCriterion("\"template\".wechat_unid in", values, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidNotIn(List<String> values) {
            addCriterion("\"template\".wechat_unid not in", values, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidBetween(String value1, String value2) {
            addCriterion("\"template\".wechat_unid between", value1, value2, "wechatUnid");
            return this;
        }

        public Criteria andWechatUnidNotBetween(String value1, String value2) {
            addCriterion("\"template\".wechat_unid not between", value1, value2, "wechatUnid");
            return this;
        }

        /**
         * message_unid offers the same operators as wechat_unid; a null argument throws with
         * messageUnid named in the message.
         */
        public Criteria andMessageUnidIsNull() {
            addCriterion("\"template\".message_unid is null");
            return this;
        }

        public Criteria andMessageUnidIsNotNull() {
            addCriterion("\"template\".message_unid is not null");
            return this;
        }

        public Criteria andMessageUnidEqualTo(String value) {
            addCriterion("\"template\".message_unid =", value, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidNotEqualTo(String value) {
            addCriterion("\"template\".message_unid <>", value, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidGreaterThan(String value) {
            addCriterion("\"template\".message_unid >", value, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidGreaterThanOrEqualTo(String value) {
            addCriterion("\"template\".message_unid >=", value, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidLessThan(String value) {
            addCriterion("\"template\".message_unid <", value, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidLessThanOrEqualTo(String value) {
            addCriterion("\"template\".message_unid <=", value, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidLike(String value) {
            addCriterion("\"template\".message_unid like", value, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidNotLike(String value) {
            addCriterion("\"template\".message_unid not like", value, "messageUnid");
            return this;
        }

        /**
         * Example: andMessageUnidIn(List.of("a", "b")) adds one Criterion whose value is that
         * two-element list.
         */
        public Criteria andMessageUnidIn(List<String> values) {
            addCriterion("\"template\".message_unid in", values, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidNotIn(List<String> values) {
            addCriterion("\"template\".message_unid not in", values, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidBetween(String value1, String value2) {
            addCriterion("\"template\".message_unid between", value1, value2, "messageUnid");
            return this;
        }

        public Criteria andMessageUnidNotBetween(String value1, String value2) {
            addCriterion("\"template\".message_unid not between", value1, value2, "messageUnid");
            return this;
        }

        /**
         * email_unid follows the same pattern; each method adds one Criterion prefixed
         * "template".email_unid.
         */
        public Criteria andEmailUnidIsNull() {
            addCriterion("\"template\".email_unid is null");
            return this;
        }

        public Criteria andEmailUnidIsNotNull() {
            addCriterion("\"template\".email_unid is not null");
            return this;
        }

        public Criteria andEmailUnidEqualTo(String value) {
            addCriterion("\"template\".email_unid =", value, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidNotEqualTo(String value) {
            addCriterion("\"template\".email_unid <>", value, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidGreaterThan(String value) {
            addCriterion("\"template\".email_unid >", value, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidGreaterThanOrEqualTo(String value) {
            addCriterion("\"template\".email_unid >=", value, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidLessThan(String value) {
            addCriterion("\"template\".email_unid <", value, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidLessThanOrEqualTo(String value) {
            addCriterion("\"template\".email_unid <=", value, "emailUnid");
            return this;
        }

        /**
         * As with the other like methods, the caller's text is the whole pattern.
         */
        public Criteria andEmailUnidLike(String value) {
            addCriterion("\"template\".email_unid like", value, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidNotLike(String value) {
            addCriterion("\"template\".email_unid not like", value, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidIn(List<String> values) {
            addCriterion("\"template\".email_unid in", values, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidNotIn(List<String> values) {
            addCriterion("\"template\".email_unid not in", values, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidBetween(String value1, String value2) {
            addCriterion("\"template\".email_unid between", value1, value2, "emailUnid");
            return this;
        }

        public Criteria andEmailUnidNotBetween(String value1, String value2) {
            addCriterion("\"template\".email_unid not between", value1, value2, "emailUnid");
            return this;
        }

        /**
         * title conditions; IsNull and IsNotNull go through the one-argument addCriterion, so they
         * never throw for a missing value.
         */
        public Criteria andTitleIsNull() {
            addCriterion("\"template\".title is null");
            return this;
        }

        public Criteria andTitleIsNotNull() {
            addCriterion("\"template\".title is not null");
            return this;
        }

        public Criteria andTitleEqualTo(String value) {
            addCriterion("\"template\".title =", value, "title");
            return this;
        }

        public Criteria andTitleNotEqualTo(String value) {
            addCriterion("\"template\".title <>", value, "title");
            return this;
        }

        public Criteria andTitleGreaterThan(String value) {
            addCriterion("\"template\".title >", value, "title");
            return this;
        }

        public Criteria andTitleGreaterThanOrEqualTo(String value) {
            addCriterion("\"template\".title >=", value, "title");
            return this;
        }

        public Criteria andTitleLessThan(String value) {
            addCriterion("\"template\".title <", value, "title");
            return this;
        }

        public Criteria andTitleLessThanOrEqualTo(String value) {
            addCriterion("\"template\".title <=", value, "title");
            return this;
        }

        /**
         * Example: andTitleLike("%report%") adds the fragment "template".title like with the value
         * %report%, taken as given.
         */
        public Criteria andTitleLike(String value) {
            addCriterion("\"template\".title like", value, "title");
            return this;
        }

        public Criteria andTitleNotLike(String value) {
            addCriterion("\"template\".title not like", value, "title");
            return this;
        }

        public Criteria andTitleIn(List<String> values) {
            addCriterion("\"template\".title in", values, "title");
            return this;
        }

        public Criteria andTitleNotIn(List<String> values) {
            addCriterion("\"template\".title not in", values, "title");
            return this;
        }

        /**
         * Between on text uses string ordering; andTitleBetween("a", "m") stores the two strings
         * as the lower and upper bounds in that order.
         */
        public Criteria andTitleBetween(String value1, String value2) {
            addCriterion("\"template\".title between", value1, value2, "title");
            return this;
        }

        public Criteria andTitleNotBetween(String value1, String value2) {
            addCriterion("\"template\".title not between", value1, value2, "title");
            return this;
        }

        /**
         * primary_industry conditions; error messages name the property primaryIndustry.
         */
        public Criteria andPrimaryIndustryIsNull() {
            addCriterion("\"template\".primary_industry is null");
            return this;
        }

        public Criteria andPrimaryIndustryIsNotNull() {
            addCriterion("\"template\".primary_industry is not null");
            return this;
        }

        public Criteria andPrimaryIndustryEqualTo(String value) {
            addCriterion("\"template\".primary_industry =", value, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryNotEqualTo(String value) {
            addCriterion("\"template\".primary_industry <>", value, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryGreaterThan(String value) {
            addCriterion("\"template\".primary_industry >", value, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryGreaterThanOrEqualTo(String value) {
            addCriterion("\"template\".primary_industry >=", value, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryLessThan(String value) {
            addCriterion("\"template\".primary_industry <", value, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryLessThanOrEqualTo(String value) {
            addCriterion("\"template\".primary_industry <=", value, "primaryIndustry");
            return this;
        }

        /**
         * The pattern goes through unchanged, as for the other like methods.
         */
        public Criteria andPrimaryIndustryLike(String value) {
            addCriterion("\"template\".primary_industry like", value, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryNotLike(String value) {
            addCriterion("\"template\".primary_industry not like", value, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryIn(List<String> values) {
            addCriterion("\"template\".primary_industry in", values, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryNotIn(List<String> values) {
            addCriterion("\"template\".primary_industry not in", values, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryBetween(String value1, String value2) {
            addCriterion("\"template\".primary_industry between", value1, value2, "primaryIndustry");
            return this;
        }

        public Criteria andPrimaryIndustryNotBetween(String value1, String value2) {
            addCriterion("\"template\".primary_industry not between", value1, value2, "primaryIndustry");
            return this;
        }

        /**
         * deputy_industry conditions, built the same way as primary_industry; error messages name
         * deputyIndustry.
         */
        public Criteria andDeputyIndustryIsNull() {
            addCriterion("\"template\".deputy_industry is null");
            return this;
        }

        public Criteria andDeputyIndustryIsNotNull() {
            addCriterion("\"template\".deputy_industry is not null");
            return this;
        }

        public Criteria andDeputyIndustryEqualTo(String value) {
            addCriterion("\"template\".deputy_industry =", value, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryNotEqualTo(String value) {
            addCriterion("\"template\".deputy_industry <>", value, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryGreaterThan(String value) {
            addCriterion("\"template\".deputy_industry >", value, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryGreaterThanOrEqualTo(String value) {
            addCriterion("\"template\".deputy_industry >=", value, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryLessThan(String value) {
            addCriterion("\"template\".deputy_industry <", value, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryLessThanOrEqualTo(String value) {
            addCriterion("\"template\".deputy_industry <=", value, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryLike(String value) {
            addCriterion("\"template\".deputy_industry like", value, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryNotLike(String value) {
            addCriterion("\"template\".deputy_industry not like", value, "deputyIndustry");
            return this;
        }

        /**
         * A null list throws with the message Value for deputyIndustry cannot be null.
         */
        public Criteria andDeputyIndustryIn(List<String> values) {
            addCriterion("\"template\".deputy_industry in", values, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryNotIn(List<String> values) {
            addCriterion("\"template\".deputy_industry not in", values, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryBetween(String value1, String value2) {
            addCriterion("\"template\".deputy_industry between", value1, value2, "deputyIndustry");
            return this;
        }

        public Criteria andDeputyIndustryNotBetween(String value1, String value2) {
            addCriterion("\"template\".deputy_industry not between", value1, value2, "deputyIndustry");
            return this;
        }

        /**
         * content conditions; every comparison, including equality, is placed on the full column
         * value.
         */
        public Criteria andContentIsNull() {
            addCriterion("\"template\".content is null");
            return this;
        }

        public Criteria andContentIsNotNull() {
            addCriterion("\"template\".content is not null");
            return this;
        }

        public Criteria andContentEqualTo(String value) {
            addCriterion("\"template\".content =", value, "content");
            return this;
        }

        public Criteria andContentNotEqualTo(String value) {
            addCriterion("\"template\".content <>", value, "content");
            return this;
        }

        public Criteria andContentGreaterThan(String value) {
            addCriterion("\"template\".content >", value, "content");
            return this;
        }

        public Criteria andContentGreaterThanOrEqualTo(String value) {
            addCriterion("\"template\".content >=", value, "content");
            return this;
        }

        public Criteria andContentLessThan(String value) {
            addCriterion("\"template\".content <", value, "content");
            return this;
        }

        public Criteria andContentLessThanOrEqualTo(String value) {
            addCriterion("\"template\".content <=", value, "content");
            return this;
        }

        /**
         * Example: andContentLike("%x%") adds one Criterion with the pattern %x%, unchanged.
         */
        public Criteria andContentLike(String value) {
            addCriterion("\"template\".content like", value, "content");
            return this;
        }

        public Criteria andContentNotLike(String value) {
            addCriterion("\"template\".content not like", value, "content");
            return this;
        }

        public Criteria andContentIn(List<String> values) {
            addCriterion("\"template\".content in", values, "content");
            return this;
        }

        public Criteria andContentNotIn(List<String> values) {
            addCriterion("\"template\".content not in", values, "content");
            return this;
        }

        public Criteria andContentBetween(String value1, String value2) {
            addCriterion("\"template\".content between", value1, value2, "content");
            return this;
        }

        public Criteria andContentNotBetween(String value1, String value2) {
            addCriterion("\"template\".content not between", value1, value2, "content");
            return this;
        }

        /**
         * These methods filter the s_template column named example, not this class; they are built
         * exactly like the title conditions.
         */
        public Criteria andExampleIsNull() {
            addCriterion("\"template\".example is null");
            return this;
        }

        public Criteria andExampleIsNotNull() {
            addCriterion("\"template\".example is not null");
            return this;
        }

        public Criteria andExampleEqualTo(String value) {
            addCriterion("\"template\".example =", value, "example");
            return this;
        }

        public Criteria andExampleNotEqualTo(String value) {
            addCriterion("\"template\".example <>", value, "example");
            return this;
        }

        public Criteria andExampleGreaterThan(String value) {
            addCriterion("\"template\".example >", value, "example");
            return this;
        }

        public Criteria andExampleGreaterThanOrEqualTo(String value) {
            addCriterion("\"template\".example >=", value, "example");
            return this;
        }

        public Criteria andExampleLessThan(String value) {
            addCriterion("\"template\".example <", value, "example");
            return this;
        }

        public Criteria andExampleLessThanOrEqualTo(String value) {
            addCriterion("\"template\".example <=", value, "example");
            return this;
        }

        /**
         * andExampleLike passes its pattern unchanged, as the other like methods do.
         */
        public Criteria andExampleLike(String value) {
            addCriterion("\"template\".example like", value, "example");
            return this;
        }

        public Criteria andExampleNotLike(String value) {
            addCriterion("\"template\".example not like", value, "example");
            return this;
        }

        public Criteria andExampleIn(List<String> values) {
            addCriterion("\"template\".example in", values, "example");
            return this;
        }

        public Criteria andExampleNotIn(List<String> values) {
            addCriterion("\"template\".example not in", values, "example");
            return this;
        }

        public Criteria andExampleBetween(String value1, String value2) {
            addCriterion("\"template\".example between", value1, value2, "example");
            return this;
        }

        public Criteria andExampleNotBetween(String value1, String value2) {
            addCriterion("\"template\".example not between", value1, value2, "example");
            return this;
        }

        /**
         * Date columns offer no like or not like; each value is a java.util.Date placed in the
         * Criterion as given.
         */
        public Criteria andModifyTimeIsNull() {
            addCriterion("\"template\".modify_time is null");
            return this;
        }

        public Criteria andModifyTimeIsNotNull() {
            addCriterion("\"template\".modify_time is not null");
            return this;
        }

        public Criteria andModifyTimeEqualTo(Date value) {
            addCriterion("\"template\".modify_time =", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotEqualTo(Date value) {
            addCriterion("\"template\".modify_time <>", value, "modifyTime");
            return this;
        }

        /**
         * Example: andModifyTimeGreaterThan(d) adds the fragment "template".modify_time > with d;
         * a null d throws naming modifyTime.
         */
        public Criteria andModifyTimeGreaterThan(Date value) {
            addCriterion("\"template\".modify_time >", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeGreaterThanOrEqualTo(Date value) {
            addCriterion("\"template\".modify_time >=", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeLessThan(Date value) {
            addCriterion("\"template\".modify_time <", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeLessThanOrEqualTo(Date value) {
            addCriterion("\"template\".modify_time <=", value, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeIn(List<Date> values) {
            addCriterion("\"template\".modify_time in", values, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotIn(List<Date> values) {
            addCriterion("\"template\".modify_time not in", values, "modifyTime");
            return this;
        }

        /**
         * Both bounds must be non-null; andModifyTimeBetween(start, null) throws with the message
         * Between values for modifyTime cannot be null.
         */
        public Criteria andModifyTimeBetween(Date value1, Date value2) {
            addCriterion("\"template\".modify_time between", value1, value2, "modifyTime");
            return this;
        }

        public Criteria andModifyTimeNotBetween(Date value1, Date value2) {
            addCriterion("\"template\".modify_time not between", value1, value2, "modifyTime");
            return this;
        }

        /**
         * create_time conditions mirror modify_time, with createTime named in error messages.
         */
        public Criteria andCreateTimeIsNull() {
            addCriterion("\"template\".create_time is null");
            return this;
        }

        public Criteria andCreateTimeIsNotNull() {
            addCriterion("\"template\".create_time is not null");
            return this;
        }

        public Criteria andCreateTimeEqualTo(Date value) {
            addCriterion("\"template\".create_time =", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotEqualTo(Date value) {
            addCriterion("\"template\".create_time <>", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeGreaterThan(Date value) {
            addCriterion("\"template\".create_time >", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeGreaterThanOrEqualTo(Date value) {
            addCriterion("\"template\".create_time >=", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeLessThan(Date value) {
            addCriterion("\"template\".create_time <", value, "createTime");
            return this;
        }

        public Criteria andCreateTimeLessThanOrEqualTo(Date value) {
            addCriterion("\"template\".create_time <=", value, "createTime");
            return this;
        }

        /**
         * The whole List of Date values is stored as one value; only a null list is rejected.
         */
        public Criteria andCreateTimeIn(List<Date> values) {
            addCriterion("\"template\".create_time in", values, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotIn(List<Date> values) {
            addCriterion("\"template\".create_time not in", values, "createTime");
            return this;
        }

        /**
         * Bounds are kept in argument order, so andCreateTimeBetween(start, end) stores start
         * first.
         */
        public Criteria andCreateTimeBetween(Date value1, Date value2) {
            addCriterion("\"template\".create_time between", value1, value2, "createTime");
            return this;
        }

        public Criteria andCreateTimeNotBetween(Date value1, Date value2) {
            addCriterion("\"template\".create_time not between", value1, value2, "createTime");
            return this;
        }

        /**
         * Every status fragment writes the column name in double quotes, so under standard SQL
         * identifier rules it is matched exactly as spelled, in lower case.
         */
        public Criteria andStatusIsNull() {
            addCriterion("\"template\".\"status\" is null");
            return this;
        }

        public Criteria andStatusIsNotNull() {
            addCriterion("\"template\".\"status\" is not null");
            return this;
        }

        /**
         * Example: andStatusEqualTo(true) adds the fragment "template"."status" = with the value
         * true; andStatusEqualTo(null) throws, so rows with no status need andStatusIsNull
         * instead.
         */
        public Criteria andStatusEqualTo(Boolean value) {
            addCriterion("\"template\".\"status\" =", value, "status");
            return this;
        }

        public Criteria andStatusNotEqualTo(Boolean value) {
            addCriterion("\"template\".\"status\" <>", value, "status");
            return this;
        }

        /**
         * The ordering operators are offered for status as for every other column, each taking a
         * Boolean value that is stored as given.
         */
        public Criteria andStatusGreaterThan(Boolean value) {
            addCriterion("\"template\".\"status\" >", value, "status");
            return this;
        }

        public Criteria andStatusGreaterThanOrEqualTo(Boolean value) {
            addCriterion("\"template\".\"status\" >=", value, "status");
            return this;
        }

        public Criteria andStatusLessThan(Boolean value) {
            addCriterion("\"template\".\"status\" <", value, "status");
            return this;
        }

        public Criteria andStatusLessThanOrEqualTo(Boolean value) {
            addCriterion("\"template\".\"status\" <=", value, "status");
            return this;
        }

        /**
         * A List of Boolean values is stored as one value; only a null list throws.
         */
        public Criteria andStatusIn(List<Boolean> values) {
            addCriterion("\"template\".\"status\" in", values, "status");
            return this;
        }

        public Criteria andStatusNotIn(List<Boolean> values) {
            addCriterion("\"template\".\"status\" not in", values, "status");
            return this;
        }

        /**
         * Both Boolean bounds are checked for null and stored in argument order.
         */
        public Criteria andStatusBetween(Boolean value1, Boolean value2) {
            addCriterion("\"template\".\"status\" between", value1, value2, "status");
            return this;
        }

        public Criteria andStatusNotBetween(Boolean value1, Boolean value2) {
            addCriterion("\"template\".\"status\" not between", value1, value2, "status");
            return this;
        }

    }

    /**
     * 字段容器
     */
    public static class ColumnContainer extends ColumnContainerBase {
        /**
         * Collects select expressions for s_template. Each has*Column call passes one string of
         * the form "template".column as template_column to addColumnStr and returns this for
         * chaining. Calling the same method twice calls addColumnStr twice with the same string;
         * what happens to a repeat is decided in addColumnStr.
         */
        protected ColumnContainer(String tableName) {
            super(tableName);
        }

        /**
         * The alias puts template_ before the column name, so the result column reads template_id
         * rather than id. Each string ends with a space, which keeps it apart from any text placed
         * right after it.
         */
        public ColumnContainer hasIdColumn() {
            addColumnStr("\"template\".id as template_id ");
            return this;
        }

        public ColumnContainer hasUnidColumn() {
            addColumnStr("\"template\".unid as template_unid ");
            return this;
        }

        /**
         * Example: hasWechatUnidColumn adds "template".wechat_unid as template_wechat_unid, with
         * the trailing space.
         */
        public ColumnContainer hasWechatUnidColumn() {
            addColumnStr("\"template\".wechat_unid as template_wechat_unid ");
            return this;
        }

        public ColumnContainer hasMessageUnidColumn() {
            addColumnStr("\"template\".message_unid as template_message_unid ");
            return this;
        }

        /**
         * Same form for email_unid; the alias is template_email_unid.
         */
        public ColumnContainer hasEmailUnidColumn() {
            addColumnStr("\"template\".email_unid as template_email_unid ");
            return this;
        }

        public ColumnContainer hasTitleColumn() {
            addColumnStr("\"template\".title as template_title ");
            return this;
        }

        /**
         * The multi-word column keeps its snake_case spelling in the alias,
         * template_primary_industry.
         */
        public ColumnContainer hasPrimaryIndustryColumn() {
            addColumnStr("\"template\".primary_industry as template_primary_industry ");
            return this;
        }

        public ColumnContainer hasDeputyIndustryColumn() {
            addColumnStr("\"template\".deputy_industry as template_deputy_industry ");
            return this;
        }

        /**
         * content is selected under the alias template_content.
         */
        public ColumnContainer hasContentColumn() {
            addColumnStr("\"template\".content as template_content ");
            return this;
        }

        public ColumnContainer hasExampleColumn() {
            addColumnStr("\"template\".example as template_example ");
            return this;
        }

        /**
         * Time columns are added the same way; nothing here formats or converts the value.
         */
        public ColumnContainer hasModifyTimeColumn() {
            addColumnStr("\"template\".modify_time as template_modify_time ");
            return this;
        }

        /**
         * Example: hasCreateTimeColumn().hasStatusColumn() adds two strings in that order to the
         * one container.
         */
        public ColumnContainer hasCreateTimeColumn() {
            addColumnStr("\"template\".create_time as template_create_time ");
            return this;
        }

        /**
         * The only column whose name and alias are both quoted, matching the quoted status in the
         * Criteria fragments; the alias stays template_status exactly as written.
         */
        public ColumnContainer hasStatusColumn() {
            addColumnStr("\"template\".\"status\" as \"template_status\" ");
            return this;
        }

    }
}
