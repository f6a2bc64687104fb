// Stand-in for the platform's IDataEntityBase: the marker type of a data entity.
package kd.bos.dataentity.entity;

public interface IDataEntityBase {
}
