// The example: it plays the host platform, on the stand-in of stubs/, for the delivery order plug-ins.
package host;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbase.common.enums.delivery.DeliveryStatus;
import kd.occ.ocbase.common.pagemodel.OcococDeliveryorder;
import kd.occ.ocbsoc.formplugin.odeliveryorder.DeliveryOrderList;
import kd.occ.ocbsoc.formplugin.odeliveryorder.DeliveryOrderManualMarkEdit;
import kd.occ.ocbsoc.formplugin.odeliveryorder.DeliveryOrderManualMarkForm;

public class HostExample {

	public static void main(String[] args) {
		DynamicObject saleOrder = save(bill("ocpos_saleorder", 1));
		DynamicObject order = bill("ocococ_deliveryorder", 1);
		order.getDynamicObjectCollection("entryentity").get(0)
				.set("corebillentryid", saleOrder.getDynamicObjectCollection("entryentity").get(0).get("id"));
		save(order("DO-1", 1047118809342782464L, "C", order));
		save(order("DO-2", 1038197845456356352L, "A", bill("ocococ_deliveryorder", 1)));
		save(order("DO-3", 1047119905381539840L, "C", bill("ocococ_deliveryorder", 1)));

		ListShowParameter parameter = new ListShowParameter();
		parameter.setCustomParam("billTypeId", OcococDeliveryorder.KEY_salesDelivery);
		FormView list = new FormView(parameter, new DeliveryOrderList(), null);
		list.showList("ocococ_deliveryorder", "billno").forEach(row -> System.out.println("List: " + row.get("billno")));
		System.out.println("Bill types: " + ((CommonFilterColumn) list.showFilterPanel("billtype.name").get(0)).getComboItems());

		list.selectedRows.add(new ListSelectedRow(order.get("id")));
		list.invokeOperation("manualdelivery");
		confirm(list.openShown(new DeliveryOrderManualMarkForm()));
		order = BusinessDataServiceHelper.loadSingle(order.get("id"), "ocococ_deliveryorder");
		DynamicObject logistics = order.getDynamicObjectCollection("logisticsinfo").get(0);
		System.out.println("DO-1: " + status(order.getLong("deliveryallstatus")) + ", " + logistics.get("logisticscompany")
				+ " " + logistics.get("logisticsbill") + " " + logistics.get("arrivaldate") + "; its retail order: " + status(
				BusinessDataServiceHelper.loadSingle(saleOrder.get("id"), "ocpos_saleorder").getLong("deliverystatus")));

		DataModel model = new DataModel(bill("ocococ_deliveryorder", 2));
		FormView card = new FormView(new FormShowParameter(), new DeliveryOrderManualMarkEdit(), model);
		card.<EntryGrid>getControl("entryentity").setSelectRows(1);
		card.invokeOperation("manualsend");
		FormView popup = card.openShown(new DeliveryOrderManualMarkForm());
		popup.getModel().setValue("quantity", new BigDecimal(2));
		confirm(popup);
		for (DynamicObject row : model.getEntryEntity("entryentity")) {
			System.out.println("Card row: delivered " + row.get("deliveredqty") + " of " + row.get("qty") + ", "
					+ status(row.getLong("deliverystatus")));
		}
	}

	/** A new bill with rows of qty and baseqty 5, none delivered. */
	private static DynamicObject bill(String entity, int rows) {
		DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < rows; i++) {
			DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
			row.set("qty", new BigDecimal(5));
			row.set("baseqty", new BigDecimal(5));
			row.set("deliveredqty", BigDecimal.ZERO);
		}
		return bill;
	}

	private static DynamicObject order(String billno, long billType, String billStatus, DynamicObject order) {
		order.set("billno", billno);
		order.set("billtype", billType);
		order.set("billstatus", billStatus);
		order.set("deliveryallstatus", DeliveryStatus.SALE_WAIT_DELIVERY);
		return order;
	}

	private static DynamicObject save(DynamicObject bill) {
		SaveServiceHelper.save(new DynamicObject[] {bill});
		return bill;
	}

	/** Fills the popup and confirms it. */
	private static void confirm(FormView popup) {
		popup.getModel().setValue("trackingno", "SF1001");
		popup.getModel().setValue("logisticcompany", "SF Express");
		popup.click("btnok");
	}

	private static String status(long id) {
		DynamicObject status = BusinessDataServiceHelper.loadSingle(id, "ococic_deliverstatus");
		return status == null ? "no status" : status.getString("name");
	}
}
