package kd.occ.ocbase.common.enums.delivery;

/**
 * 发货状态：预置的 ococic_deliverstatus 的 id
 */
public class DeliveryStatus {
	// 待发货
	public static final Long SALE_WAIT_DELIVERY = 1001L;
	// 已出库
	public static final Long SALE_OUTBOUND = 1002L;
}
