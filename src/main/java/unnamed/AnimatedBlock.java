/*
 * Holds a sequence of frame values and a position in it; getFrameIndex returns the value at that
 * position, or 0 when the sequence is empty.
 */
package unnamed;

public final class AnimatedBlock {
	
	private int frameIndex;
	private int frames[];

	public AnimatedBlock() {
		this.frames = new int[0];
	}

	public final void setFrameIndex(int frameIndex) {
		ByteCipher.checkRange(frameIndex, "currentFrameIndex", 0, (frames.length - 1));
		this.frameIndex = frameIndex;
	}

	public final int getFrameIndex() {
		return ((frameIndex < 0) || (frameIndex > (frames.length - 1))) ? 0 : frames[frameIndex];
	}

	public final void setFrames(int[] seq) {
		ByteCipher.checkNotNull(seq, "frames");
		this.frames = seq;
	}
}
