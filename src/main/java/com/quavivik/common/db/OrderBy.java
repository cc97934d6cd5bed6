/*
 * Renders an ORDER BY string: columns joined by commas, then one direction for the whole list. For
 * example, (DESCEND, "a", "b") gives "a,b DESC". No columns gives null, and a null order leaves
 * the direction off.
 */
package com.quavivik.common.db;

public class OrderBy {

	public enum Order {
		ASCEND("ASC"), DESCEND("DESC");
		private String mValue = "";

		Order(String pValue) {
			mValue = pValue;
		}

		public String getValue() {
			return mValue;
		}
	}

	private String[] columns;
	private Order order;

	public OrderBy(Order pOrder, String... pColumns) {
		columns = pColumns;
		order = pOrder;
	}

	@Override
	public String toString() {
		if (columns == null || columns.length == 0) {
			return null;
		}
		StringBuilder tmpBuilder = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			tmpBuilder.append(columns[i]);
			if (i < columns.length - 1) {
				tmpBuilder.append(",");
			}
		}
		if (order != null) {
			tmpBuilder.append(" ").append(order.getValue());
		}
		return tmpBuilder.toString();
	}
}
