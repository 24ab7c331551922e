// Stand-in of the host platform's API.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
	public void setFilter(SetFilterEvent e) {
	}

	public void filterContainerInit(FilterContainerInitArgs args) {
	}

	public ListSelectedRowCollection getSelectedRows() {
		return getView().selectedRows;
	}
}
