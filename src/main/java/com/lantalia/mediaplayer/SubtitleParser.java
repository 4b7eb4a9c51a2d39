/*
 * Turns subtitle bytes in SMI, SRT or ASS form into lists of timed cues grouped by style name, and
 * decodes single SRT or ASS cue payloads. A caller builds a parser with a format and charset, then
 * calls parse, which on its first call detects the real format from the text, decodes the bytes
 * and fills cuesByStyle; getCues then picks one list. The map, the format and charsetName are
 * shared state: parse clears and refills the map on each call, and parse and decodeCue both
 * rewrite a "Default" charset to UTF-8. decodeCue for ASS depends on the column indices that only
 * the data-taking constructor sets.
 */
package com.lantalia.mediaplayer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SubtitleParser {
	
	/**
	 * Gap limit in milliseconds, shared by every parser. An SMI cue whose next sync comes more
	 * than this later gets a blank cue at its start plus this delay, and decodeCue gives SRT cues
	 * this value.
	 */
	public static int defaultDelay = 7000;
	/**
	 * Used by parse and getCues to order each cue list after it is built from Hashtable keys,
	 * which come out in no set order.
	 */
	private static final Comparator<TaggedValue> cueComparator = new SubtitleTimeComparator ();

	private SubtitleFormat	format = SubtitleFormat.NONE;
	/**
	 * Maps a style name to its cue list; parse always adds a "default" entry, and SMI adds one for
	 * each p class value, lowercased with quotes removed.
	 */
	private Hashtable<String, Vector<TaggedValue>> cuesByStyle;
	/**
	 * Read as UTF-8 when it is "Default"; parse and decodeCue replace that value in place, so
	 * later calls see "UTF-8".
	 */
	private String charsetName = "Default";
	/**
	 * Set after the first parse call, so format detection runs once per parser even if parse is
	 * called again with other bytes.
	 */
	private boolean decoded = false;
	private boolean lenient = false;
	
	// ASS column indices
	private int startIndex = -1;
	/**
	 * Together with startIndex, filled only by the constructor that takes data and read only by
	 * parseAssDialogue; parse finds its own columns in local variables.
	 */
	private int endIndex = -1;
	private int textIndex = -1;
	
	private byte[] rawData = null;
	
	/**
	 * Returns the start side (startStamp true) or the end side of an "hh:mm:ss,mmm -->
	 * hh:mm:ss,mmm" line in milliseconds, e.g. "00:01:02,345" gives 60000 + 2000 + 345 = 62345.
	 * Malformed input throws: no "-->" for the end side, "." in place of ",", or fewer than three
	 * millisecond digits. Callers rely on that exception to reject a line.
	 */
	private static int parseSrtTimestamp (String str, boolean startStamp)
	{
		String[] splits;
		String[] splits2;
		String ts;
		
		splits = str.split("-->");
		if (startStamp)
			ts = splits[0].trim();
		else
			ts = splits[1].trim();
		
		splits = ts.split(":");
		
		int h = Integer.parseInt(splits[0]) * 60 * 60 * 1000;
		int m = Integer.parseInt(splits[1]) * 60 * 1000;
		
		splits2 = splits[2].split(",");
		int s = Integer.parseInt(splits2[0]) * 1000;
		// Characters after the first three are ignored, so "3456" gives 345.
		int ms = Integer.parseInt(splits2[1].substring(0, 3));
		return h + m + s + ms;
	}

	/**
	 * Scans lowercased, trimmed lines for the first format marker and returns suggest when none is
	 * found or when scanning throws. A line such as "00:00:01,000 --> 00:00:04,000" counts as SRT
	 * only if both sides parse; a "-->" line that does not parse is passed over and the scan goes
	 * on.
	 */
	public static SubtitleFormat detectFormat (String str, SubtitleFormat suggest)
	{
		String line;
		String[] lines;
		SubtitleFormat regfmt = SubtitleFormat.NONE;
		
		try {
			lines = str.split("\n");
			
			for (int i = 0; i < lines.length; i ++)
			{
				line = lines[i].toLowerCase().trim();
				if (line.startsWith("[script info]"))
				{
					regfmt = SubtitleFormat.ASS;
					break;
				}
				else if (line.startsWith("\ufeff[events]"))
				{
					regfmt = SubtitleFormat.ASS;
					break;
				}
				else if (line.startsWith("<sami>"))
				{
					regfmt = SubtitleFormat.SMI;
					break;
				}
				else if (line.startsWith("<sync start="))
				{
					regfmt = SubtitleFormat.SMI;
					break;
				}
				else if (line.contains("-->"))
				{
					try {//try to parse it as if it were a time stamp line
						parseSrtTimestamp(line, true);
						parseSrtTimestamp(line, false);
						regfmt = SubtitleFormat.SRT;
						break;
					}
					catch (Exception ignore) { }
				}
				else if (i > 30) // no known marker within the first lines, stop looking
				{
					break;
				}
			}
		} catch (Exception ignore) { regfmt = SubtitleFormat.NONE; }
		
		if (regfmt != SubtitleFormat.NONE)
			return regfmt;
		
		return suggest;
	}
	
	/**
	 * Builds a parser without ASS column indices, so decodeCue for ASS then returns a cue with
	 * value 0 and empty text.
	 */
	public SubtitleParser (SubtitleFormat fmt, String useCharset, boolean isLenient)
	{
		this.cuesByStyle = new Hashtable<String, Vector<TaggedValue>> ();
		this.charsetName = useCharset;
		this.format = fmt;
		this.lenient = isLenient;
		this.decoded = false;
	}

	/**
	 * Also takes the subtitle text so that, for ASS, it can find where Start, End and Text sit in
	 * the Format line after [Events]. Example: "Format: Layer, Start, End, Style, Text" gives
	 * startIndex 1, endIndex 2 and textIndex 4. A missing [Events] line leaves all three at -1,
	 * and [Events] as the last line throws ArrayIndexOutOfBoundsException.
	 */
	public SubtitleParser (SubtitleFormat fmt, String data, String charset)
	{
		this.cuesByStyle = new Hashtable<String, Vector<TaggedValue>> ();
		this.charsetName = charset;
		this.format = fmt;
		this.decoded = false;
		
		String[] lines;
		int n;
		startIndex = -1; endIndex = -1; textIndex = -1;
		
		switch (this.format)
		{
		case SMI:
			break;
			
		case ASS:
			lines = data.split ("\n");
			String evtfmt = null;
			for (n = 0; n < lines.length; ++ n)
			{
				if (lines[n].trim ().equals ("")) continue;
				if (lines[n].trim ().compareToIgnoreCase ("[Events]") == 0)
				{
					// the line after [Events] holds the column format
					evtfmt = lines[n+1].trim ();
					break;
				}
			}
			if (evtfmt != null)
			{
				String[] evtsplits = evtfmt.substring (evtfmt.indexOf (":")+1).split (",");
				for (n = 0; n < evtsplits.length; ++ n)
				{
					String thisfmt = evtsplits[n].trim ();
					if (thisfmt.compareToIgnoreCase ("Start") == 0)
					{
						// This is a start token
						startIndex = n;
					}
					else if (thisfmt.trim ().compareToIgnoreCase ("End") == 0)
					{
						endIndex = n;
					}
					else if (thisfmt.trim ().compareToIgnoreCase ("Text") == 0)
					{
						textIndex = n;
					}
				}
			}
	
			break;

		}
		
	}


	/**
	 * Builds the closing tag for a tag that has attributes, e.g. "<font color=red>" gives
	 * "</font>". A tag without a space, such as "<b>", or a one-character string gives "", so no
	 * closing tag is tracked for it.
	 */
	private static String closingTag (String openingTag)
	{
		int spacepos;
		
		if (openingTag.length () <= 1)
			return "";
		
		spacepos = openingTag.indexOf (" ");
		if (spacepos < 0)
			return "";
		
		return "</" + openingTag.substring (1, spacepos)+ ">";
	}
	
	/**
	 * Cuts a line into "<...>" tag pieces and the text between them; "<b>hi</b>" gives ["<b>",
	 * "hi", "</b>"]. Text before the first '<' stays joined to that tag ("a<b>" is one piece),
	 * adjacent tags can yield empty pieces, and an unclosed tag at the end is kept as a trailing
	 * piece. The result is never null.
	 */
	private static String[] splitTags (String line)
	{
		Vector<String> vl = new Vector<String> ();
		StringBuffer curword = new StringBuffer ();
		boolean open = false;
		String[] rl;
		int i;
		
		for (i = 0; i < line.length (); ++ i)
		{
			if (line.charAt (i) == '<')
			{
				// Once any tag has opened on this line, each '<' flushes the text gathered since
				// the last '>' as its own piece.
				if (open)
				{
					vl.add (curword.toString ());
					curword = new StringBuffer ();
				}
				open = true;
				curword.append (line.charAt (i));
			}
			else if (line.charAt (i) == '>')
			{
				vl.add (curword.append (line.charAt (i)).toString ());
				curword = new StringBuffer ();
			}
			else
			{
				curword.append (line.charAt (i));
			}
		}
		if (curword.length () > 0)
		{
			vl.add (curword.toString ());
			curword = new StringBuffer ();
		}
		rl = new String[vl.size ()];
		for (i = 0; i < vl.size (); ++ i)
		{
			rl[i] = (String) vl.get (i);
		}
		
		return rl;
	}
	
	/**
	 * Reads SMI text into cuesByStyle. Comments are removed first, then each line's pieces are
	 * walked in order while text and pending closing tags since the last sync collect in thisbody
	 * and curTags. A cue is written at the previous sync's time when the next sync appears, and
	 * once more after the loop. Source line breaks are not kept; only <br> tags break text. An
	 * exception outside the inner try blocks ends parsing quietly and keeps the cues already
	 * added.
	 */
	private void parseSmi (final String data)
	{
		int n, m;
		Vector<TaggedValue> cues;
		String curStyle = "default";
		int prevStamp = 0;
		int curStamp = 0;
		
		try {
			String newStr = "";
			String foo[] = data.split("<!--");
			// Each piece after a "<!--" drops everything through its first "-->"; with no "-->"
			// the piece is kept without its "<!--".
			for(int i = 0; i < foo.length; i++)
			{
				int j = foo[i].indexOf("-->");
				if(j>0){
					newStr += foo[i].substring(j + "-->".length());
				}
				else {
					newStr += foo[i];
				}
			}
			String newData = newStr.replace("\r", "");
			
			StringBuffer thisbody = new StringBuffer ();
			String[] lines = newData.split ("\n");
			int pos;
			String curTags = "";

			// register the style named by the first <p class=...> tag, if there is one, without
			// quotes as the tags below read it
			String lowerData = newData.toLowerCase ();
			int firstClass = lowerData.indexOf ("<p class");
			if (firstClass >= 0)
			{
				int classPos = lowerData.indexOf ("=", firstClass);
				String firstStyle = lowerData.substring (classPos + 1, lowerData.indexOf (">", classPos)).replace("\"", "").replace("'", "");
				if (cuesByStyle.get (firstStyle) == null)
				{
					cuesByStyle.put (firstStyle, new Vector<TaggedValue> ());
				}
			}

			for (n = 0; n < lines.length; ++ n)
			{
				String[] tags = splitTags (lines[n]);
				if (tags != null)
				{for (m = 0; m < tags.length; ++ m)
				{
					if (tags[m].trim ().startsWith ("<"))
					{
						String blktag = tags[m].toLowerCase ().trim ().replace("\"", "").replace("'", "");
						if (blktag.contains ("<sync start"))
						{
							// An empty body means nothing came since the last sync, so no cue is
							// written. curStamp still holds the previous sync's time here, because
							// it is updated only below.
							if (thisbody.length () > 0)
							{
								cues = cuesByStyle.get (curStyle);
								// When curStyle has no list, the collected text is lost once
								// thisbody is reset below, and prevStamp stays as it was.
								if (cues != null)
								{
									// A cue at time 0 never gets a gap cue. Example: prevStamp
									// 1000, curStamp 10000 and defaultDelay 7000 give 8000 <
									// 10000, so a cue with null text goes in at 8000 before the
									// one at 10000.
									if (prevStamp != 0)
									{
										if (prevStamp + defaultDelay < curStamp)
										{
											cues.add (new TaggedValue (prevStamp + defaultDelay, null));
										}
									}

									cues.add (new TaggedValue (curStamp, thisbody.append (curTags).toString ()));
									curTags = "";
									prevStamp = curStamp;
								}
							}
							
							pos = blktag.indexOf ("=");
							{
								String data2 = blktag.toLowerCase ();
								int stamp = pos;
								try
								{
									// blktag is already lowercased without quotes, so <sync
									// start="1500" end="3000"> becomes "<sync start=1500
									// end=3000>". The text after the first '=', without the final
									// '>', is "1500 end=3000", which is cut before "end" to 1500.
									// A trailing "ms" is dropped, and a value that does not parse
									// advances curStamp by 500 instead.
									String tmpstmp = data2.substring (stamp+1, data2.length ()-1).trim ();
									int tmpend = tmpstmp.indexOf ("end");
									if (tmpend > 0)
										tmpstmp = tmpstmp.substring (0, tmpend).trim ();
									if (tmpstmp.endsWith ("ms"))
										tmpstmp = tmpstmp.substring (0, tmpstmp.length ()-2);
									curStamp = Integer.parseInt (tmpstmp);

								}
								catch (Exception e) {curStamp += 500;}
								
								thisbody = new StringBuffer ();
							}
						}
						else if (blktag.contains ("<p class"))
						{
							try
							{
								pos = blktag.indexOf ("=");
								if (pos > 0)
								{
									String data2 = blktag.toLowerCase ();
									// The class value runs up to the tag's last character, so "<p
									// class=krcc>" gives "krcc", but extra attributes stay in the
									// name, as in "krcc id=a".
									curStyle = data2.substring (pos+1, blktag.length ()-1).trim ();
									
								}
								else
									curStyle = "default";
								cues = cuesByStyle.get (curStyle);
								if (cues == null)
								{
									cues = new Vector<TaggedValue> ();
									cuesByStyle.put (curStyle, cues);
								}
							}
							catch (Exception e) {}
						}
						// document structure tags end the processing of the current line
						else if (blktag.contains ("<smi>")) break;
						else if (blktag.contains ("<sami>")) break;
						else if (blktag.contains ("</sami>")) break;
						else if (blktag.contains ("<head>")) break;
						else if (blktag.contains ("</head>")) break;
						else if (blktag.contains ("<title>")) break;
						else if (blktag.contains ("</title>")) break;
						else if (blktag.contains ("<body>")) break;
						else if (blktag.contains ("</body>")) break;
						else if (blktag.contains ("<style")) break;
						else if (blktag.contains ("</style>")) break;
						else if (blktag.contains ("<font"))
						{
							// A named color value is replaced by "#" plus the hex of its RGB
							// value, and values that NamedColor.fromName does not match pass
							// through. A font tag with no '=' is dropped entirely; otherwise its
							// closing tag is queued in curTags.
							try
							{
								String data2 = blktag;
								int stamp = data2.indexOf("=");
								if (stamp > 0)
								{
									String ctag = data2.substring (stamp + 1, data2.length () - 1).trim ();
									NamedColor ncl;
									if ((ncl = NamedColor.fromName (ctag)) != null)
									{
										data2 = data2.replace (ctag, "#" + Integer.toHexString (ncl.getRgb ()));
									}
									thisbody.append (data2);
									curTags += closingTag(data2);
								}
							}
							catch (Exception e) {}
						}
						else if (blktag.contains ("<br>")) thisbody.append ("<br>");
						else
						{
							// pure tag, remember how to close it
							thisbody.append (blktag);
							curTags += closingTag (blktag);
						}
					}
					else
					{
						// Text pieces keep their case and quotes; only tags were lowercased.
						thisbody.append (tags[m]);
					}
				}
				}

			}

			// The last cue is always written when its style has a list, even with empty text, and
			// its gap cue carries "" where gap cues in the loop carry null.
			thisbody.append (curTags);
			cues = cuesByStyle.get (curStyle);
			if (cues != null)
			{
				if (prevStamp != 0)
				{
					if (prevStamp + defaultDelay < curStamp)
					{
						cues.add (new TaggedValue (prevStamp + defaultDelay, ""));
					}
				}
				cues.add (new TaggedValue (curStamp, thisbody.toString ()));
			}
			cuesByStyle.put (curStyle, cues);
		}
		catch (Exception e) {}
		
	}
	
	/**
	 * Turns one decoded ASS payload into a cue whose value is end minus start, using the
	 * constructor's column indices. The payload may hold several "Dialogue:" records; each
	 * record's text is cleaned and the texts are joined with <br>, while the times come from the
	 * last record that had them. Example: start 0:00:01.00 and end 0:00:04.50 give 4500 - 1000 =
	 * 3500.
	 */
	private TaggedValue parseAssDialogue (final String data)
	{
		int stamp1 = -1, stamp2 = -1;
		String body = "";
		String joined = "";
	
		// Fetch subtitles out
		String[] pairs = data.split ("Dialogue:");
		for (int idx = 0; idx < pairs.length; ++ idx)
		{
			String txt = pairs[idx].trim ();
			String[] ssplits = txt.split (",");
			for (int n = 0; n < ssplits.length; ++ n)
			{
				if (n == startIndex)
				{
					stamp1 = parseAssTimestamp (ssplits[n].trim ());
				}
				else if (n == endIndex)
				{
					stamp2 = parseAssTimestamp (ssplits[n].trim ());
				}
				else if (n == textIndex)
				{
					body = "";
					try
					{
						String flat = "";
						// The text column is itself split by commas, so the rest of the record is
						// rejoined with ", " ("Hi,there" comes back as "Hi, there"). The break
						// then stops the scan, so text pieces are never read as times.
						for (int k = textIndex; k < ssplits.length; ++ k)
						{
							flat += ssplits[k];
							if (k != ssplits.length - 1)
								flat += ", ";
						}
						body = stripAssOverrides (skipDrawing(flat).trim ());
						
						break;
					}
					catch (Exception e) { break; }
				}
			}
			body = body.replace ("\n", "<br>");
			if (joined.equals ("") == false)
				joined = joined + "<br>";
			joined = joined + body;
		}
	
		return new TaggedValue (stamp2 - stamp1, joined);
	}
	
	/**
	 * Reads ASS "h:mm:ss.cc" in milliseconds and takes the fraction as hundredths: "0:01:02.34"
	 * gives 60000 + 2000 + 340 = 62340. A three-digit fraction is still multiplied by 10, and
	 * malformed input throws.
	 */
	private static int parseAssTimestamp (String stamp)
	{
		String[] hhmms = stamp.split (":");
		int h = Integer.parseInt(hhmms[0]) * 60 * 60 * 1000;
		int m = Integer.parseInt(hhmms[1]) * 60 * 1000;
		String[] ss = hhmms[2].split ("\\.");
		int s = Integer.parseInt(ss[0]) * 1000;
		int ms = Integer.parseInt(ss[1].replaceAll ("[^0-9.]", "")) * 10;
		return h + m + s + ms;
	}

	/**
	 * Removes {...} override blocks, turns \N into a newline and drops \h, so "{\b1}Hi\Nthere"
	 * gives "Hi", a newline, then "there". The \N and \h checks come before the skip test, so a \N
	 * inside braces still yields a newline.
	 */
	private static String stripAssOverrides (final String txt)
	{			
		int i;
		boolean skip = false;
		StringBuffer clean = new StringBuffer ();
		for (i = 0; i < txt.length (); ++ i)
		{
			if (txt.charAt (i) == '{')
				skip = true;
			else if (i+1 < txt.length () && txt.charAt(i) == '\\' && txt.charAt(i+1) == 'N') { clean.append ("\n"); i+=1; }
			else if (i+1 < txt.length () && txt.charAt(i) == '\\' && txt.charAt(i+1) == 'h') i+=1;
			else if (txt.charAt (i) == '}')
				skip = false;
			else
			{
				if (skip == false)
					clean.append (txt.charAt (i));
			}
		}
		return clean.toString ();
	}
	
	/**
	 * Returns "" for a line that looks like an ASS vector drawing: it starts with "m ", has more
	 * than ten space-separated tokens, and tokens 1, 2 and 4 to 7 are digits only. "m 0 0 l 10 0
	 * 10 10 0 10 0" (11 tokens) is dropped, and negative numbers fail the test and keep the line.
	 * Empty tokens from double spaces pass, since [0-9]* matches "".
	 */
	private static String skipDrawing (final String line)
	{
		try
		{
			if (line.startsWith ("m "))
			{
				final String[] tokens = line.split (" ");
				if (tokens.length > 10 &&
					tokens[1].matches ("[0-9]*") && tokens[2].matches ("[0-9]*") &&
					tokens[4].matches ("[0-9]*") && tokens[5].matches ("[0-9]*") &&
					tokens[6].matches ("[0-9]*") && tokens[7].matches ("[0-9]*"))
					return "";
			}
		}
		catch (Exception e) {}
		return line;
	}
	
	/**
	 * Fills cuesByStyle from rawData. Returns 1 for SMI, SRT, IMAGE or ASS and 0 for NONE. On the
	 * first call rawData needs at least two bytes for the byte order mark check. SRT and ASS set
	 * the result before decoding, so an unknown charset returns 1 with no cues, while SMI returns
	 * 0 in that case. ASS also returns 0 when the Start, End or Text column is missing, and a
	 * malformed Start or End time in a Dialogue line throws out of this method.
	 */
	public final int parse (final byte [] rawData)
	{
		// Emptied on every call, so each parse replaces the previous cues.
		if (this.cuesByStyle != null)
			this.cuesByStyle.clear();
		// "Default" names no charset: every format reads it as UTF-8, as SMI and decodeCue do.
		if ("Default".equals (this.charsetName))
			this.charsetName = "UTF-8";
		String data;
		int result = 0;
		
		if (decoded == false)
		{
			// UTF-16 byte order mark check
			int bomOffset = ((rawData [0] & 0xff) == 255 && (rawData [1] & 0xff) == 254)
						|| ((rawData [0] & 0xff) == 254 && (rawData [1] & 0xff) == 255) ? 2:0;
			try
			{
				// Detection skips the byte order mark, but the decoding below uses the whole
				// array. An unknown charset leaves the given format in place.
				this.format = detectFormat (new String (rawData, bomOffset, rawData.length - bomOffset, this.charsetName), format);
			}
			catch (java.io.UnsupportedEncodingException e)
			{
			}
			decoded = true;
		}
		Vector<TaggedValue>	cues;
		// After parse the map always has a "default" key; NONE and IMAGE leave its list empty.
		this.cuesByStyle.put ("default", cues = new Vector<TaggedValue> ());
		switch (this.format)
		{
		case NONE:
			break;
			
		case SMI:
			try
			{
				if (this.charsetName.equals ("Default"))
					data = new String (rawData, 0, rawData.length, "UTF-8");
				else
					data = new String (rawData, 0, rawData.length, this.charsetName);
				parseSmi (data);
				result = 1;
			}
			catch (java.io.UnsupportedEncodingException e) { break; }
			break;
		
		case SRT:
			result = 1;
			try
			{
				data = new String (rawData, this.charsetName);
			}
			catch (java.io.UnsupportedEncodingException e) { break; }

			String[] lines = data.split ("\n");
			int stamp1 = 0, stamp2 = 0;
			Hashtable<Integer, String> cumulative = new Hashtable<Integer, String> ();
			boolean epf = false;
			
			cues = this.cuesByStyle.get ("default");
			for (int n = 0; n < lines.length; ++ n)
			{
				epf = false;
				if (lines[n].trim ().equals (""))
					continue;
				try {
					// A line starts a cue when its digits and dots parse as an int, as "12" does;
					// a line with no digits reduces to "" and is skipped.
					Integer.parseInt(lines[n].replaceAll("[^0-9.]", ""));
				}
				catch (Exception e) { continue; }
				try
				{
					// start and end are both on the line after the cue number
					stamp1 = parseSrtTimestamp(lines[n + 1].trim (), true);
					stamp2 = parseSrtTimestamp(lines[n + 1].trim (), false);
					epf = true;
				}
				catch (Exception e) { }
	
				// The text lines are consumed whether or not the times parsed, so n can jump past
				// them; without times no cue is stored.
				int m = 0;
				String body = "";
				// Example: lines "1", "00:00:01,000 --> 00:00:02,000", "Hi", "" give body "Hi\n"
				// with m 1, then n becomes 3 and the loop's ++n resumes at line index 4.
				while (n + m + 2 < lines.length) {
					// the cue text ends at the first blank line after its first line
					if (lines[n + m + 2].trim ().equals ("") && m != 0)
						break;
					
					body += (lines[n + m + 2].trim () + "\n");
					m ++ ;
				}
				body = skipDrawing (body);
				if (epf)
				{
					// Cues that share a start time are joined with <br>. Each end time is then set
					// to "", overwriting any text stored there, so an empty cue follows each end;
					// a later cue starting at that time finds "" and adds no leading <br>.
					String last = cumulative.get (stamp1);
					if (last != null && last.length () > 0)
					{
						body = last + "<br>" + body.replace ("\n", "<br>");
						cumulative.put (stamp1, body);
					}
					else
					{
						// Each text line carries a trailing newline, so "Hi\n" is stored as
						// "Hi<br>".
						body = body.replace ("\n", "<br>");
						cumulative.put (stamp1, body);
					}
					
					cumulative.put (stamp2, "");
				}
	
				n = n + m + 2;
			}
			
			for (Enumeration<Integer> e = cumulative.keys (); e.hasMoreElements ();)
			{
				int key = ((Integer)e.nextElement ()).intValue ();
				String body = cumulative.get (key);
				cues.add (new TaggedValue (key, body));
			}
			Collections.sort (cues, cueComparator);
			
			break;
	
		case IMAGE:
			result = 1;
			break;
			
		case ASS:
			result = 1;
			try
			{
				data = new String (rawData, this.charsetName);
			}
			catch (java.io.UnsupportedEncodingException e) { break; }
			int i;
			cues = this.cuesByStyle.get ("default");
			cumulative = new Hashtable<Integer, String> ();
			
			String[] codex = data.split ("\n");
			
			// Check the format out
			int start = -1;
			int end = -1;
			int text = -1;
			String eventLine = null;
			// i is left at the [Events] line for the dialogue loop below. With no [Events] line,
			// eventLine stays null and the column check returns 0; [Events] as the last line
			// throws ArrayIndexOutOfBoundsException.
			for (i = 0; i < codex.length; ++ i)
			{
				if (codex[i].trim ().equals (""))
					continue;
				if (codex[i].trim ().compareToIgnoreCase ("[Events]") == 0)
				{
					eventLine = codex[i+1].trim ();
					break;
				}
			}
			if (eventLine != null)
			{
				String[] divD = eventLine.substring (eventLine.indexOf (":")+1).split (",");
				for (int col = 0; col < divD.length; ++ col)
				if (divD[col].trim ().compareToIgnoreCase ("Start") == 0) start = col;
				else if (divD[col].trim ().compareToIgnoreCase ("End") == 0)    end = col;
				else if (divD[col].trim ().compareToIgnoreCase ("Text") == 0)   text = col;
			}

			if (start == -1 || end == -1 || text == -1)
			{
				return 0;
			}
			
			int s1;
			int s2;
			String body;
			// dialogue lines follow the format line
			for (i += 2; i < codex.length; ++ i)
			{
				s1  = -1;
				s2  = -1;
				body = "";
				int n;
				if (codex[i].trim ().equals (""))
					continue;
				if (codex[i].trim ().startsWith ("Dialogue"))
				{
					// Example with Format "Layer, Start, End, Style, Text": "Dialogue:
					// 0,0:00:01.00,0:00:04.00,Default,Hi" gives s1 1000, s2 4000 and body "Hi";
					// column 0 keeps the "Dialogue:" label along with the layer.
					String[] splits = codex[i].trim ().split (",");
					for (n = 0; n < splits.length; ++ n)
					{
						if (n == start)
						{
							s1 = parseAssTimestamp (splits[n].trim ());
						}
						else if (n == end)
						{
							s2 = parseAssTimestamp (splits[n].trim ());
						}
						else if (n == text)
						{
							body = "";
							try
							{
								String flat = "";
								for (int k = text; k < splits.length; ++ k)
								{
									flat += splits[k];
									if (k != splits.length - 1)
										flat += ", ";
								}
								body = stripAssOverrides (skipDrawing(flat).trim ());
								break;
							}
							catch (Exception e) { break; }
						}
					}
					if (s1 >= 0)
					{
						body = body.replace ("\n", "<br>");
						String last = cumulative.get (s1);
						// As in SRT, an earlier end marker ("") adds no leading <br>.
						if (last != null && last.length () > 0)
						{
							body = last + "<br>" + body;
							cumulative.put (s1, body);
						}
						else
						{
							cumulative.put (s1, body);
						}
					}
					if (s2 >= 0)
					{
						cumulative.put (s2, "");
					}
						
				}
			}
			int key;
			for (Enumeration<Integer> e = cumulative.keys (); e.hasMoreElements ();)
			{
				key = ((Integer)e.nextElement ()).intValue ();
				String ab = (String)cumulative.get (key);
				cues.add (new TaggedValue (key, ab));
			}
			Collections.sort (cues, cueComparator);
			break;
		}
		
		return result;
	}
	
	
	/**
	 * After the first parse this is the detected format, which may differ from the one passed in.
	 */
	public final SubtitleFormat getFormat ()
	{
		return format;
	}
	
	/**
	 * Picks one style's list. With byColor false it returns null when the map has one key or no
	 * "krcc" list, and the "default" list when the keys are "krcc" and "default". With more keys
	 * it returns the first other list in Hashtable key order, which is not fixed. With byColor
	 * true it prefers "krcc", then "default" when that is the only key, then the first list not
	 * named "default", and gives null for an empty map. Only the byColor true branch sorts, and it
	 * sorts the stored list in place.
	 */
	final Vector<TaggedValue> getCues (boolean byColor)
	{
		Vector<TaggedValue> av = null;
		
		Vector<String> subKeys = new Vector<String>(cuesByStyle.keySet ());
		if (byColor == false)
		{
			if (subKeys.size () == 1)
			{
				av = null;
			}
			else if (cuesByStyle.get ("krcc") != null)
			{
				if (subKeys.size () == 2)
				{
					av = cuesByStyle.get ("default");
				}
				else
				{
					for (int i = 0; i < subKeys.size (); ++ i)
					{
						if (subKeys.get (i).equals ("default"))
							continue;
						if (subKeys.get (i).equals ("krcc"))
							continue;
						av = cuesByStyle.get (subKeys.get (i));
						break;
					}
				}
			}
		}
		else
		{
			if ((av = cuesByStyle.get ("krcc")) != null)
			{
				Collections.sort (av, cueComparator);
			}
			else if (subKeys.size () == 1)
			{
				av = cuesByStyle.get ("default");
				Collections.sort (av, cueComparator);
			}
			else
			{
				for (int i = 0; i < subKeys.size (); ++ i)
				{
					if (subKeys.get (i).equals ("default"))
						continue;
					av = cuesByStyle.get (subKeys.get (i));
					Collections.sort (av, cueComparator);
					return av;
				}
				return null;
			}
		}
		
		return av;
	}
	
	/**
	 * Decodes one cue payload. SRT text gets <br> for newlines and defaultDelay as its value, and
	 * ASS goes through parseAssDialogue. Other formats, null or empty input and any exception give
	 * null. A null or "Default" charset is switched to UTF-8 for this call and later ones.
	 */
	public final TaggedValue decodeCue (byte[] raw)
	{
		String out = null;
		TaggedValue cue = null;
		
		if (raw == null || raw.length <= 0)
			return null;

		try
		{
			if (this.charsetName == null || (this.charsetName != null && this.charsetName.equals ("Default")))
				this.charsetName = "UTF-8";
			out = new String (raw, this.charsetName);
			switch (this.format)
			{
			case SRT:
				out = out.replace ("\n", "<br>");
				cue = new TaggedValue (defaultDelay, out);
				break;
			case ASS:
				cue = parseAssDialogue (out);
				break;
			default:
				cue = null;
				break;
			}
		}
		catch (Exception e)
		{
		}
		
		return cue;
	}
}
