// Stand-in for the host platform: loggers.
package kd.wtc.wtbs.common.log;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class WTCLogFactory {
    public static Log getLog(Class<?> type) {
        return LogFactory.getLog(type);
    }
}
