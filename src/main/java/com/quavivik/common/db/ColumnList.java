/*
 * Joins column names with commas and no spaces for QueryBuilder's GROUP BY, e.g. ("a","b") gives
 * "a,b"; null or no columns gives null.
 */
package com.quavivik.common.db;

public class ColumnList {

	private String[] columns;

	public ColumnList(String... columns) {
		this.columns = columns;
	}

	@Override
	public String toString() {
		if (columns == null || columns.length == 0) {
			return null;
		}
		StringBuilder tmpBuilder = new StringBuilder("");
		for (int i = 0; i < columns.length; i++) {
			tmpBuilder.append(columns[i]);
			if (i < columns.length - 1) {
				tmpBuilder.append(",");
			}
		}
		return tmpBuilder.toString();
	}

}
