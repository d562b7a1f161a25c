/*
 * Debug lines go to standard output, and errors with their log path go to standard error.
 */
package nc.cloudinspect.server.logger;

/**
 * Stand-in for the inspection server's logger: prints to the console.
 */
public class Logger {

	public static void debug(Class<?> clazz, String message) {
		System.out.println("[DEBUG] " + clazz.getName() + " - " + message);
	}

	public static void debug(Class<?> clazz, String message, Throwable e) {
		debug(clazz, message);
		e.printStackTrace(System.out);
	}

	public static void error(String logPath, Class<?> clazz, String message) {
		System.err.println("[ERROR] (" + logPath + ") " + clazz.getName() + " - " + message);
	}

	public static void error(String logPath, Class<?> clazz, String message, Throwable e) {
		error(logPath, clazz, message);
		e.printStackTrace();
	}
}
