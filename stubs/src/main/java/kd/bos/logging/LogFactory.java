// Stand-in for the host platform's log factory: a console logger named after the class.
package kd.bos.logging;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> clazz) {
        String name = clazz.getSimpleName();
        return new Log() {
            @Override
            public void info(String msg, Object... args) {
                print("INFO", msg, args);
            }

            @Override
            public void warn(String msg, Object... args) {
                print("WARN", msg, args);
            }

            @Override
            public void error(String msg, Throwable t) {
                print("ERROR", msg + " " + t);
            }

            // Debug messages are dropped and isDebugEnabled below always returns false in this
            // stub, unlike the platform's logger, which follows its log configuration.
            @Override
            public void debug(String msg, Object... args) {
            }

            @Override
            public boolean isDebugEnabled() {
                return false;
            }

            private void print(String level, String msg, Object... args) {
                if (Boolean.getBoolean("kd.log.quiet")) {
                    return;
                }
                StringBuilder text = new StringBuilder(msg);
                for (Object arg : args) {
                    int at = text.indexOf("{}");
                    if (at < 0) {
                        break;
                    }
                    text.replace(at, at + 2, String.valueOf(arg));
                }
                System.out.println(level + " [" + name + "] " + text);
            }
        };
    }
}
