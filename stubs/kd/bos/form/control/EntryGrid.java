// Stand-in of the host platform's API.
package kd.bos.form.control;

import kd.bos.entity.datamodel.DataModel;

public class EntryGrid extends Control {
	private final DataModel model;
	private int[] selectRows = new int[0];

	public EntryGrid(String key, DataModel model) {
		super(key);
		this.model = model;
	}

	public int[] getSelectRows() {
		return selectRows;
	}

	/** The user's selection; its first row becomes the entry's current row. */
	public void setSelectRows(int... selectRows) {
		this.selectRows = selectRows;
		if (selectRows.length > 0) {
			model.setEntryCurrentRowIndex(getKey(), selectRows[0]);
		}
	}
}
