// Stand-in for the host platform's exception for a property the entity type does not declare.
package kd.bos.dataentity.exception;

public class ORMDesignException extends RuntimeException {
    public ORMDesignException(String message) {
        super(message);
    }
}
