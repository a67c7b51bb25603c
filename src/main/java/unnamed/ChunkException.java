/*
 * Runtime error raised by BaseDecoder.fail for short or rejected chunk data.
 */
package unnamed;

public final class ChunkException extends NestedRuntimeException {

	public ChunkException(String message) {
		super(message);
	}
	
	public ChunkException(String message, Exception cause) {
		super(message, cause);
	}
	
}
