// Stand-in of the host platform's API.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.DataStore;

/** The data model of a form over one data entity; an entry field's row comes from the entity layout. */
public class DataModel {
	private final DynamicObject dataEntity;
	private final Map<String, Integer> currentRows = new HashMap<>();

	public DataModel(DynamicObject dataEntity) {
		this.dataEntity = dataEntity;
	}

	public DynamicObject getDataEntity() {
		return dataEntity;
	}

	public Object getValue(String field) {
		return dataEntity.get(field);
	}

	public Object getValue(String field, int row) {
		return row(field, row).get(field);
	}

	public void setValue(String field, Object value) {
		dataEntity.set(field, value);
	}

	public void setValue(String field, Object value, int row) {
		row(field, row).set(field, value);
	}

	public DynamicObjectCollection getEntryEntity(String entry) {
		return dataEntity.getDynamicObjectCollection(entry);
	}

	public int getEntryRowCount(String entry) {
		return getEntryEntity(entry).size();
	}

	public int getEntryCurrentRowIndex(String entry) {
		return currentRows.getOrDefault(entry, 0);
	}

	public void setEntryCurrentRowIndex(String entry, int row) {
		currentRows.put(entry, row);
	}

	/** Adds a row and moves the entry's current row to it. */
	public int createNewEntryRow(String entry) {
		getEntryEntity(entry).addNew();
		setEntryCurrentRowIndex(entry, getEntryRowCount(entry) - 1);
		return getEntryCurrentRowIndex(entry);
	}

	private DynamicObject row(String field, int row) {
		return getEntryEntity(DataStore.entryOf(dataEntity.entity, field)).get(row);
	}
}
