// Stand-in of the host platform's API.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/** A form view with one plug-in. It records what the plug-in tells it, for the host to read. */
public class FormView {
	private final FormShowParameter parameter;
	private final AbstractFormPlugin plugin;
	private final DataModel model;
	private final Map<String, Control> controls = new HashMap<>();
	private final Set<String> clickKeys = new LinkedHashSet<>();
	private Object returnData;
	public final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
	public final List<FormShowParameter> shownForms = new ArrayList<>();
	public final Set<String> hidden = new LinkedHashSet<>();
	public final Set<String> disabled = new LinkedHashSet<>();
	public String tip;
	public String message;

	/** Opens the form: the plug-in gets this view and registers its listeners. */
	public FormView(FormShowParameter parameter, AbstractFormPlugin plugin, DataModel model) {
		this.parameter = parameter;
		this.plugin = plugin;
		this.model = model;
		plugin.setView(this);
		plugin.registerListener(new EventObject(this));
	}

	/** Opens the form last shown from this one, with the plug-in over a new data entity of that form. */
	public FormView openShown(AbstractFormPlugin formPlugin) {
		FormShowParameter shown = shownForms.get(shownForms.size() - 1);
		return new FormView(shown, formPlugin, new DataModel(BusinessDataServiceHelper.newDynamicObject(shown.getFormId())));
	}

	/** What a list shows: the entity's rows that pass the filters the list plug-in sets. */
	public DynamicObjectCollection showList(String entity, String fields) {
		SetFilterEvent e = new SetFilterEvent();
		((AbstractListPlugin) plugin).setFilter(e);
		return QueryServiceHelper.query(entity, fields, e.getCustomQFilters().toArray(new QFilter[0]));
	}

	/** The list's filter panel: a common filter column a field, after the list plug-in has set them up. */
	public List<FilterColumn> showFilterPanel(String... fieldNames) {
		List<FilterColumn> columns = new ArrayList<>();
		for (String fieldName : fieldNames) {
			columns.add(new CommonFilterColumn(fieldName));
		}
		((AbstractListPlugin) plugin).filterContainerInit(new FilterContainerInitArgs(columns));
		return columns;
	}

	public void click(String key) {
		if (clickKeys.contains(key)) {
			plugin.click(new EventObject(getControl(key)));
		}
	}

	public void invokeOperation(String operateKey) {
		plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new AbstractOperate(operateKey)));
		plugin.afterDoOperation(new AfterDoOperationEventArgs(operateKey));
	}

	public void addClickListeners(String... keys) {
		clickKeys.addAll(Arrays.asList(keys));
	}

	public FormShowParameter getFormShowParameter() {
		return parameter;
	}

	public DataModel getModel() {
		return model;
	}

	/** Each control is an entry grid, made when first asked for. */
	@SuppressWarnings("unchecked")
	public <T extends Control> T getControl(String key) {
		return (T) controls.computeIfAbsent(key, grid -> new EntryGrid(grid, model));
	}

	public void setVisible(Boolean visible, String... keys) {
		hidden.removeAll(Arrays.asList(keys));
		if (!visible) {
			hidden.addAll(Arrays.asList(keys));
		}
	}

	/** Records a disabled cell as "row:key". */
	public void setEnable(Boolean enable, int row, String... keys) {
		for (String key : keys) {
			disabled.remove(row + ":" + key);
			if (!enable) {
				disabled.add(row + ":" + key);
			}
		}
	}

	public void showTipNotification(String tip) {
		this.tip = tip;
	}

	public void showMessage(String message) {
		this.message = message;
	}

	public void showForm(FormShowParameter shown) {
		shownForms.add(shown);
	}

	public void returnDataToParent(Object data) {
		returnData = data;
	}

	/** Closes the form: the close callback's plug-in gets its action id and the data returned. */
	public void close() {
		CloseCallBack callBack = parameter.getCloseCallBack();
		if (callBack != null) {
			callBack.plugin.closedCallBack(new ClosedCallBackEvent(callBack.actionId, returnData));
		}
	}
}
