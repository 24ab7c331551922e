// Stand-in of the host platform's API.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;

/** The common base of the form plug-ins: the events a view fires, each doing nothing until overridden. */
public abstract class AbstractFormPlugin {
	private FormView view;

	public void setView(FormView view) {
		this.view = view;
	}

	public FormView getView() {
		return view;
	}

	public DataModel getModel() {
		return view.getModel();
	}

	public void addClickListeners(String... keys) {
		view.addClickListeners(keys);
	}

	public void registerListener(EventObject e) {
	}

	public void click(EventObject evt) {
	}

	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
	}

	public void afterDoOperation(AfterDoOperationEventArgs e) {
	}

	public void closedCallBack(ClosedCallBackEvent e) {
	}
}
