// Stand-in of the host platform's API.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent {
	private final List<QFilter> customQFilters = new ArrayList<>();

	public List<QFilter> getCustomQFilters() {
		return customQFilters;
	}
}
