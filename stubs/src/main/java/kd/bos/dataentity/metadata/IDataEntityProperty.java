// Stand-in for the host platform's entity property (one field of an entity).
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
