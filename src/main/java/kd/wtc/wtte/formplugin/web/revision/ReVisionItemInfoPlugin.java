/*
 * Runs an attendance-item info form opened from a parent page. It registers itself as the F7
 * lookup listener for the item fields, narrows each lookup by dates read from the parent's data
 * entity, and checks units and item identity when items change. registerListener checks the entity
 * id against RevisionViewService.MOVE_ITEM_SET to choose between single-value source and target
 * controls and one multi-select control. isDay decides whether the parent supplies a
 * startdate/enddate range or a single datefield. Changes to attitem fill itemunit, and changes to
 * attitemto are compared with attitem. Validation problems only show notifications; the chosen
 * values stay in the model.
 */
package kd.wtc.wtte.formplugin.web.revision;

import java.util.Date;
import java.util.EventObject;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtte.business.revision.ItemInfoViewService;
import kd.wtc.wtte.business.revision.RevisionKDStringHelper;
import kd.wtc.wtte.business.revision.RevisionViewService;

/**
 * 考勤项目信息表单插件：按父页面日期过滤考勤项目F7，并校验考勤项目的单位。
 */
public class ReVisionItemInfoPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener {
    /**
     * Bind-time setup of the view is delegated to this service instance, which is obtained once
     * for each plugin.
     */
    private ItemInfoViewService service = ItemInfoViewService.getInstance();


    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        service.beforeBindData(this.getView());
    }

    @Override
    public void afterCreateNewData(EventObject event) {
        super.afterCreateNewData(event);
        IFormView parentView = this.getView().getParentView();
        // Without a parent page there is no date to read. Range entities read their dates only
        // when a lookup opens, so both cases leave attitem as it is.
        if (parentView == null || isDay()) {
            return;
        }
        DynamicObject dataEntity = parentView.getModel().getDataEntity();
        Date date = dataEntity.getDate("datefield");
        // A missing parent datefield would make beforeF7Select cancel every lookup, so the field
        // is disabled up front.
        if (date == null) {
            this.getView().setEnable(false, "attitem");
        }
    }

    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        String entityId = this.getView().getEntityId();
        // Entities in the set get both attitem and attitemto typed as single-value controls; any
        // other entity gets only attitem, typed as a multi-select control.
        if (RevisionViewService.MOVE_ITEM_SET.contains(entityId)) {
            BasedataEdit attItem = this.getView().getControl("attitem");
            if (attItem != null) {
                attItem.addBeforeF7SelectListener(this);
            }
            BasedataEdit attItemTo = this.getView().getControl("attitemto");
            if (attItemTo != null) {
                attItemTo.addBeforeF7SelectListener(this);
            }
        } else {
            MulBasedataEdit attItem = this.getView().getControl("attitem");
            if (attItem != null) {
                attItem.addBeforeF7SelectListener(this);
            }
        }
    }

    /**
     * True for the three entities whose parent page holds a startdate/enddate range instead of one
     * datefield.
     */
    private boolean isDay(){
        String entityId = this.getView().getEntityId();
        return HRStringUtils.equals("wtte_trimiteminfo",entityId) ||
                HRStringUtils.equals("wtte_resetiteminfo",entityId) ||
                HRStringUtils.equals("wtte_moveiteminfo",entityId);
    }
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String key = ((BasedataEdit) beforeF7SelectEvent.getSource()).getKey();
        // Only the two item fields are filtered; lookups from any other source pass through
        // unchanged.
        if (HRStringUtils.equals("attitem", key) || HRStringUtils.equals("attitemto", key)) {
            IFormView parentView = this.getView().getParentView();
            if (parentView == null) {
                // With no parent there are no dates, so the lookup is cancelled instead of being
                // shown unfiltered.
                beforeF7SelectEvent.setCancel(true);
                return;
            }
            boolean isDayDetail = false;
            Date startDate;
            Date endDate;
            DynamicObject dataEntity = parentView.getModel().getDataEntity();
            if (this.isDay()) {
                isDayDetail = true;
                startDate = dataEntity.getDate("startdate");
                endDate = dataEntity.getDate("enddate");
            } else {
                // A single datefield serves as both ends, which gives a one-day window that starts
                // and ends on that day.
                startDate = dataEntity.getDate("datefield");
                endDate = dataEntity.getDate("datefield");
            }
            // If either bound is missing, the lookup is cancelled and a notification is shown.
            if (startDate == null || endDate == null) {
                this.getView().showErrorNotification(RevisionKDStringHelper.dateEmpty());
                beforeF7SelectEvent.setCancel(true);
                return;
            }
            // The filter is built from the window and the isDayDetail flag, then added to the
            // lookup's own filters.
            QFilter itemType = RevisionViewService.getInstance().getItemQFilter(startDate, endDate,isDayDetail);
            beforeF7SelectEvent.addCustomQFilter(itemType);
        }
    }


    @Override
    public void propertyChanged(PropertyChangedArgs event) {
        super.propertyChanged(event);
        String changeKey = event.getProperty().getName();
        if (HRStringUtils.equals("attitem", changeKey)) {
            this.propertyChangedOfAttItem();
        } else if (HRStringUtils.equals("attitemto", changeKey)) {
            DynamicObject attItemTo = this.getModel().getDataEntity().getDynamicObject("attitemto");
            if (!HRObjectUtils.isEmpty(attItemTo)) {
                DynamicObject attItem = this.getModel().getDataEntity().getDynamicObject("attitem");
                if (!HRObjectUtils.isEmpty(attItem)) {
                    String itemUnit = attItem.getString("unit");
                    String unit = attItemTo.getString("unit");
                    // The unit check runs only when the source item has a unit, so an empty source
                    // unit skips it. This check and the same-item check can both fire, which shows
                    // two notifications.
                    if (HRStringUtils.isNotEmpty(itemUnit) && !HRStringUtils.equals(unit, itemUnit)) {
                        this.getView().showErrorNotification(RevisionKDStringHelper.notSameUnit());
                    }
                    // Two items count as the same when their boid values are equal; the row id is
                    // not compared.
                    long toBoId = attItemTo.getLong("boid");
                    long boId = attItem.getLong("boid");
                    if (toBoId == boId) {
                        this.getView().showErrorNotification(RevisionKDStringHelper.sameItem());
                    }
                }
            }
        }
    }

    private void propertyChangedOfAttItem(){
        String entityId = this.getView().getEntityId();
        // Move entities hold single-value items and are handled separately. Every other entity
        // holds attitem as a collection whose rows reach the item through fbasedataid.
        if (HRStringUtils.equals("wtte_moveiteminfo",entityId) || HRStringUtils.equals("wtte_periodmoveiteminfo",entityId)) {
            this.propertyChangeMove();
        } else {
            DynamicObjectCollection attItem = this.getModel().getDataEntity().getDynamicObjectCollection("attitem");
            // An empty selection leaves itemunit unchanged.
            if (!attItem.isEmpty()) {
                // Units are gathered into a set. For example, items with units A, A and B give a
                // set of size 2 and an error. A null unit is kept as its own entry.
                Set<String> unitSet = Sets.newHashSetWithExpectedSize(attItem.size());
                for (DynamicObject dynamicObject : attItem) {
                    unitSet.add(dynamicObject.getString("fbasedataid.unit"));
                }
                if (unitSet.size() > 1) {
                    this.getView().showErrorNotification(RevisionKDStringHelper.notSameAttItemUnit());
                    // Returning here leaves itemunit at its previous value.
                    return;
                }
                // All rows share one unit at this point, so the first row's unit is used for the
                // whole selection. The emptiness check above ensures the first element is present.
                this.getModel().setValue("itemunit", WTCCollectionIndexUtil.getEleFromList(attItem, 0)
                        .isPresent() ? WTCCollectionIndexUtil.getEleFromList(attItem, 0)
                        .get().get("fbasedataid.unit"): null);
            }
        }
    }

    private void propertyChangeMove() {
        DynamicObject attItem = this.getModel().getDataEntity().getDynamicObject("attitem");
        if (!HRObjectUtils.isEmpty(attItem)) {
            // itemunit follows attitem before any checks run, so it is updated even if the target
            // item then fails validation.
            this.getModel().setValue("itemunit", attItem.getString("unit"));
            DynamicObject attItemTo = this.getModel().getDataEntity().getDynamicObject("attitemto");
            if (!HRObjectUtils.isEmpty(attItemTo)) {
                String unit = attItemTo.getString("unit");
                String itemUnit = attItem.getString("unit");
                long toBoId = attItemTo.getLong("boid");
                long boId = attItem.getLong("boid");
                // These are the same checks as in the attitemto branch of propertyChanged, but run
                // in the opposite order.
                if (toBoId == boId) {
                    this.getView().showErrorNotification(RevisionKDStringHelper.sameItem());
                }
                if (HRStringUtils.isNotEmpty(itemUnit) && !HRStringUtils.equals(unit, itemUnit)) {
                    this.getView().showErrorNotification(RevisionKDStringHelper.notSameUnit());
                }
            }
        }
    }

}
