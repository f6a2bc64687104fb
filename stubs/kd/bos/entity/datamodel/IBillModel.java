// Stand-in for the platform's IBillModel: the data behind a bill's edit view.
package kd.bos.entity.datamodel;

public interface IBillModel extends IDataModel {
}
