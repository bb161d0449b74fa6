// Stand-in for the host platform: a form's data entity; an id set on a reference field becomes the referenced row.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DataModel implements IDataModel {
    private final String formId;
    private final DynamicObject dataEntity;

    public DataModel(String formId) {
        this.formId = formId;
        this.dataEntity = new DynamicObject(formId);
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entity = EntityMetadataCache.getMeta("field." + formId + "." + key);
        dataEntity.set(key, entity != null && value instanceof Number ? new HRBaseServiceHelper(entity).loadSingle(value) : value);
    }
}
