/*
 * Declares an SQL expression type that holds no state and produces no SQL text.
 */
package com.quavivik.common.db;

public class SqlExpression
{
	// 始终返回 null
	@Override
	public String toString()
	{
		return null;
	}
}
