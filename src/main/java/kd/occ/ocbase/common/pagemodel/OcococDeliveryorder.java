package kd.occ.ocbase.common.pagemodel;

/**
 * 发货通知单列表的自定义参数 billTypeId 的取值
 */
public class OcococDeliveryorder {
	// 销售发货
	public static final Long KEY_salesDelivery = 1L;
	// 退货回收
	public static final Long KEY_returnRecovery = 2L;
}
