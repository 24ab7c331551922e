// Stand-in of the host platform's API.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
	private final String entity;

	public DynamicObjectCollection(String entity) {
		this.entity = entity;
	}

	public DynamicObject addNew() {
		DynamicObject row = new DynamicObject(entity);
		add(row);
		return row;
	}

	DynamicObjectCollection copy() {
		DynamicObjectCollection copy = new DynamicObjectCollection(entity);
		forEach(row -> copy.add(row.copy()));
		return copy;
	}
}
