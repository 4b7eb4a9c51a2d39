/*
 * Holds the lookup tables of one charset model. orderOf ranks a byte through charOrderMap and
 * byteAt reads charTable; the typical ratio and name are read-only.
 */
package app.charset.model;

public abstract class CharsetModel {
	private short[] charOrderMap;
	private byte[] charTable;
	private float typicalRatio;
	private boolean finished;
	private String name;
	
	public CharsetModel(short[] charOrderMap, byte[] charTable, float typicalRatio, String name) {
		super();
		this.charOrderMap = charOrderMap;
		this.charTable = charTable;
		this.typicalRatio = typicalRatio;
		this.finished = false;
		this.name = name;
	}
	
	public final byte byteAt(int i) {
		return charTable[i];
	}
	
	public final short orderOf(byte c) {
		// Masking with 0xFF turns negative bytes into 128-255, so charOrderMap needs 256 entries.
		return charOrderMap[c & 0xFF];
	}
	
	public final float getTypicalRatio() {
		return typicalRatio;
	}
	
	public final String getName() {
		return name;
	}
}
