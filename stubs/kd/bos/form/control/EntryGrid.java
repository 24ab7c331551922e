// Stand-in of the host platform's API.
package kd.bos.form.control;

public class EntryGrid extends Control {
	private int[] selectRows = new int[0];

	public EntryGrid(String key) {
		super(key);
	}

	public int[] getSelectRows() {
		return selectRows;
	}

	public void setSelectRows(int... selectRows) {
		this.selectRows = selectRows;
	}
}
