/*
 * Drives the delivery order list plug-in through list views: filters and bill type options by the
 * billTypeId parameter, the checks of manualdelivery, and what a confirmed manual delivery writes.
 * Helpers save orders, open a list with rows selected, run an operation and read what the view
 * recorded: shown forms, tips and hidden keys.
 */
package kd.occ.ocbsoc.formplugin.odeliveryorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbase.common.enums.delivery.DeliveryStatus;
import kd.occ.ocbase.common.pagemodel.OcococDeliveryorder;

class DeliveryOrderListTest {
	/**
	 * Bill type ids; the expected combo items give their names, so changing an id changes those
	 * expectations.
	 */
	static final long DISTRIBUTION = 1038197845456356352L, RETAIL = 1047118809342782464L, RETURN = 1047119905381539840L;

	/** Saves a delivery order waiting for delivery, of one row for the given source row. */
	static DynamicObject order(String billno, long billType, long businessType, String billStatus, Object sourceRowId) {
		DynamicObject order = BusinessDataServiceHelper.newDynamicObject("ocococ_deliveryorder");
		order.set("billno", billno);
		order.set("billtype", billType);
		order.set("businesstype", businessType);
		order.set("billstatus", billStatus);
		// Orders start waiting for delivery; with bill status "C" they pass the manual delivery
		// check and with "A" they fail it, as the status case shows.
		order.set("deliveryallstatus", DeliveryStatus.SALE_WAIT_DELIVERY);
		// The one entry row points at its source row through corebillentryid, the field the status
		// helper matches on; null leaves it unlinked.
		order.getDynamicObjectCollection("entryentity").addNew().set("corebillentryid", sourceRowId);
		SaveServiceHelper.save(new DynamicObject[] {order});
		return order;
	}

	/** Opens the list with the rows of those orders selected and runs manualdelivery. */
	static FormView manualDelivery(DynamicObject... orders) {
		FormView list = new FormView(new ListShowParameter(), new DeliveryOrderList(), null);
		for (DynamicObject order : orders) {
			list.selectedRows.add(new ListSelectedRow(order.get("id")));
		}
		list.invokeOperation("manualdelivery");
		return list;
	}

	static String shown(Long billTypeId, boolean lookUp) {
		ListShowParameter parameter = new ListShowParameter();
		if (billTypeId != null) {
			parameter.setCustomParam("billTypeId", billTypeId);
		}
		parameter.setLookUp(lookUp);
		FormView list = new FormView(parameter, new DeliveryOrderList(), null);
		// billno must keep no combo items; the billtype.name options are read into the result.
		List<FilterColumn> columns = list.showFilterPanel("billno", "billtype.name");
		assertNull(((CommonFilterColumn) columns.get(0)).getComboItems());
		// Only bill numbers starting with "F" count, so orders saved by the other tests leave the
		// result alone; the string reads "billnos hidden options".
		return list.showList("ocococ_deliveryorder", "billno").stream().map(row -> row.getString("billno"))
				.filter(billno -> billno.startsWith("F")).collect(Collectors.toList()) + " " + list.hidden + " "
				+ ((CommonFilterColumn) columns.get(1)).getComboItems();
	}

	@Test
	void filtersAndBillTypeOptionsFollowTheKey() {
		// Each pair is bill type and business type: F0 to F3 differ only by bill type, F4 to F6
		// only by business type over bill type 1.
		long[][] orders = {{DISTRIBUTION, 1}, {RETAIL, 1}, {RETURN, 1}, {1041299740748200960L, 1},
				{1, 422876630176775168L}, {1, 688855385217756160L}, {1, 1}};
		for (int i = 0; i < orders.length; i++) {
			order("F" + i, orders[i][0], orders[i][1], "C", null);
		}
		// The sales key keeps F0, F1 and F4, hides t_confirmreceive and offers the two sales bill
		// types; the return key mirrors it.
		assertEquals("[F0, F1, F4] [t_confirmreceive] [1038197845456356352 标准分销发货单, 1047118809342782464 标准零售发货单]",
				shown(OcococDeliveryorder.KEY_salesDelivery, false));
		assertEquals("[F2, F3, F5] [t_confirmdelivery] [1047119905381539840 标准零售退货单, 1041299740748200960 标准退货通知单]",
				shown(OcococDeliveryorder.KEY_returnRecovery, false));
		// Lookup mode filters the same but leaves the options unset.
		assertEquals("[F0, F1, F4] [t_confirmreceive] null", shown(OcococDeliveryorder.KEY_salesDelivery, true));
		// Without the key all seven show and nothing is hidden.
		assertEquals("[F0, F1, F2, F3, F4, F5, F6] [] null", shown(null, false));
	}

