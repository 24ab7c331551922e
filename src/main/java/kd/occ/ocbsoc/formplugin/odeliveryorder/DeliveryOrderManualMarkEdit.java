/*
 * Card plugin for manual delivery marking on an order detail entry. After the "manualsend"
 * operation it checks that rows are selected and opens the modal form ocococ_manualmark. It passes
 * "hide" as "a", with the selected indexes joined by commas, when several rows are selected, and
 * as "b", with the current row index, otherwise. closedCallBack reads the same keys back from the
 * return data. For one row it adds the entered quantity to the delivered quantity, capped at the
 * ordered qty, scales the base quantity and sets a status. For several rows it marks each row
 * fully delivered and locks its delivered fields. Both paths then append a logistics row with
 * company, tracking number and the current time.
 */
package kd.occ.ocbsoc.formplugin.odeliveryorder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 手工发货标注卡片插件
 * 
 */
public class DeliveryOrderManualMarkEdit extends AbstractBillPlugIn implements BeforeF7SelectListener {

	// 工具栏
	private static final String TOOL_BAR = "tbmain";
	// 手工发货按钮
	private static final String MANUAL_DELIVERY = "manualsend";

	/**
	 * Used both as the form id to open and as the callback action id, so closedCallBack only
	 * reacts to closes of this form.
	 */
	private static final String KEY_MANUALREMARK_BILL = "ocococ_manualmark";
	// 订单分录
	private static final String ORDER_DETAIL_ENTRY = "entryentity";
	// 发货状态
	private static final String DELIVERY_STATUS_SIGN= "ococic_deliverstatus";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// 对工具栏注册点击事件
		this.addClickListeners(TOOL_BAR);

	}
	@Override
	public void beforeF7Select(BeforeF7SelectEvent event) {

	}
	/**
	 * 点击事件处理
	 *
	 * @param evt
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control source = (Control) evt.getSource();
		String key = source.getKey();
		switch (key) // 对默认工具栏按钮执行业务处理
		{
			case "manualdelivery":

				break;
			default:
				break;
		}

	}

	/**
	 * 点击后事件处理
	 *
	 * @param e
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs e) {
		super.afterDoOperation(e);
		String key = e.getOperateKey();
		if (key != null) {
			switch (key) {
			case MANUAL_DELIVERY:
				// 验证是否选择的行
				EntryGrid entryGrid = this.getView().getControl(ORDER_DETAIL_ENTRY);
				// With no selected detail row a tip is shown and no form opens.
				if (entryGrid.getSelectRows().length < 1) {
					this.getView().showTipNotification(ResManager.loadKDString("请选择“订单明细”。", "DeliveryOrderManualMarkEdit_0",
							"occ-ocbsoc-formplugin"));
					return;
				} else {
					// 弹出表单
					toHandMarkPage(e);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 弹出手工发货标注的表单页面
	 */
	protected void toHandMarkPage(AfterDoOperationEventArgs e) {
		int currentRowIndex =0;
		String rowIndexString =null;
		EntryGrid entryGrid = this.getView().getControl(ORDER_DETAIL_ENTRY);
		int[] rowIndexs = entryGrid.getSelectRows();
		String hide;
		//选择多行的判断
		if(rowIndexs.length>1){
			// Multi-row mode sends the joined indexes and leaves rowindex at 0.
			hide="a";
			rowIndexString =toString(rowIndexs);
		}else{
			// A single selection uses the entry's current row index from the model, not
			// rowIndexs[0].
			hide="b";
			//单行操作（默认第一行）
			currentRowIndex = this.getModel().getEntryCurrentRowIndex(ORDER_DETAIL_ENTRY);
		}

		//当前行，限制是否全部发货
		if(hide.equals("b")) {
			// Only single-row mode checks for full delivery. Example: qty 10 and deliveredqty 10
			// give compareTo 0, so a message is shown and no form opens.
			BigDecimal qty = (BigDecimal) this.getView().getModel().getValue("qty", currentRowIndex);
			BigDecimal deliveredqty = (BigDecimal) this.getView().getModel().getValue("deliveredqty",
					currentRowIndex);
			// 当数量小于等于发货数量时,提示已全部发货
			if (qty.compareTo(deliveredqty) <= 0) {
				this.getView().showMessage(
						ResManager.loadKDString("所选行已全部发货。", "DeliveryOrderManualMarkEdit_1", "occ-ocbsoc-formplugin"));
				return;
			}
		}

		//弹出一个页面
		FormShowParameter parameter = new FormShowParameter();
		// closedCallBack reads "hide", "rowindex", "rowIndexString", "quantity", "trackingno" and
		// "logisticcompany" from the return data, so the opened form has to send these keys back.
		parameter.setCustomParam("hide",hide);
		parameter.setCustomParam("type", "form");
		parameter.setCustomParam("rowindex",currentRowIndex);
		parameter.setCustomParam("rowIndexString",rowIndexString);
		parameter.setFormId(KEY_MANUALREMARK_BILL);
		parameter.setCloseCallBack(new CloseCallBack(this, KEY_MANUALREMARK_BILL));
		parameter.getOpenStyle().setShowType(ShowType.Modal); // Modal为模态，Default为非模态
		this.getView().showForm(parameter); // 弹出单据表单
	}
	//int[]转成String类型
	public String toString(int[] rowIndexs){
        // Joins with commas only between elements, for example {0,3,4} becomes "0,3,4"; an empty
        // array gives "".
        StringBuilder rowIndex=new StringBuilder();
        for(int i=0;i< rowIndexs.length;i++) {
            // 将int数组中的数据逐个取出
            //将数据转成String连接起来
            rowIndex.append(rowIndexs[i]);
            if(i<(rowIndexs.length-1)){
                rowIndex.append(',');
            }

        }
        //逗号只加在元素之间，无需再去除末尾字符
         return rowIndex.toString().trim();
    }

	//string类型转成int[]类型
	public int[] toIntegerArr(String rowIndexString){

		// Reverses toString, for example "0,3,4" becomes {0,3,4}; surrounding spaces in each part
		// are trimmed before parsing.
		String[] rowIndexStrings =  rowIndexString.split(",");
		int[] rowIndexes=new int[rowIndexStrings.length];
		for(int i=0;i<rowIndexStrings.length;i++) {

			if(!rowIndexStrings[i].trim().isEmpty()) {
				rowIndexes[i] = Integer.parseInt(rowIndexStrings[i].trim());
			}

		}
		return rowIndexes;
	}

	@Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
		boolean whetherOneLine =true;//是单行发货还是勾选多行发货
		BigDecimal quantity = BigDecimal.ZERO;
		BigDecimal deliveredqty = BigDecimal.ZERO;
		BigDecimal baseqty = BigDecimal.ZERO;
		String rowIndexString = null;
        // Both a non-null return and the matching action id are required, so closes of other child
        // forms are ignored.
        if (null != e.getReturnData() && StringUtils.equals(KEY_MANUALREMARK_BILL, e.getActionId())) {
            // 获取触发事件的来源数据.
            HashMap<String, Object> returnData = (HashMap<String, Object>) e.getReturnData();
            if (returnData != null) {
				String hide = (String)returnData.get("hide");
				if(hide.equals("a")){
					whetherOneLine=false;
				}
				//手动发货数量
				if(whetherOneLine) {
					if (returnData.get("quantity") !=null) {
						quantity = (BigDecimal) returnData.get("quantity");
					}
					//获取订单明细数据包
					int rowindex = (int) returnData.get("rowindex");
					DynamicObjectCollection orderDetailRows = this.getModel().getEntryEntity(ORDER_DETAIL_ENTRY);
					//获取原已发货数量和基本发货单位的数量
					if (orderDetailRows.get(rowindex)!=null) {
						// A missing quantity in the return data stays at zero, so the cumulative
						// total below is unchanged in that case.
						deliveredqty = orderDetailRows.get(rowindex).getBigDecimal("deliveredqty");
						baseqty = orderDetailRows.get(rowindex).getBigDecimal("baseqty");
					}

					//获取当前行的原始数量
					BigDecimal qty = (BigDecimal) this.getView().getModel().getValue("qty", rowindex);
					//累计发货数量超过原来数量时提示,否则在原已发货数量上做累加
					if (deliveredqty.add(quantity).compareTo(qty) > 0) {
						// Example: qty 10, already delivered 6, entered 5 gives 11, which is above
						// 10, so the method returns before any value or logistics row is written.
						this.getView().showMessage(ResManager.loadKDString("“发货数量”不能超过要发货的数量。", "DeliveryOrderManualMarkEdit_2", "occ-ocbsoc-formplugin"));
						return;
					} else {
						//将累计发货数量设置到页面上
						this.getView().getModel().setValue("deliveredqty", deliveredqty.add(quantity), rowindex);
						//设置基本发货单位数量
						if(quantity.compareTo(BigDecimal.ZERO) > 0) {
							// 计算 累计发货基本单位数
							BigDecimal changedbaseQty = ((deliveredqty.add(quantity)).multiply(baseqty)).divide(qty, 4, RoundingMode.HALF_UP);
							// The base quantity is prorated from the cumulative total. Example:
							// qty 10, baseqty 120, delivered 6 plus 2 gives 8 × 120 / 10 =
							// 96.0000, rounded half up to 4 decimals.
							this.getView().getModel().setValue("deliveredbaseqty", changedbaseQty, rowindex);
							// 设置发货状态(F008)
							this.getView().getModel().setValue("deliverystatus", getDeliverySentStatus("F008"), rowindex);
						}
						// When the total reaches qty exactly, the base quantity is set to baseqty
						// itself, replacing the rounded ratio, and status F003 overrides the F008
						// set above. A zero entry changes the status only in this case.
						if((deliveredqty.add(quantity)).compareTo(qty)==0){
							this.getView().getModel().setValue("deliveredbaseqty", baseqty, rowindex);
							// 累计发货数量与原订单一致时,设置发货状态(F003)
							this.getView().getModel().setValue("deliverystatus", getDeliverySentStatus(null), rowindex);

						}


					}
				}else {
                    // 获得传过的行索引
                    rowIndexString = (String)returnData.get("rowIndexString");
                    int[] rowIndexes=toIntegerArr(rowIndexString);
					//将原数量设置到累计发货数量中去
					for(int eachrownum:rowIndexes){
						// 获得该行的数量
						Object qty = this.getView().getModel().getValue("qty", eachrownum);
						// 累计发货数量等于该行的数量
						this.getView().getModel().setValue("deliveredqty",qty, eachrownum);
						// 获得基本发货单位的数量
						Object oribaseqty = this.getView().getModel().getValue("baseqty",eachrownum);
						// 累计基本单位发货数量等于该行基本数量
						this.getView().getModel().setValue("deliveredbaseqty",oribaseqty,eachrownum);
						// 设置发货状态
						this.getView().getModel().setValue("deliverystatus",getDeliverySentStatus(null),eachrownum);

						// Rows marked fully delivered in multi-row mode have both delivered fields
						// locked against editing.
						this.getView().setEnable(false,eachrownum, "deliveredqty" );

						this.getView().setEnable(false,eachrownum, "deliveredbaseqty" );

					}
				}
				//物流信息
				String trackingno = (String)returnData.get("trackingno");
				String logisticcompany =(String)returnData.get("logisticcompany");
				//物流信息新增一行获取行索引
				this.getView().getModel().createNewEntryRow("logisticsinfo");
				// createNewEntryRow appends at the end, so the new row is at index count minus 1.
				int newRowIndex = this.getView().getModel().getEntryRowCount("logisticsinfo")-1;
				//设置物流公司、物流单号和当前时间
				this.getView().getModel().setValue("logisticscompany",logisticcompany,newRowIndex);
				this.getView().getModel().setValue("logisticsbill",trackingno,newRowIndex);
				this.getView().getModel().setValue("arrivaldate",new Date(),newRowIndex);
				}
			}
        }

	/**
	 * 按编码查询发货状态id，编码为空时取F003
	 */
	private Long getDeliverySentStatus( String number) {
		// A null code selects "F003"; any other code is looked up as given.
		String filternumber=null;
		if(number==null) {
			 filternumber = "F003";
		}else {
			 filternumber=number;
		}
		Long id=0L;
		QFilter numberFilter = new QFilter("number","=",filternumber);
		DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DELIVERY_STATUS_SIGN, "id", numberFilter.toArray());
		// When no status has that code the id stays 0L.
		if (dynamicObjects!=null && dynamicObjects.length>0) {
			 id =dynamicObjects[0].getLong("id");
		}
		return id;
	}
	


}
