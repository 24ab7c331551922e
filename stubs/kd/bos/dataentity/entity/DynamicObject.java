// Stand-in of the host platform's API.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/** Values by name; a reference field holds an id or a DynamicObject with an "id". */
public class DynamicObject {
	public final String entity;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(String entity) {
		this.entity = entity;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public long getLong(String name) {
		Object value = ref(get(name));
		return value == null ? 0L : ((Number) value).longValue();
	}

	public BigDecimal getBigDecimal(String name) {
		Object value = get(name);
		return value == null ? BigDecimal.ZERO : (BigDecimal) value;
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) get(name);
	}

	/** A deep copy, as the store hands out. */
	public DynamicObject copy() {
		DynamicObject copy = new DynamicObject(entity);
		values.forEach((name, value) -> copy.set(name, value instanceof DynamicObject ? ((DynamicObject) value).copy()
				: value instanceof DynamicObjectCollection ? ((DynamicObjectCollection) value).copy() : value));
		return copy;
	}

	/** The id a reference field stands for. */
	public static Object ref(Object value) {
		return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
	}
}
