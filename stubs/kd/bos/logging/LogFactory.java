// Stand-in for the host platform: loggers that write to standard error.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log() {
            @Override
            public void info(String message, Object argument) {
                System.err.println("INFO " + type.getSimpleName() + ": " + message.replace("{}", String.valueOf(argument)));
            }

            @Override
            public void warn(String message, Throwable error) {
                System.err.println("WARN " + type.getSimpleName() + ": " + message + " " + error);
            }

            @Override
            public void error(String message, Throwable error) {
                System.err.println("ERROR " + type.getSimpleName() + ": " + message + " " + error);
            }
        };
    }
}
