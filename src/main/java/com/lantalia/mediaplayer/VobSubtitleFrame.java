/*
 * Turns raw subtitle bytes into a single Bitmap. The nine-argument constructor takes size and
 * times and maps one byte per pixel to the text colour. The three-argument constructor reads a
 * short numeric header and then decodes run-length records with SubtitleFrameParser; it keeps a
 * single record's bitmap, or draws several at their start offsets onto a 720 by 480 canvas.
 * Getters expose the bitmap and the stored size and times, which the parsing constructor leaves at
 * 0.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class VobSubtitleFrame
{
	private int width;
	private int height;
	private int start;
	private int cur;
	private int end;
	private Bitmap bitmap = null;
	private int textColor;
	private boolean useCustom = false;
	

	public VobSubtitleFrame(boolean useCustom, int textColor, byte[] data)
	{
		width = 0;
		height = 0;
		start = 0;
		cur = 0;
		end = 0;
		this.useCustom = useCustom;
		this.textColor = textColor;
		this.parse(data);
	}
	
	public VobSubtitleFrame(int type, int id, int width, int height, int start, int cur, int end, int textColor,byte[] data)
	{
		this.width = width;
		this.height = height;
		this.start = start;
		this.cur = cur;
		this.end = end;
		this.textColor = textColor;
		
		useCustom = true;

		this.createBitMap(data);
	}
	
	// a byte of 0xFF is transparent, anything else takes the text color
	private void createBitMap(byte[] data)
	{
		// The long product avoids int overflow; on any failed check the bitmap stays null.
		if (data == null || width <= 0 || height <= 0 || (long) width * height > data.length)
		{
			return;
		}
		// data is read row by row, so data index and pixel index advance together.
		int[] pixel = new int[width * height];
		int index = 0;
		
		for(int h=0;h<height;h++)
		{
			for(int w=0;w<width;w++)
			{
				byte brightness = data[index++];
				int bright = (int)(brightness & 0xFF);
				if (bright == 0xFF) pixel[h * width + w] = 0;
				else pixel[h * width + w] = this.textColor;
			}
		}
		bitmap = Bitmap.createBitmap(pixel, width, height, Bitmap.Config.ARGB_8888);
	}
	
	// header: three '@'-terminated decimal numbers, then the frame records
	private void parse(byte[] data)
	{
		if (data == null)
		{
			return;
		}
		String frameCountString = "";
		int index = 0;
		for(;;)
		{
			if (index >= data.length)
			{
				return;
			}
			byte curByte = data[index++];
			// 64 is '@', and subtracting 48 ('0') turns an ASCII digit into its value: bytes
			// '1','2','@' give "12", so 12 records.
			if(curByte == 64)
			{
				break;
			}
			frameCountString += String.valueOf(curByte-48);
		}
		// A header that opens with '@' leaves an empty string, and parseInt then throws
		// NumberFormatException out of the constructor.
		int frameCount = Integer.parseInt(frameCountString);
		
		
		String startString = "";
		for(;;)
		{
			if (index >= data.length)
			{
				return;
			}
			byte curByte = data[index++];
			if(curByte == 64)
			{
				break;
			}
			startString += String.valueOf(curByte-48);
		}
		Integer.parseInt(startString);
		
		
		String endString = "";
		for(;;)
		{
			if (index >= data.length)
			{
				return;
			}
			byte curByte = data[index++];
			if(curByte == 64)
			{
				break;
			}
			endString += String.valueOf(curByte-48);
		}
		Integer.parseInt(endString);

		
		Bitmap totalBitmap = null;
		Canvas canvas = null;
		// The canvas exists only when several records are merged.
		if(frameCount>1)
		{
			totalBitmap = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(totalBitmap);
		}
		// A record that fails stops the loop; with one record the bitmap stays null, and with
		// several the canvas keeps what was already drawn.
		for(int i=0;i<frameCount;i++)
		{
			SubtitleFrameParser parser = new SubtitleFrameParser();
			int used = parser.parseHeader(data, index);
			if (used <= 0)
			{
				break;
			}
			index += used;
			Bitmap temp = parser.getBitmap();
			if (temp == null)
			{
				break;
			}
			if(frameCount==1)
			{
				bitmap = temp;
			}
			else
			{
				canvas.drawBitmap(temp, parser.getStartX(), parser.getStartY(), null);
			}
		}
		
		// Set even if no record was drawn, leaving an empty canvas.
		if(frameCount>1)
		{
			bitmap = totalBitmap;
		}
	}
	
	
	/**
	 * Decodes one record: a five-byte header packs the start position, the end position and four
	 * values Y0 to Y3, and run-length pairs follow.
	 */
	class SubtitleFrameParser
	{
		private int startX;
		private int startY;
		private int Y0;
		private int Y1;
		private int Y2;
		private int Y3;
		private Bitmap bitmap;
		
		SubtitleFrameParser()
		{}
		
		// decodes one frame record and returns the number of bytes it used
		private int parseHeader(byte[] data, int from)
		{
			int index;
			index = from;
			// At least the five header bytes must remain.
			if (from < 0 || from > data.length - 5)
			{
				return -1;
			}
			

			int frameHeight = 0;
			int frameWidth = 0;
			
			byte up = data[index++];
			byte down = data[index++];
			
			// startX is the first byte followed by the high nibble of the second: bytes 0x12, 0x34
			// give 0x123, or 291.
			startX = (up & 0xFF) << 4;
			startX |= (down & 0xF0) >> 4;
			
			frameWidth = (up & 0xFF) << 4;
			frameWidth = (frameWidth | ((down & 0xFF) << 8)) >> 4;
			frameWidth -= startX;
			
			up = down;
			down = data[index++];
			startY = (up & 0xFF) << 4;
			startY |= (down & 0xFF) >> 4;
			
			frameHeight = (up & 0x0F) << 8;
			frameHeight = (frameHeight | (down & 0xFF)) >> 4;
			frameHeight -= startY;
			
			up = down;
			down = data[index++];
			Y0 = (int)(up & 0xFF) << 4;
			Y0 |= (int)(down & 0xF0) >> 4;
			Y1 = (int)(up & 0xFF) << 6;
			Y1 = (int)(Y1 | (up & 0xF)<<2);
			Y1 = Y1 | (down & 0xFF)>>6;
			Y2 = (int)(down & 0xFF) >> 2;
			Y2 = (int)(Y2 & 0xF);
			
			up = down;
			down = data[index++];
			Y3 = (int)(up & 0xF) << 8;
			Y3 |= (int)(down & 0xFF);
			
			// Width and height are end minus start; non-positive sizes reject the record.
			if (frameWidth <= 0 || frameHeight <= 0)
			{
				return -1;
			}
			byte[] dataArray = new byte[frameWidth * frameHeight];
			int parseY = 0;
			int dataIndex = 0;
			for(;;)
			{
				// Each run needs two bytes; running out before the record ends returns -1.
				if (index > data.length - 2)
				{
					return -1;
				}
				byte upData = data[index++];
				int upInt = (int)(upData & 0xFF);
				upInt = upInt << 2;
				upInt = upInt << 2;
				byte downData = data[index++];
				upInt = upInt | ((downData & 0xF0) >> 4);
				upInt = upInt << 4;
				int cntLength = 4;
				// When the top nibble of the first byte is zero, a longer count is built from
				// further nibbles and one byte is handed back through index--.
				if((upInt>>12) == 0)
				{
					cntLength = 1;
					for(;;)
					{
						upInt = upInt | ((downData & 0xF0) >> 4);
						upInt = upInt << 4;
						if(cntLength>3)
						{
							index--;
							break;
						}
						upInt = upInt | ((downData & 0xF0) >> 4);
						upInt = upInt << 4;
						cntLength++;
					}
				}
				// cnt is the run length and color is bits 2 and 3 of the second byte, so it is 0
				// to 3.
				int cnt = upInt >> 12;
				int color = (downData & 0x0C) >> 2;
				for(int i=0;i<cnt;i++)
				{
					// A run that would overflow the frame buffer rejects the record.
					if (dataIndex >= dataArray.length)
					{
						return -1;
					}
					if(parseY%2==1)
					{
						dataArray[dataIndex++] = (byte)color;
						parseY++;
					}
					else
					{
						dataArray[dataIndex++] = (byte)color;
						parseY++;
						// When parseY reaches Y1+Y3+1 or Y2+Y1+Y3+1 it jumps back to Y0 or Y0+Y3,
						// and dataIndex skips one cell unless it already sits at a row boundary.
						if(parseY==Y1+Y3+1 || parseY==Y2+Y1+Y3+1)
						{
							if(parseY==Y1+Y3+1){parseY = Y0;}
							if(parseY==Y2+Y1+Y3+1){parseY = Y0+Y3;}
							if(dataIndex % frameWidth != 0)
							{
								dataIndex++;
							}
						}
					}
					// The record ends once parseY has advanced Y3 past Y0; the bitmap is built and
					// the bytes used are returned.
					if((parseY-Y0) >= Y3)
					{
						CreateSubtitle(dataArray, frameWidth, frameHeight, startX, startY);
						return index - from;
					}
				}
			}
			
		}

		/**
		 * Colour 1 is transparent and 2 is the custom text colour when one is set, else opaque
		 * white. Other values stay 0, because new int arrays are zero-filled.
		 */
		private void CreateSubtitle(byte[] dataArray, int frameWidth, int frameHeight, int startX, int startY) {
			int[] pixel = new int[frameWidth * frameHeight];
			int length = dataArray.length;
			int index = 0;
			for(int h=0;h<frameHeight && index<length;h++)
			{
				for(int w=0;w<frameWidth && index<length;w++)
				{
					int color = (int)(dataArray[index] & 0xFF);
					if(color==1)
					{
						pixel[h * frameWidth + w] = 0;
					}
					else if(color==2)
					{
						pixel[h * frameWidth + w] = useCustom ? textColor : 0xFFFFFFFF;
					}
					index++;
				}
				// One byte is skipped after each row, so rows are read with a stride of
				// frameWidth+1; pixels left unread when data runs out stay transparent.
				index++;
			}
			bitmap = Bitmap.createBitmap(pixel, frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
		}

		public Bitmap getBitmap()
		{
			return bitmap;
		}

		public int getStartX()
		{
			return startX;
		}

		public int getStartY()
		{
			return startY;
		}

	}
	
	/**
	 * Null when decoding failed or the size checks rejected the data.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Only the nine-argument constructor sets the times and size; parsed frames report 0.
	 */
	public int getCur() {
		return cur;
	}

	public int getEnd() {
		return end;
	}

	public int getH() {
		return height;
	}

	public int getStart() {
		return start;
	}

	public int getW() {
		return width;
	}

	
}
