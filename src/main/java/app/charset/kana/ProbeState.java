/*
 * Pairs a KanaRowDecoder with a last index that starts at -1 and a count that starts at zero.
 */
package app.charset.kana;

public final class ProbeState {
	private KanaRowDecoder prober;
	private int lastIndex;
	private int count;

	public ProbeState(KanaRowDecoder item) {
		prober = item;
		lastIndex = -1;
		count = 0;
	}
}
