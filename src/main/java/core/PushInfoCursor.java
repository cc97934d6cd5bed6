package core;

import android.database.MatrixCursor;

import java.util.ArrayList;

/** A cursor over rows given as lists of values, one per column name (lost package root). */
public class PushInfoCursor extends MatrixCursor {

	public PushInfoCursor(String[] columnNames, ArrayList<ArrayList> rows) {
		super(columnNames, rows.size());
		for (ArrayList row : rows) {
			addRow(row);
		}
	}
}
