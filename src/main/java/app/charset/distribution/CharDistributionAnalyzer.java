/*
 * Scores how well a byte stream fits a two-byte encoding. decodeIndex, supplied by each subclass,
 * turns a pair into a table index, and feed counts the pairs whose rank is below 512.
 * getConfidence turns those counts into a value from 0.01 to 0.99.
 */
package app.charset.distribution;

public abstract class CharDistributionAnalyzer {
	private int mTotalCount;
	private int mFrequentCount;
	private boolean mDone;
	protected int[] mCharOrderTable;
	protected float mTypicalRatio;

	public CharDistributionAnalyzer() {
		reset();
	}

	public final boolean hasEnoughData() {
		return mTotalCount > 1024;
	}

	public final float getConfidence() {
		float confidence = 0.01f;

		if (mTotalCount > 0 && mFrequentCount > 4) {
			if (mTotalCount != mFrequentCount) {
				float freq = mFrequentCount;				
				// For example, 200 frequent pairs out of 1000 with a ratio of 2.0 gives 200 / 800
				// * 2 = 0.5. The branch for equal counts avoids a division by zero.
				confidence = freq / (mTotalCount - mFrequentCount) * mTypicalRatio;

				if (confidence >= 0.99f) {
					confidence = 0.99f;
				}
			}
			else {
				confidence = 0.99f;
			}
		}
		
		return confidence;
	}

	protected abstract int decodeIndex(byte[] buf, int offset);

	public final void feed(byte[] buf, int offset, int length) {
		int bufferIndex = -1;
		// decodeIndex reads buf[offset + 1], so callers must pass a complete pair.
		if (length == 2) {
			bufferIndex = decodeIndex(buf, offset);
		}

		if (bufferIndex >= 0) {
			mTotalCount++;
			
			// characters ranked below 512 count as frequent
			if (bufferIndex < mCharOrderTable.length && 512 > mCharOrderTable[bufferIndex]) {
				mFrequentCount++;
			}
		}
	}

	public final void reset() {
		mDone = false;
		mTotalCount = 0;
		mFrequentCount = 0;
	}
}
