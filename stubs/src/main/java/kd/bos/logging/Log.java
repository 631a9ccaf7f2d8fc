// Stand-in for the host platform's logger.
package kd.bos.logging;

public interface Log {
    void info(String msg, Object... args);

    void warn(String msg, Object... args);

    void error(String msg, Throwable t);

    void debug(String msg, Object... args);

    boolean isDebugEnabled();
}
