package com.lantalia.mediaplayer;

import java.nio.charset.Charset;

/**
 * Guesses the text encoding of a byte array from a byte order mark or from the UTF-8 structure of
 * its bytes.
 */
public final class ByteCharsetDetector {
	// ======================================================================
	// Private member variables
	// ======================================================================

	private byte[]	bytes;
	private Charset charset;
	private boolean useSystemFallback = false;
	
	// ======================================================================
	// Constructors
	// ======================================================================

	/**
	 * Constructor of the detector
	 * 
	 * @param bytes
	 *            the byte array in which to detect the encoding
	 */
	public ByteCharsetDetector(byte[] bytes) {
		this.bytes = bytes;
		this.charset = ByteCharsetDetector.defaultCharset();
	}

	// ======================================================================
	// Private methods
	// ======================================================================

	/**
	 * Helper method, returning whether a byte is in the range 0x80 - 0xBF
	 */
	private static boolean isContinuationByte(byte b) {
		// Java bytes are signed, so 0x80 is -128 and 0xBF is -65.
		return -128 <= b && b <= -65;
	}

	// ======================================================================
	// Public API
	// ======================================================================

	/**
	 * Returns the charset named by the "file.encoding" system property.
	 */
	public static Charset defaultCharset() {
		return Charset.forName(System.getProperty("file.encoding"));
	}

	/**
	 * Find out whether a byte array is most likely text encoded in UTF-8 or
	 * something else.
	 * 
	 * @return the charset named by a byte order mark, UTF-8 if the byte array
	 *         contains valid UTF-8 sequences, US-ASCII if it is 7-bit
	 *         ASCII-only, the fallback charset otherwise.
	 */
	public final Charset detectCharset() {
		Charset charset;
		
		// EF BB BF is the UTF-8 byte order mark.
		if(bytes.length >= 3 && bytes[0] == (byte)0xEF && bytes[1] == (byte)0xBB && bytes[2] == (byte)0xBF)
			charset = Charset.forName("UTF-8");
		// Byte Order Mark FF FE of UTF16LE
		else if(bytes.length >= 2 && bytes[0] == (byte)0xFF && bytes[1] == (byte)0xFE)
			charset = Charset.forName("UTF-16LE");
		// Byte Order Mark FE FF of UTF16BE
		else if(bytes.length >= 2 && bytes[0] == (byte)0xFE && bytes[1] == (byte)0xFF)
			charset = Charset.forName("UTF-16BE");
		else {
			boolean    utf8 = true;
			boolean onlyAscii = true;

			int length = bytes.length;
			// Every byte is tested as a lead byte. Past the end, b1 to b5 read as 0, which is no
			// continuation byte, so a sequence cut off by the end is not UTF-8.
			for (int i = 0; i < length; i++) {

				// Any byte that carries 0b0 as MSB is US-ASCII (7-bit)
				byte b0 = bytes[i];
				byte b1 = i + 1 < length ? bytes[i + 1] : 0;
				byte b2 = i + 2 < length ? bytes[i + 2] : 0;
				byte b3 = i + 3 < length ? bytes[i + 3] : 0;
				byte b4 = i + 4 < length ? bytes[i + 4] : 0;
				byte b5 = i + 5 < length ? bytes[i + 5] : 0;

				// A negative byte has its high bit set, which makes it 0x80 or above.
				if (b0 < 0) {
					onlyAscii = false;

					// 2-byte UTF-8 sequence: Any byte in 110xxxxx must be matched by 10xxxxxx
					if (-64 <= b0 && b0 <= -33) {
						// On a match, i skips the continuation bytes so they are not read again as
						// lead bytes.
						utf8 = isContinuationByte(b1);
						if (utf8)
							i += 1;
					}

					// 3-byte UTF-8 sequence: Any byte in 1110xxxx must be matched by two 10xxxxxx
					else if (-32 <= b0 && b0 <= -17) {
						utf8 = isContinuationByte(b1) && isContinuationByte(b2);
						if (utf8)
							i += 2;
					}

					// 4-byte UTF-8 sequence: Any byte in 11110xxx must be matched by three 10xxxxxx
					else if (-16 <= b0 && b0 <= -9) {
						utf8 = isContinuationByte(b1) && isContinuationByte(b2) &&
								isContinuationByte(b3);
						if (utf8)
							i += 3;
					}

					// 5-byte UTF-8 sequence: Any byte in 111110xx must be matched by four 10xxxxxx
					else if (-8 <= b0 && b0 <= -5) {
						utf8 = isContinuationByte(b1) && isContinuationByte(b2) &&
								isContinuationByte(b3) && isContinuationByte(b4);
						if (utf8)
							i += 4;
					}

					// 6-byte UTF-8 sequence: Any byte in 1111110x must be matched by five 10xxxxxx
					else if (-4 <= b0 && b0 <= -3) {
						utf8 = isContinuationByte(b1) && isContinuationByte(b2) &&
								isContinuationByte(b3) && isContinuationByte(b4) &&
								isContinuationByte(b5);
						if (utf8)
							i += 5;
					}

					// Any other lead byte is not valid UTF-8, abort here
					else {
						// A stray continuation byte or 0xFE/0xFF lands here. onlyAscii is already
						// false, so the result is the fallback charset.
						utf8 = false;
						break;
					}
				}

				// If invalid UTF-8 was encountered, abort
				if (!utf8)
					break;
			}

			charset = (onlyAscii) ? (useSystemFallback ? (this.charset) : (Charset.forName("US-ASCII")))
			      : ((utf8) ? Charset.forName("UTF-8") : this.charset);	
		}

		return charset;
	}

	/**
	 * Passing null resets the fallback to the file.encoding charset.
	 */
	public final void setCharset(Charset charset) {
		if(charset != null) {
			this.charset = charset;
		} else {
			this.charset = defaultCharset();
		}
	}
};
