// Stand-in for the host platform's entity type: the metadata of one entity or entry.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();
}
