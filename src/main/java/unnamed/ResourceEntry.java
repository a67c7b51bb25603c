package unnamed;

/**
 * Holder of four public strings. The private constructor lets only this class create instances.
 */
final class ResourceEntry {
	public String name;
	public String path;
	public String altName;
	public String comment;
	
	private ResourceEntry() { /* NOP */ }
}
