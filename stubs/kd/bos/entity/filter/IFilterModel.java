// Stand-in for the host platform: the model of a filter panel.
package kd.bos.entity.filter;

public interface IFilterModel {
    FilterObject getFilterObject();
}
