// Stand-in of the host platform's API.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
	/** Flat rows keyed by the selected names: one a matching entry row when a name reaches into an entry, else one a bill. */
	public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
		List<String> names = Arrays.asList(fields.split(","));
		DynamicObjectCollection result = new DynamicObjectCollection(entity);
		for (DynamicObject[] row : DataStore.rows(entity, names, filters)) {
			DynamicObject flat = result.addNew();
			names.forEach(name -> flat.set(name, DataStore.value(row[0], row[1], name)));
		}
		return result;
	}
}
