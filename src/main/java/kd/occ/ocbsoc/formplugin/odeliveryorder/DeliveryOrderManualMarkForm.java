/*
 * Handles only the OK button of the manual delivery popup, sending a result back to the parent
 * form and closing. The card result has fixed keys: quantity, trackingno and logisticcompany from
 * the popup's fields, and hide, rowindex and rowIndexString copied from the custom parameters.
 */
package kd.occ.ocbsoc.formplugin.odeliveryorder;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 手工发货标注弹窗插件（ocococ_manualmark）
 */
public class DeliveryOrderManualMarkForm extends AbstractFormPlugin {

	// 确认按钮
	private static final String BTN_OK = "btnok";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners(BTN_OK);
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		if (!BTN_OK.equals(((Control) evt.getSource()).getKey())) {
			return;
		}
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		// 卡片打开时返回填写的值和传入的行信息，列表打开时返回数据包
		if ("form".equals(customParams.get("type"))) {
			HashMap<String, Object> returnData = new HashMap<>();
			for (String key : new String[] {"quantity", "trackingno", "logisticcompany"}) {
				returnData.put(key, this.getModel().getValue(key));
			}
			for (String key : new String[] {"hide", "rowindex", "rowIndexString"}) {
				returnData.put(key, customParams.get(key));
			}
			this.getView().returnDataToParent(returnData);
		} else {
			this.getView().returnDataToParent(this.getModel().getDataEntity());
		}
		// Close comes after returnDataToParent so the parent's close callback sees the result.
		this.getView().close();
	}
}