	@Test
	void manualDeliveryChecksSerialsThenStatus() {
		// An empty selection only gives a tip.
		assertEquals("请选择要执行的数据。", manualDelivery().tip);

		DynamicObject serial = order("M1", RETAIL, 1, "C", null);
		// Three rows: serial enabled but empty, serial disabled, and enabled with SN1; only the
		// first should be listed.
		serial.getDynamicObjectCollection("entryentity").get(0).set("enableserial", true);
		serial.getDynamicObjectCollection("entryentity").addNew().set("enableserial", false);
		DynamicObject withSerial = serial.getDynamicObjectCollection("entryentity").addNew();
		withSerial.set("enableserial", true);
		withSerial.set("serialnumber", "SN1");
		SaveServiceHelper.save(new DynamicObject[] {serial});
		FormView list = manualDelivery(serial);
		// The serial input popup gets the rows in its list parameter, as maps carrying entryid.
		List<?> noSerialList = (List<?>) list.shownForms.get(0).getCustomParams().get("list");
		assertEquals("ocococ_seriallistinput", list.shownForms.get(0).getFormId());
		assertEquals(serial.getDynamicObjectCollection("entryentity").get(0).get("id"),
				((Map<?, ?>) noSerialList.get(0)).get("entryid"));
		assertEquals(1, noSerialList.size());

		list = manualDelivery(order("M2", RETAIL, 1, "C", null));
		assertEquals("ocococ_manualmark", list.shownForms.get(0).getFormId());
		assertEquals(ShowType.Modal, list.shownForms.get(0).getOpenStyle().getShowType());

		// One unaudited order in the selection blocks all of it: no form opens and a tip states
		// the rule.
		list = manualDelivery(order("M3", RETAIL, 1, "A", null), order("M4", RETAIL, 1, "C", null));
		assertEquals("[] “单据状态”为“已审核”、“发货状态”为“待发货”的单据才能手工发货。", list.shownForms + " " + list.tip);
	}

	@Test
	void confirmedManualDeliveryUpdatesTheOrderAndItsRetailSource() {
		// Each case is bill type, source entity and expected source status; the distribution case
		// expects 0, so its sales order stays untouched.
		Object[][] cases = {{RETAIL, "ocpos_saleorder", DeliveryStatus.SALE_OUTBOUND},
				{RETURN, "ocpos_saleorder_return", DeliveryStatus.SALE_OUTBOUND}, {DISTRIBUTION, "ocpos_saleorder", 0L}};
		for (Object[] each : cases) {
			DynamicObject source = BusinessDataServiceHelper.newDynamicObject((String) each[1]);
			DynamicObject sourceRow = source.getDynamicObjectCollection("entryentity").addNew();
			SaveServiceHelper.save(new DynamicObject[] {source});
			DynamicObject order = order("C", (Long) each[0], 1, "C", sourceRow.get("id"));
			FormView list = manualDelivery(order);
			// Closing the popup without OK must leave the order waiting.
			list.openShown(new DeliveryOrderManualMarkForm()).close();
			assertEquals(DeliveryStatus.SALE_WAIT_DELIVERY, (Long) load(order, "ocococ_deliveryorder").getLong("deliveryallstatus"));

			FormView popup = list.openShown(new DeliveryOrderManualMarkForm());
			popup.getModel().setValue("trackingno", "SF100");
			popup.getModel().setValue("logisticcompany", "SF");
			popup.click("btnok");
			order = load(order, "ocococ_deliveryorder");
			assertEquals(DeliveryStatus.SALE_OUTBOUND, (Long) order.getLong("deliveryallstatus"));
			assertEquals(DeliveryStatus.SALE_OUTBOUND, (Long) order.getDynamicObjectCollection("entryentity").get(0).getLong("deliverystatus"));
			assertLogistics(order.getDynamicObjectCollection("logisticsinfo"), 0, "SF", "SF100");
			// The source's header and entry row both carry the expected status.
			source = load(source, (String) each[1]);
			assertEquals(each[2], source.getLong("deliverystatus"));
			assertEquals(each[2], source.getDynamicObjectCollection("entryentity").get(0).getLong("deliverystatus"));
		}
	}

	static DynamicObject load(DynamicObject bill, String entity) {
		return BusinessDataServiceHelper.loadSingle(bill.get("id"), entity);
	}

	static void assertLogistics(DynamicObjectCollection logistics, int row, String company, String trackingNo) {
		Date arrival = (Date) logistics.get(row).get("arrivaldate");
		// One concatenated comparison: a size of row + 1 means the checked row is the last, and
		// the arrival date must be today; row 0 with SF and SF100 gives "1SFSF100" followed by
		// today's date.
		assertEquals(row + 1 + company + trackingNo + LocalDate.now(), logistics.size() + logistics.get(row).getString("logisticscompany")
				+ logistics.get(row).get("logisticsbill") + arrival.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
	}
}
