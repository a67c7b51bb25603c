/*
 * Runtime exception that may carry a cause; getMessage then appends a new line with the cause's
 * class name and message.
 */
package unnamed;

public class NestedRuntimeException extends RuntimeException {

	private Exception cause;
	
	public NestedRuntimeException(String message) { 
		super(message);
	}
	
	public NestedRuntimeException(String message, Exception cause) {
		this(message);
		this.cause = cause;
	}

	public String getMessage() {
		String message = super.getMessage();
		if (cause != null) {
			message += "\n" + "Nested Exception :: " + cause.getClass().getName() + " - " + cause.getMessage();
		}
		return message;
	}
}
