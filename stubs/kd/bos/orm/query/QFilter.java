// Stand-in of the host platform's API.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;

/** Conditions "=" and "in", joined by and/or from left to right. */
public class QFilter {
	private final List<Object[]> terms = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		and(property, cp, value);
	}

	public QFilter and(String property, String cp, Object value) {
		terms.add(new Object[] {true, property, cp, value});
		return this;
	}

	public QFilter or(String property, String cp, Object value) {
		terms.add(new Object[] {false, property, cp, value});
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] {this};
	}

	public List<String> getProperties() {
		List<String> properties = new ArrayList<>();
		terms.forEach(term -> properties.add((String) term[1]));
		return properties;
	}

	/** Tests the conditions on the values that a property name gives. */
	public boolean test(Function<String, Object> values) {
		boolean result = true;
		for (Object[] term : terms) {
			Object value = values.apply((String) term[1]);
			boolean match = "in".equals(term[2])
					? ((Collection<?>) term[3]).stream().anyMatch(each -> same(value, each))
					: same(value, term[3]);
			result = (Boolean) term[0] ? result && match : result || match;
		}
		return result;
	}

	/** References compare as their ids, numbers and text by their text. */
	private static boolean same(Object a, Object b) {
		return String.valueOf(DynamicObject.ref(a)).equals(String.valueOf(DynamicObject.ref(b)));
	}
}
