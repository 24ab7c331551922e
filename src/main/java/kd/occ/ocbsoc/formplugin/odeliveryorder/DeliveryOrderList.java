/*
 * Delivery orders are listed here, narrowed by a "billTypeId" custom parameter, and the manual
 * delivery operation is driven from this list. setFilter and filterContainerInit both read that
 * parameter: for the sales key they restrict rows and the bill type dropdown to one pair of bill
 * type ids and hide the confirm-receive button, and for the return key they use another pair and
 * hide confirm-delivery. The "manualdelivery" operation sends the user to a serial entry form when
 * selected items still lack serial numbers. Otherwise, if every selected order passes the status
 * check, it opens a modal mark form. The close callback of that form, tagged "manualdelivery",
 * writes the outbound status and the returned data back through PosDeliveryOrderStatusHelper.
 */
package kd.occ.ocbsoc.formplugin.odeliveryorder;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ocbase.common.enums.delivery.DeliveryStatus;
import kd.occ.ocbase.common.pagemodel.OcococDeliveryorder;
import kd.occ.ocbsoc.business.deliveryorder.DeliverySerialHelper;
import kd.occ.ocbsoc.business.deliveryorder.PosDeliveryOrderStatusHelper;

/**
 * 发货通知单列表插件
 */
public class DeliveryOrderList extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Map<String,Object> customParams = parameter.getCustomParams();
        // The value goes through toString before parsing, so the parameter may arrive as a number
        // or a string; when it is absent the default 0L becomes 0.
        Long billTypeId = Long.parseLong(customParams.getOrDefault("billTypeId",0L).toString());

        List<QFilter> filters = e.getCustomQFilters();
        if(OcococDeliveryorder.KEY_salesDelivery.equals(billTypeId)){
            // The chained or calls build one condition: bill type equals the first id, or bill
            // type equals the second id, or business type equals the given id.
            QFilter qFilter = new QFilter("billtype.id", "=",  1038197845456356352L);
            qFilter.or("billtype.id", "=", 1047118809342782464L);
            qFilter.or("businesstype.id", "=", 422876630176775168L);
            // 分销发货通知单隐藏确认收货按钮
            this.getView().setVisible(false, "t_confirmreceive" );
            filters.add(qFilter);
        }else if(OcococDeliveryorder.KEY_returnRecovery.equals(billTypeId)){
            // Same three-way OR as the sales branch, using the two bill type ids that getComboItem
            // captions as the retail return and return notice bills.
            QFilter qFilter = new QFilter("billtype.id", "=", 1047119905381539840L);
            qFilter.or("billtype.id", "=", 1041299740748200960L);
            qFilter.or("businesstype.id", "=", 688855385217756160L);
            // 隐藏确认发货按钮
            this.getView().setVisible(false, "t_confirmdelivery" );
            filters.add(qFilter);
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // 选单据 不过滤单据类型
        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        List<FilterColumn> listFilterColumns = args.getCommonFilterColumns();
        // 如果是弹窗则不过滤单据类型
        if(listShowParameter.isLookUp()){
            return;
        }
        // 单据类型过滤条件
        Map<String,Object> customParams = listShowParameter.getCustomParams();
        Long billTypeId = Long.parseLong(customParams.getOrDefault("billTypeId",0L).toString());

        // 为单据类型过滤字段设置下拉项
        for (FilterColumn listFilter : listFilterColumns) {
            // The cast assumes every common filter column is a CommonFilterColumn; any other type
            // would throw ClassCastException here.
            CommonFilterColumn commFilter = (CommonFilterColumn) listFilter;
            String fieldName = commFilter.getFieldName();
            // Only the "billtype.name" column is changed, and only for the two known keys; for any
            // other parameter value the default dropdown stays.
            if(fieldName.equals("billtype.name") && (billTypeId.equals(OcococDeliveryorder.KEY_salesDelivery) ||
                    billTypeId.equals(OcococDeliveryorder.KEY_returnRecovery))){
                List<ComboItem> comboItems = getComboItem(billTypeId);
                commFilter.setComboItems(comboItems);
            }
        }
    }

    /**
     * Builds two items whose id and value are the same bill type ids that setFilter filters on, so
     * choosing an item matches rows that the list filter already allows. A null argument gives an
     * empty list; filterContainerInit only calls this with one of the two keys.
     */
    public List<ComboItem> getComboItem(Long billTypeId){
        List<ComboItem> comboItems = new ArrayList<>();
        if(billTypeId == null){
            return comboItems;
        }
        ComboItem item = new ComboItem();
        ComboItem item1 = new ComboItem();
        if(billTypeId.equals(OcococDeliveryorder.KEY_salesDelivery)){
            // 标准分销发货单
            item.setId("1038197845456356352");
            item.setValue("1038197845456356352");
            item.setCaption(new LocaleString(ResManager.loadKDString("标准分销发货单","DeliveryOrderList_0","occ-ocbsoc-formplugin")));
            // 标准零售发货单
            item1.setId("1047118809342782464");
            item1.setValue("1047118809342782464");
            item1.setCaption(new LocaleString(ResManager.loadKDString("标准零售发货单","DeliveryOrderList_1","occ-ocbsoc-formplugin")));
        }else if(billTypeId.equals(OcococDeliveryorder.KEY_returnRecovery)){
            // 标准零售退货单
            item.setId("1047119905381539840");
            item.setValue("1047119905381539840");
            item.setCaption(new LocaleString(ResManager.loadKDString("标准零售退货单","DeliveryOrderList_2","occ-ocbsoc-formplugin")));
            // 标准退货通知单
            item1.setId("1041299740748200960");
            item1.setValue("1041299740748200960");
            item1.setCaption(new LocaleString(ResManager.loadKDString("标准退货通知单","DeliveryOrderList_3","occ-ocbsoc-formplugin")));
        }
        comboItems.add(item);
        comboItems.add(item1);
        return comboItems;
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("tbmain");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate) args.getSource();
        String key = source.getOperateKey();
        switch (key) // 对默认工具栏按钮进行业务处理
        {
            // Serial numbers are checked before status: the status check and the mark form are
            // reached only when no selected order has items missing a serial.
            case "manualdelivery":
                // 判断此订单能否发货 无序列码 直接回写
                ListSelectedRowCollection selectedRowCollection = this.getSelectedRows();
                if (selectedRowCollection.isEmpty()) {
                    this.getView().showTipNotification(
                                             ResManager.loadKDString("请选择要执行的数据。", "DeliveryOrderList_4", "occ-ocbsoc-formplugin"));
                    return;
                }
                // 获取发货通知单的id 并去除重复
                List<Object> ids= selectedRowCollection.stream().map(ListSelectedRow::getPrimaryKeyValue)
                                .distinct().collect(Collectors.toList());

                // The helper receives the deduplicated primary keys; deduplication also matters to
                // checkSelectedRow, which compares its query count with ids.size().
                List<Map<String,Object>> noSerialList = DeliverySerialHelper.getItemNoSerialList(ids);
                if(!CollectionUtils.isEmpty(noSerialList)){
                    // 有需要录入序列号的商品，跳转至录入序列号界面
                    toSerialInputList(noSerialList);
                }else {
                    // 如果符合条件，弹出表单填写物流号和物流单位
                    if(this.checkSelectedRow(ids)){
                            toHandMarkPage();
                        }else {
                            this.getView().showTipNotification(ResManager.loadKDString("“单据状态”为“已审核”、“发货状态”为“待发货”的单据才能手工发货。","DeliveryOrderList_5","occ-ocbsoc-formplugin"));
                        }
                }
                break;
        }
    }

    /**
     * 校验已选中的列表行数据是否允许执行手动发货
     *
     */
    private boolean checkSelectedRow(List<Object> ids) {
        // Only delivery orders waiting for delivery with bill status "C" pass, and only when all
        // selected ids match.
        QFilter qFilter = new QFilter("deliveryallstatus", "=", DeliveryStatus.SALE_WAIT_DELIVERY);
        qFilter.and("id","in",ids);
        qFilter.and("billstatus","=","C");
        // Passes only when each selected id comes back from the query. Example: 3 ids selected but
        // only 2 are waiting for delivery with status "C", so size 2 differs from 3 and the result
        // is false; an empty result is also false.
        DynamicObjectCollection orders = QueryServiceHelper.query("ocococ_deliveryorder","id",
                qFilter.toArray());
        return !CollectionUtils.isEmpty(orders) && orders.size() == ids.size();
    }

    protected void toHandMarkPage() {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("ocococ_manualmark");
        // The action id "manualdelivery" is what closedCallBack matches on, so changing it here
        // stops the status write-back.
        param.setCloseCallBack(new CloseCallBack(this, "manualdelivery"));
        // Modal为模态，Default为非模态
        param.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(param);
    }

    /**
     * 跳转至录入序列号界面
     * @param noSerialList
     */
    protected void toSerialInputList(List<Map<String,Object>> noSerialList) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("ocococ_seriallistinput");
        param.getOpenStyle().setShowType(ShowType.Modal);
        // The missing-serial rows travel to the serial form under the key "list"; no close
        // callback is set, so nothing in this plugin reacts when that form closes.
        param.setCustomParam("list",noSerialList);
        this.getView().showForm(param);
    }
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // A close without return data leaves every order and source order unchanged.
        if (closedCallBackEvent.getReturnData() == null) {
            return;
        }
        // 手工发货
        if(closedCallBackEvent.getActionId().equals("manualdelivery")){
            // 为了获取导航数据包，查询发货通知单
            ListSelectedRowCollection selectedRowCollection = this.getSelectedRows();
            // 获取发货通知单的id 并去除重复
            List<Object> ids= selectedRowCollection.stream().map(ListSelectedRow::getPrimaryKeyValue)
                    .distinct().collect(Collectors.toList());
            // The selection is read again at close time, so the write-back uses whatever rows are
            // selected when the mark form closes. Selecting the entry field makes the query return
            // one row per entry, so one order with 3 entries yields 3 rows that share the same
            // bill type.
            QFilter qFilter = new QFilter("id","in",ids);
            String selectFields = "billtype,entryentity.corebillentryid";
            DynamicObjectCollection entryEntity = QueryServiceHelper.query("ocococ_deliveryorder",selectFields,
                    qFilter.toArray());
            if(CollectionUtils.isEmpty(entryEntity)){
                return;
            }
            // The bill type comes from the first row only, so with a mixed selection the source
            // order update follows the type of the first order returned.
            long billTypeId = entryEntity.get(0).getLong("billtype");
            List<Object> saleOrderSubEntryIds = entryEntity.stream().map(s -> s.get("entryentity.corebillentryid"))
                    .distinct().collect(Collectors.toList());
            DynamicObject returnData = (DynamicObject)closedCallBackEvent.getReturnData();
            // 已出库发货状态
            DynamicObject deliveryStatus = BusinessDataServiceHelper.loadSingle(DeliveryStatus.SALE_OUTBOUND,
                    "ococic_deliverstatus");
            // These two updates run for every bill type and are keyed by the source entry ids, not
            // by delivery order ids.
            PosDeliveryOrderStatusHelper.updataDeliveryOrderStatus(saleOrderSubEntryIds,deliveryStatus);
            PosDeliveryOrderStatusHelper.updataReturnDataToDeliveryOrder(saleOrderSubEntryIds,returnData);
            // 按单据类型更新源单发货状态
            if(billTypeId == 1047118809342782464L){
                // 更新零售单
                PosDeliveryOrderStatusHelper.updataSaleOrderValue("ocpos_saleorder", saleOrderSubEntryIds,
                        "deliverystatus", deliveryStatus);
                // 更新零售单发货状态
                PosDeliveryOrderStatusHelper.updataRetailOrderStatus(saleOrderSubEntryIds, "deliverystatus", deliveryStatus);
            }else if(billTypeId == 1047119905381539840L){
                // 更新零售退货单
                PosDeliveryOrderStatusHelper.updataSaleOrderValue("ocpos_saleorder_return", saleOrderSubEntryIds,
                        "deliverystatus", deliveryStatus);
                // 更新零售单发货状态
                PosDeliveryOrderStatusHelper.updataRetailOrderStatus(saleOrderSubEntryIds, "deliverystatus", deliveryStatus);
            }
        }

    }
}
