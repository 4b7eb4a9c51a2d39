/*
 * Decoder choices with an int value each, for storing and restoring a choice as a number.
 */
package com.lantalia.mediaplayer;

public enum DecoderType {
	UNKNOWN(-1),
	DEFAULT(0),
	STOCK(1),
	SOFTWARE(2),
	STOCKMP4(3);
	
	private final int value;
	
	private DecoderType(int value) {
		this.value = value;
	}
	
	public static DecoderType fromValue(int value) {
		for(DecoderType type : DecoderType.values()) {
			if(type.getValue() == value) {
				return type;
			}
		}
		// Unmatched values fall back to DEFAULT, not UNKNOWN. For example, 7 gives DEFAULT and -1
		// gives UNKNOWN.
		return DecoderType.DEFAULT;
	}
	
	public final int getValue() {		
		return this.value;
	}
}
