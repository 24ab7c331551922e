// Stand-in of the host platform's API.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
	/** Copies of the whole bills that match; an entry condition matches when one of a bill's rows does. */
	public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
		return DataStore.rows(entity, new ArrayList<>(), filters).stream().map(row -> row[0]).distinct()
				.map(DynamicObject::copy).toArray(DynamicObject[]::new);
	}

	public static DynamicObject loadSingle(Object pk, String entity) {
		DynamicObject bill = DataStore.BILLS.getOrDefault(entity, Collections.emptyMap()).get(pk);
		return bill == null ? null : bill.copy();
	}

	/** A new bill with its entries from the layout. */
	public static DynamicObject newDynamicObject(String entity) {
		DynamicObject bill = new DynamicObject(entity);
		DataStore.entries(entity).forEach(entry -> bill.set(entry, new DynamicObjectCollection(entity + "." + entry)));
		return bill;
	}
}
