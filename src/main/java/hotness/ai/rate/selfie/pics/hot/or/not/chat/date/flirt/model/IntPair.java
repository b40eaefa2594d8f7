/*
 * Mutable pair of two public ints, with no validation or equality logic.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.model;

public class IntPair {
	
	public int first;
	public int second;
	
	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

}
