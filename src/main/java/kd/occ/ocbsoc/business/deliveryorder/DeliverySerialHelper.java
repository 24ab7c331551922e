/*
 * Finds delivery order rows that have serial numbers enabled but none entered yet. One query
 * returns one flattened row per matching entry, and each hit becomes a map of order id, entry id,
 * item and qty for the caller to ask serials for.
 */
package kd.occ.ocbsoc.business.deliveryorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 发货通知单序列号
 */
public class DeliverySerialHelper {

	/**
	 * 启用序列号但还未录入序列号的分录行：发货通知单id、分录id、商品和数量
	 */
	public static List<Map<String, Object>> getItemNoSerialList(List<Object> orderIds) {
		QFilter qFilter = new QFilter("id", "in", orderIds);
		qFilter.and("entryentity.enableserial", "=", true);
		List<Map<String, Object>> noSerialList = new ArrayList<>();
		for (DynamicObject row : QueryServiceHelper.query("ocococ_deliveryorder",
				"id,entryentity.id,entryentity.item,entryentity.qty,entryentity.serialnumber", qFilter.toArray())) {
			// A null and an empty serial number both count as missing.
			String serialNumber = row.getString("entryentity.serialnumber");
			if (serialNumber == null || serialNumber.isEmpty()) {
				Map<String, Object> noSerial = new HashMap<>();
				noSerial.put("orderid", row.get("id"));
				noSerial.put("entryid", row.get("entryentity.id"));
				noSerial.put("item", row.get("entryentity.item"));
				noSerial.put("qty", row.get("entryentity.qty"));
				noSerialList.add(noSerial);
			}
		}
		return noSerialList;
	}
}
