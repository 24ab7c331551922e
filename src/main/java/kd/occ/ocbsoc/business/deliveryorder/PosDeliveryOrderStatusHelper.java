/*
 * Writes delivery results back to delivery orders and to their source sales or retail bills,
 * always picking bills by source entry ids. Each public method loads the bills through load,
 * changes them in memory and saves the whole array once, so one call writes every matching bill
 * together.
 */
package kd.occ.ocbsoc.business.deliveryorder;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 按零售单分录id回写发货通知单和零售单
 */
public class PosDeliveryOrderStatusHelper {

	private static final String DELIVERY_ORDER = "ocococ_deliveryorder";

	/**
	 * 发货通知单整单和对应分录的发货状态
	 */
	public static void updataDeliveryOrderStatus(List<Object> saleOrderEntryIds, DynamicObject status) {
		// Orders are matched by corebillentryid; the header status is set on every matched order,
		// while entry rows whose source id is not in the list keep their own status.
		DynamicObject[] orders = load(DELIVERY_ORDER, "entryentity.corebillentryid", saleOrderEntryIds);
		for (DynamicObject order : orders) {
			order.set("deliveryallstatus", status);
			for (DynamicObject row : order.getDynamicObjectCollection("entryentity")) {
				if (saleOrderEntryIds.contains(row.get("corebillentryid"))) {
					row.set("deliverystatus", status);
				}
			}
		}
		SaveServiceHelper.save(orders);
	}

	/**
	 * 发货通知单新增一行物流信息：物流公司、物流单号和当前时间
	 */
	public static void updataReturnDataToDeliveryOrder(List<Object> saleOrderEntryIds, DynamicObject returnData) {
		DynamicObject[] orders = load(DELIVERY_ORDER, "entryentity.corebillentryid", saleOrderEntryIds);
		for (DynamicObject order : orders) {
			// Each call adds one new logistics row per matched order, so repeated calls add rows
			// rather than replace one.
			DynamicObject logistics = order.getDynamicObjectCollection("logisticsinfo").addNew();
			logistics.set("logisticscompany", returnData.getString("logisticcompany"));
			logistics.set("logisticsbill", returnData.getString("trackingno"));
			logistics.set("arrivaldate", new Date());
		}
		SaveServiceHelper.save(orders);
	}

	/**
	 * 源单中id在列表里的分录行的字段值
	 */
	public static void updataSaleOrderValue(String entity, List<Object> saleOrderEntryIds, String field, Object value) {
		DynamicObject[] bills = load(entity, "entryentity.id", saleOrderEntryIds);
		for (DynamicObject bill : bills) {
			for (DynamicObject row : bill.getDynamicObjectCollection("entryentity")) {
				if (saleOrderEntryIds.contains(row.get("id"))) {
					row.set(field, value);
				}
			}
		}
		SaveServiceHelper.save(bills);
	}

	/**
	 * 含这些分录的零售单和零售退货单的表头字段值
	 */
	public static void updataRetailOrderStatus(List<Object> saleOrderEntryIds, String field, Object value) {
		// Both entities are searched with the same ids and saved separately; a bill of either kind
		// that holds one of the entries gets the header value.
		for (String entity : new String[] {"ocpos_saleorder", "ocpos_saleorder_return"}) {
			DynamicObject[] bills = load(entity, "entryentity.id", saleOrderEntryIds);
			for (DynamicObject bill : bills) {
				bill.set(field, value);
			}
			SaveServiceHelper.save(bills);
		}
	}

	private static DynamicObject[] load(String entity, String property, List<Object> saleOrderEntryIds) {
		return BusinessDataServiceHelper.load(entity, "id", new QFilter(property, "in", saleOrderEntryIds).toArray());
	}
}
