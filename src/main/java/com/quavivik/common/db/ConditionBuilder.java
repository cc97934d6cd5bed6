/*
 * Builds a SQL selection string and its argument list side by side through chained calls. Each
 * where* call appends the column followed by the operator's toString text and adds the value or
 * values to args. and() and or() only append connectors. No "?" or parentheses are added here, so
 * any placeholder comes from the operator text and callers set the order. T lets
 * GroupConditionBuilder keep its own type through the chain.
 */
package com.quavivik.common.db;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sql.SqlOperator;

public class ConditionBuilder<T extends ConditionBuilder> {

	protected StringBuilder clause = new StringBuilder();

	protected List<String> args = new ArrayList<String>();

	public T whereInt(String column, SqlOperator operator, int value) {
		return addCondition(column, operator, value);
	}

	public T whereLong(String column, SqlOperator operator, long pValue) {
		return addCondition(column, operator, pValue);
	}

	public T whereString(String column, SqlOperator operator, String pValue) {
		return addCondition(column, operator, pValue);
	}


	public T whereList(String column, SqlOperator operator, List<String> pValues) {
		return addCondition(column, operator, pValues);
	}

	public T whereArray(String column, SqlOperator operator, String[] pValues) {
		return addCondition(column, operator, pValues);
	}

	protected T addCondition(String column, SqlOperator operator, Object pValue) {
		// A blank column or null operator skips both the text and the value, so clause and args
		// stay in step.
		if (!TextUtils.isEmpty(column) && operator != null) {
			clause.append(column).append(operator.toString());
			bindArgument(pValue);
		}

		return (T) this;
	}

	protected void bindArgument(Object pValue) {
		if (pValue instanceof Integer || pValue instanceof Long) {
			args.add(String.valueOf(pValue));
        } else if (pValue instanceof Boolean) {
            //boolean类型返回值是"1"和"0"
            boolean value = (boolean) pValue;
            args.add(value ? "1" : "0");
		} else if (pValue instanceof String) {
			args.add((String) pValue);
		} else if (pValue instanceof String[]) {
			String[] values = (String[]) pValue;
			for (String value : values) {
				args.add(value);
			}
		} else if (pValue instanceof List) {
			List<String> values = (List<String>) pValue;
			for (String value : values) {
				args.add(value);
			}
		} else {
			args.add(pValue.toString());
		}
	}

	public T and() {
		clause.append(" AND ");
		return (T) this;
	}

	public String[] getArgs() {
		String[] retArgs = new String[args.size()];
		args.toArray(retArgs);
		return retArgs;
	}

	public String getClause() {
		return clause.toString();
	}

	/**
	 * Returns the live list, which GroupConditionBuilder copies into its own args.
	 */
	List<String> getArgList() {
		return args;
	}

	public T or() {
		clause.append(" OR ");
		return (T) this;
	}

}
