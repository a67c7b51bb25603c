package unnamed;

/**
 * Holder of four public strings, created by Config for each font it reads.
 */
final class ResourceEntry {
	public String name;
	public String type;
	public String pngFile;
	public String indexFile;
	
	ResourceEntry() { /* NOP */ }
}
