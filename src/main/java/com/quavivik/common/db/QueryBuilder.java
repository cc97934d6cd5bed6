/*
 * Collects the parts of a query as strings for a caller to pass on. setWhere copies the clause and
 * args out of a ConditionBuilder at that moment. The getters render groupBy, having and orderBy
 * through toString, or return null when unset.
 */
package com.quavivik.common.db;

public class QueryBuilder {
    private String selection;
    private String[] columns;
    private ColumnList groupBy;
    private NullClause having;
    private OrderBy orderBy;

    public String[] getColumns() {
        return columns;
    }

    public String getSelection() {
        return selection;
    }

    public String getGroupBy() {
        return groupBy == null ? null : groupBy.toString();
    }

    public String getHaving() {
        return having == null ? null : having.toString();
    }

    public String getOrderBy() {
        return orderBy == null ? null : orderBy.toString();
    }

    public QueryBuilder setWhere(ConditionBuilder pCondition) {
        selection = pCondition.getClause();
        // The bound arguments are stored in columns and returned by getColumns; getArgs builds a
        // new array, so later changes to the ConditionBuilder are not seen.
        columns = pCondition.getArgs();
        return this;
    }

    public QueryBuilder setGroupBy(ColumnList pColumnList) {
        groupBy = pColumnList;
        return this;
    }

    public QueryBuilder setHaving(NullClause pNullClause) {
        having = pNullClause;
        return this;
    }

    public QueryBuilder setOrderBy(OrderBy pOrderBy) {
        orderBy = pOrderBy;
        return this;
    }

}
