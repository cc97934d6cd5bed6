/*
 * Composes SQL conditions by adding other conditions' text and arguments to the SQL builder and
 * argument list it inherits from SqlCondition, then returns itself so calls can be chained.
 */
package com.quavivik.common.db;

public class SqlConditionBuilder extends SqlCondition<SqlConditionBuilder>
{
	// 将条件用括号包裹后追加，并合并其参数
	public SqlConditionBuilder addCondition(SqlCondition condition)
	{
		// A null condition leaves both the SQL text and the argument list unchanged.
		if(condition != null)
		{
			sqlBuilder.append("(").append(condition.getSql()).append(")");
			args.addAll(condition.getArgs());
		}
		
		return this;
	}

}
