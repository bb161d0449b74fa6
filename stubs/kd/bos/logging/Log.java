// Stand-in for the host platform: a logger.
package kd.bos.logging;

public interface Log {
    void info(String message, Object argument);

    void warn(String message, Throwable error);

    void error(String message, Throwable error);
}
