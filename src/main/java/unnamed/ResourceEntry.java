package unnamed;

/**
 * Holder of four public strings, created by Config for each font it reads.
 */
final class ResourceEntry {
	public String name;
	public String path;
	public String altName;
	public String comment;
	
	ResourceEntry() { /* NOP */ }
}
