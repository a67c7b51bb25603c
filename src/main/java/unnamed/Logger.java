/*
 * Named logging front end: forClass keeps only the simple class name, forName keeps the given
 * string, and debug, info and warn pass their level and message text to log.
 */
package unnamed;

public final class Logger {
	
	private String name;
	
	private Logger(Class clazz) { 
		name = clazz.getName();
		int index;
		// Requires a dot past index 0, so a.b.C becomes C and a name without a dot stays whole.
		if ((index = name.lastIndexOf('.')) > 0) {
			name = name.substring(index + 1);
		}
	}
	
	private Logger(String name) { this.name = name; }
	
	public static Logger forClass(Class clazz) { 
		if (clazz == null) {
			throw new IllegalArgumentException("Input parameter [clazz] was null.");
		}
		return new Logger(clazz);
	}
	
	public static Logger forName(String className) {
		if (className == null) {
			throw new IllegalArgumentException("Input parameter [className] was null.");
		} else {
			return new Logger(className);
		}
	}
	
	public final void debug(Object message) {
		log("DEBUG", message.toString());
	}
	
	public final void info(Object message) {
		log("INFO", message.toString());
	}
	
	public final void warn(Object message) {
		log("WARN", message.toString());
	}
	
	private void log(String level, String message) {
	}
	
}
