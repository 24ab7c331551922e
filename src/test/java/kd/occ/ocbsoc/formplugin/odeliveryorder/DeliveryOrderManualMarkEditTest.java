/*
 * Drives the card plug-in's manualsend operation and its confirm popup over an unsaved bill held
 * by the card's data model. manualSend builds rows and runs the operation, confirm fills and
 * confirms the last shown popup, and delivered reads a row back as "deliveredqty deliveredbaseqty
 * deliverystatus".
 */
package kd.occ.ocbsoc.formplugin.odeliveryorder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class DeliveryOrderManualMarkEditTest {

	/** Opens a card of rows "qty/deliveredqty", baseqty one less than qty, selects rows and runs manualsend. */
	static FormView manualSend(String[] rows, int... selected) {
		DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("ocococ_deliveryorder");
		for (String qtys : rows) {
			DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
			// "4/1" gives qty 4, baseqty 3 and deliveredqty 1; baseqty below qty makes the base
			// quantity conversion visible.
			row.set("qty", new BigDecimal(qtys.split("/")[0]));
			row.set("baseqty", row.getBigDecimal("qty").subtract(BigDecimal.ONE));
			row.set("deliveredqty", new BigDecimal(qtys.split("/")[1]));
		}
		FormView card = new FormView(new FormShowParameter(), new DeliveryOrderManualMarkEdit(), new DataModel(bill));
		card.<EntryGrid>getControl("entryentity").setSelectRows(selected);
		card.invokeOperation("manualsend");
		return card;
	}

	static void confirm(FormView card, String quantity) {
		FormView popup = card.openShown(new DeliveryOrderManualMarkForm());
		// A null quantity is allowed, and the tracking number then becomes "YTnull".
		popup.getModel().setValue("quantity", quantity == null ? null : new BigDecimal(quantity));
		popup.getModel().setValue("trackingno", "YT" + quantity);
		popup.getModel().setValue("logisticcompany", "YTO");
		popup.click("btnok");
	}

	/** A row's deliveredqty, deliveredbaseqty and deliverystatus. */
	static String delivered(FormView card, int row) {
		DynamicObject entry = card.getModel().getEntryEntity("entryentity").get(row);
		return entry.get("deliveredqty") + " " + entry.get("deliveredbaseqty") + " " + entry.get("deliverystatus");
	}

	@Test
	void manualSendOpensThePopupForSelectedRowsNotYetDelivered() {
		FormView card = manualSend(new String[] {"3/0"});
		// No selection gives a tip and opens nothing.
		assertEquals("请选择“订单明细”。 []", card.tip + " " + card.shownForms);
		card = manualSend(new String[] {"3/0", "4/4"}, 1);
		// Row 1 is already fully delivered, so a message is shown instead.
		assertEquals("所选行已全部发货。 []", card.message + " " + card.shownForms);

		card = manualSend(new String[] {"3/0", "4/0", "5/0"}, 0, 2);
		Map<String, Object> params = card.shownForms.get(0).getCustomParams();
		// Rows 0 and 2 reach the popup as the string "0,2", with type "form" for a card.
		assertEquals("ocococ_manualmark a 0,2 form", card.shownForms.get(0).getFormId() + " " + params.get("hide") + " "
				+ params.get("rowIndexString") + " " + params.get("type"));
	}

	@Test
	void oneRowConfirmAddsTheQuantityUpToTheRowQty() {
		FormView card = manualSend(new String[] {"3/0"}, 0);
		confirm(card, "1");
		// Worked: 1 of qty 3 over baseqty 2 gives 1 × 2 / 3 = 0.6667 base with status 1008; after
		// the remaining 2 the row reads 3 and 2 with 1003.
		assertEquals("1 0.6667 1008", delivered(card, 0));
		DeliveryOrderListTest.assertLogistics(card.getModel().getEntryEntity("logisticsinfo"), 0, "YTO", "YT1");
		card.invokeOperation("manualsend");
		confirm(card, "2");
		assertEquals("3 2 1003", delivered(card, 0));
		DeliveryOrderListTest.assertLogistics(card.getModel().getEntryEntity("logisticsinfo"), 1, "YTO", "YT2");

		card = manualSend(new String[] {"3/2"}, 0);
		confirm(card, "2");
		// With 2 of 3 delivered, 2 more exceeds the rest: a message appears, and the row and
		// logistics stay unchanged.
		assertEquals("“发货数量”不能超过要发货的数量。 2 null null []", card.message + " " + delivered(card, 0) + " "
				+ card.getModel().getEntryEntity("logisticsinfo"));
	}

	@Test
	void severalRowsConfirmDeliversTheSelectedRowsWhole() {
		FormView card = manualSend(new String[] {"3/0", "4/1", "5/2"}, 0, 2);
		// Several rows ignore the quantity: each selected row is delivered whole, row 1 stays as
		// it was, and the delivered cells of rows 0 and 2 are disabled.
		confirm(card, null);
		assertEquals("3 2 1003, 1 null null, 5 4 1003", delivered(card, 0) + ", " + delivered(card, 1) + ", " + delivered(card, 2));
		assertEquals("[0:deliveredqty, 0:deliveredbaseqty, 2:deliveredqty, 2:deliveredbaseqty]",
				card.disabled.toString());
		DeliveryOrderListTest.assertLogistics(card.getModel().getEntryEntity("logisticsinfo"), 0, "YTO", "YTnull");
	}
}
