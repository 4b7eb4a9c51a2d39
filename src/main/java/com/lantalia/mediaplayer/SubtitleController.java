/*
 * Finds a subtitle file that matches the media, decodes and parses it, and shows its cues on an
 * outline text view, or shows subtitles embedded in the stream as text or images. run() searches
 * beside the media path, or downloads from the same URL base, for each preferred extension,
 * guesses the character encoding when it is set to Default, parses the bytes with SubtitleParser,
 * then starts a 200 ms timer driven by PositionTimerTask. onEmbeddedFrame takes frames from the
 * player only while no file subtitles or idx/sub pair exist, starting its own 200 ms timer driven
 * by ProgressTimerTask. Both tasks call back through the static accessors, and stopTimers cancels
 * both timers.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;

public final class SubtitleController implements Runnable {

	private Context context;
	
	OutlineTextView view = null;
	VideoView videoView = null;

	String mediaPath = null;

	private String encoding = null;

	// timers.
	private Timer subtitleTimer;

	TaggedValue firstCue;
	/**
	 * Loaded only in dual mode; while it is non-null, updateText shows two lines joined by a
	 * break.
	 */
	Vector secondarySubtitles;
	TaggedValue secondCue;
	Vector subtitles;

	private int textColor = 0;

	/**
	 * Seconds per sync step; the constructor and setSyncStep convert from milliseconds, so 500
	 * becomes 0.5.
	 */
	private float syncStep = 0.5f;

	private boolean dualSubtitles = false;
	private PlayerSettings settings = null;
	boolean subtitlesEnabled = true;

	private SubtitleParser parser;
	SubtitleParser embeddedParser;
	private Timer embeddedTimer = null;

	/**
	 * Last shown primary and secondary lines, kept so updateText can replace one line of a dual
	 * display while keeping the other.
	 */
	private String firstLine = "";
	private String secondLine = "";

	int secondCueTime;
	int firstCueTime;

	VobSubtitle vobSubtitle = null;
	VobSubtitleFrame vobFrame = null;

	boolean imageUpdated = false;

	private boolean hasVobFiles = false;

	public static float timeOffset = 0.0f;

	int vobSeekSeconds = -1;

	public SubtitleController(Context context, VideoView view, OutlineTextView primary,
			PlayerSettings settings) {

		this.context = context;
		
		syncStep = settings.getSubtitleSyncTimes() / 1000.0f;
		this.videoView = view;
		this.view = primary;
		this.mediaPath = settings.getMediaPath();

		// A non-empty subtitle path from the media source replaces mediaPath, so every later
		// lookup, the extension search and the idx/sub check, uses that base name instead of the
		// media file's.
		String subPath = settings.getMediaSource().getSubtitlePath();
		if (subPath != null && subPath.length() > 0) {
			mediaPath = settings.getMediaSource().getSubtitlePath();
		}

		subtitlesEnabled = settings.getSubtitle();
		encoding = settings.getSubtitleEncodings();
		textColor = settings.getSubtitleColor();

		// timeOffset is static and shared by all instances, so each new controller resets it.
		timeOffset = 0.0f;

		this.dualSubtitles = settings.getSubtitleModes();

		firstLine = "";
		secondLine = "";

		this.settings = settings;

		imageUpdated = false;
		// The idx/sub pair is checked once, here, and only when image subtitles are enabled; while
		// hasVobFiles is true, onEmbeddedFrame ignores embedded subtitles.
		if (this.settings.getVobSubtitle()) {
			hasVobFiles = hasIdxSub();
		} else {
			hasVobFiles = false;
		}
	}

	/**
	 * Moves the shared offset by one sync step. With syncStep 0.5, three forward calls from
	 * zero give 1.5.
	 */
	public final float advanceTime(boolean plus) {
		if (plus)
			timeOffset += syncStep;
		else
			timeOffset -= syncStep;

		return timeOffset;
	}

	public final void clearText() {
		updateText("", null);
	}

	public final void setSyncStep(int milliseconds) {
		syncStep = milliseconds / 1000.0f;
	}

	/**
	 * Switches the view between image and text mode, turns off sync adjustment through the
	 * listener, and sets imageUpdated, which the timer tasks clear through clearImageUpdated.
	 */
	public final void setVobSubtitle(VobSubtitle vobSubtitle) {
		if (vobSubtitle == null)
			this.view.setShowingImage(false);
		else
			this.view.setShowingImage(true);

		this.vobSubtitle = vobSubtitle;
		if (listener != null) {
			listener.onSubtitleSyncEnabled(false);
		}
		imageUpdated = true;
	}

	private PlayerEventListener listener = null;

	public final void setEventListener(PlayerEventListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Reads the URL one byte at a time, stopping once the buffer passes 1232896 bytes. When
	 * exactly 1024 bytes are in, they are lowercased as text, skipping a two-byte UTF-16
	 * byte-order mark (FF FE or FE FF), and passed to SubtitleParser.detectFormat. An IOException
	 * whose message is "unexpected end of stream" keeps what was read; any other failure, or an
	 * empty result, returns null.
	 */
	private static ByteArrayBuffer downloadSubtitle(String url) {
		InputStream input = null;
		ByteArrayBuffer buf = null;
		try {
			URL uri = new URL(url);
			input = uri.openStream();
			buf = new ByteArrayBuffer(1232896);
			int current = 0;
			while ((current = input.read()) != -1) {
				buf.append(current);
				if (buf.length() > 1232896)
					break;
				if (buf.length() == 1024) {
					byte[] tmppoint = buf.toByteArray();
					int offset = 0;
					if ((tmppoint[0] & 0xff) == 0xff
							&& (tmppoint[1] & 0xff) == 0xfe
							|| (tmppoint[0] & 0xff) == 0xfe
							&& (tmppoint[1] & 0xff) == 0xff)
						offset = 2;
					String tmp = new String(tmppoint, offset, tmppoint.length - offset)
							.toLowerCase();
					SubtitleParser.detectFormat(tmp, SubtitleFormat.NONE);
				}
			}
		} catch (IOException e) {
			String Message = e.getMessage();
			if (Message != null && Message.equals("unexpected end of stream")) {

			} else {
				buf = null;
			}
		} catch (Exception e) {
			buf = null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}
		return (buf != null && buf.length() > 0) ? buf : null;
	}

	// Accessors used by the subtitle timer tasks.
	static void showText(SubtitleController controller, String first, String second) {
		controller.updateText(first, second);
	}

	static void resetFrameTime(SubtitleController controller) {
		controller.frameTime = -1L;
	}

	static void clearImageUpdated(SubtitleController controller) {
		controller.imageUpdated = false;
	}

	/**
	 * With a secondary track, a null argument keeps the line already shown: after "A" and "B",
	 * updateText("C", null) shows "C<br>B". Without one, first is shown as given and second is
	 * ignored. The listener gets the text before it is rendered as HTML.
	 */
	private void updateText(String first, String second) {

		if (secondarySubtitles != null) {
			if (first != null)
				this.firstLine = first;
			if (second != null)
				this.secondLine = second;
			first = this.firstLine + "<br>" + this.secondLine;
		}

		if (listener != null)
			listener.onSubtitleText(first);

		try {
			if (view != null) {
				view.setText(Html.fromHtml(first), TextView.BufferType.SPANNABLE);
				// postInvalidate is used because the timer tasks reach this through showText on
				// their own timer thread.
				view.postInvalidate();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * true returns the primary track's cues and false the secondary track's, both from the parser
	 * set up in run().
	 */
	private Vector loadSubtitles(boolean primary) {
		return parser.getCues(primary);
	}
	
	/**
	 * Does nothing when embedded subtitles are off in settings; otherwise replaces the embedded
	 * parser and puts the view in image mode only for the IMAGE format.
	 */
	public final void setEmbeddedFormat(SubtitleFormat currentFormat, String name) {
		if (settings.getEmbeddedSubtitle() == false)
			return;
			
		embeddedParser = new SubtitleParser(currentFormat, name, this.encoding);
		if (embeddedParser != null) {
			if (embeddedParser.getFormat() == SubtitleFormat.IMAGE) {
				view.setShowingImage(true);
			} else {
				view.setShowingImage(false);
			}
		}
	}

	/**
	 * lastTime and frameTime hold when the last embedded frame arrived (resetFrameTime sets
	 * frameTime to -1); nextTime holds the latest decoded cue's id and starts at
	 * SubtitleParser.defaultDelay.
	 */
	long lastTime = 0;
	long frameTime = -1;
	long nextTime = SubtitleParser.defaultDelay;

	public final void onEmbeddedFrame(byte[] record) {
		// there is a already the subtitle set. only soft subtitle are
		// considered here.
		if (subtitles != null || hasVobFiles == true) {
			// File subtitles or an idx/sub pair take priority, so the embedded parser is dropped
			// and its task and timer are cancelled.
			this.embeddedParser = null;
			if (embeddedTimer != null) {
				embeddedTask.cancel();
				embeddedTimer.cancel();
				embeddedTimer = null;
			}
			return;
		}

		// the subtitles are not set. create new one.
		if (embeddedTimer == null) {
			embeddedTimer = new Timer("embeded subtitle");
			embeddedTimer.schedule(embeddedTask, 0, 200);
		}

		lastTime = System.currentTimeMillis();
		frameTime = lastTime;

		// The timestamps are set before this check, so frames that arrive before setEmbeddedFormat
		// still record their time.
		if (embeddedParser == null)
			return;

		// handle the image subtitles.
		if (embeddedParser.getFormat() == SubtitleFormat.IMAGE) {
			try {
				// Image frames are decoded with the custom table and subtitle color from settings;
				// a frame that fails or yields no bitmap leaves the current image.
				VobSubtitleFrame frame = new VobSubtitleFrame(
						settings.getSubtitleCustomTable(), settings
								.getSubtitleColor(), record);
				if (frame.getBitmap() != null) {
					this.view.setImage(frame.getBitmap());
				}
			} catch (Exception ex) {
			}
		} else {
			// do the text stuff here.
			TaggedValue cue = embeddedParser.decodeCue(record);
			if (cue != null) {
				// For a text cue the id becomes nextTime and the label is shown as the primary
				// line.
				nextTime = cue.getId();
				updateText(cue.getLabel(), null);
			}
		}
	}

	/**
	 * The subtitle order setting packs three indexes into the extension array as decimal digits,
	 * hundreds first. For 210, order 0 gives exts[2], order 1 gives exts[1] and order 2 gives
	 * exts[0]. Any other order returns null.
	 */
	private String getExtension(int order) {

		int ext = settings.getSubtitleOrder();

		String[] exts = context.getResources().getStringArray(
				R.array.subtitle_extension);

		String ret = null;
		switch (order) {
		case 0:
			ret = exts[ext / 100];
			break;

		case 1:
			ret = exts[(ext % 100) / 10];
			break;

		case 2:
			ret = exts[ext % 10];
			break;
		}
		return ret;
	}

	/**
	 * True only when base.idx and base.sub both exist beside mediaPath, e.g. /v/movie.avi gives
	 * /v/movie.idx and /v/movie.sub; a path with no dot, or any exception, gives false.
	 */
	private boolean hasIdxSub() {

		boolean ret = false;

		try {

			int index = mediaPath.lastIndexOf('.');
			if (index < 0)
				return ret;

			String idxFile = mediaPath.substring(0, index) + ".idx";
			File idx = new File(idxFile);
			if (idx.exists()) {
				String subFile = mediaPath.substring(0, index) + ".sub";
				File sub = new File(subFile);
				if (sub.exists()) {
					ret = true;
				}
			}
		} catch (Exception ex) {
		}

		return ret;
	}

	public final void setVobSeekSeconds(int seconds) {
		this.vobSeekSeconds = seconds;
	}

	/**
	 * Reads up to 100 lines in step through an ISO-8859-1 reader, whose characters map back to the
	 * raw bytes, and a euc-kr reader. For each line the euc-kr reader still returns, the raw bytes
	 * are decoded as UTF-8 with a reporting decoder; the first line that is not valid UTF-8 makes
	 * the result true. Reading stops when both readers run out, so plain ASCII or valid UTF-8
	 * gives false.
	 */
	static private boolean isEucKr(byte[] buf) {
		boolean ret = false;

		ByteArrayInputStream stream = null;
		ByteArrayInputStream stream2 = null;

		BufferedReader reader = null;
		BufferedReader reader_kr = null;

		InputStreamReader inputReader = null;
		InputStreamReader inputReader2 = null;
		try {

			stream = new ByteArrayInputStream(buf);
			stream2 = new ByteArrayInputStream(buf);
			inputReader = new InputStreamReader(stream, "ISO-8859-1");
			inputReader2 = new InputStreamReader(stream2, "euc-kr");
			reader = new BufferedReader(inputReader);

			reader_kr = new BufferedReader(inputReader2);

			String line1;
			String line2;
			byte[] test;
			CharsetDecoder decoder;
			for (int i = 0; i < 100; i++) {
				line1 = reader.readLine();
				line2 = reader_kr.readLine();

				if (line2 != null) {
					test = line1.getBytes("ISO-8859-1");
					decoder = Charset.forName("UTF-8").newDecoder();
					
					try {
						decoder.decode(ByteBuffer.wrap(test));
						continue;
					} catch (CharacterCodingException ex) {
					}
					
					ret = true;
					break;
				}

				if (line1 != null) {
					continue;
				}
				break;
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			if (reader_kr != null) {
				try {
					reader_kr.close();
				} catch (IOException e) {
				}
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}

			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
				}
			}
			if (inputReader2 != null) {
				try {
					inputReader2.close();
				} catch (IOException e) {
				}
			}

			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}

			if (stream2 != null) {
				try {
					stream2.close();
				} catch (IOException e) {
				}
			}
		}

		return ret;
	}

	@Override
	public final void run() {

		SubtitleFormat format = SubtitleFormat.NONE;

		boolean detectedChar = false;

		// do nothing, if subtitle source is set.
		if (vobSubtitle == null) {
			try {

				int index;
				int idx;
				byte[] subBuf = null;

				index = mediaPath.lastIndexOf('.');
				if (index >= 0) {
					String uri = Uri.parse(mediaPath).getScheme();
					// A scheme other than file, such as http, means the subtitle is fetched from
					// the same URL with its extension swapped; no scheme, or file, means a local
					// path.
					if (uri != null && !uri.equals("file")) {

						// detect in preference order.
						ByteArrayBuffer buf = null;
						// Extensions are tried in the order set in settings; the first that exists
						// and is smi, srt or ass decides the format, and any other extension is
						// skipped.
						for (int i = 0; i < 3; i++) {
							String ext = getExtension(i).toLowerCase();

							buf = downloadSubtitle(mediaPath.substring(0,
									index)
									+ "." + ext);
							if (buf != null) {
								if (ext.equals("smi")) {
									format = SubtitleFormat.SMI;
								} else if (ext.equals("srt")) {
									format = SubtitleFormat.SRT;
								} else if (ext.equals("ass")) {
									format = SubtitleFormat.ASS;
								} else {
									continue;
								}

								break;
							}
						}

						// try to query upper case extension.
						if (format == SubtitleFormat.NONE) {
							String ext = "SMI";
							buf = downloadSubtitle(mediaPath.substring(0,
									index)
									+ "." + ext);
							if (buf != null) {
								format = SubtitleFormat.SMI;
							}
						}

						// subBuf stays null when nothing was downloaded, and then no parser is
						// created below.
						subBuf = buf != null ? buf.toByteArray() : null;
					} else {

						// detect in preference order.
						File subFile = null;

						for (int i = 0; i < 3; i++) {
							String ext = getExtension(i).toLowerCase();

							String subPath = mediaPath.substring(0, index)
									+ "." + ext;
							subFile = new File(subPath);
							if (subFile.exists()) {
								if (ext.equals("smi")) {
									format = SubtitleFormat.SMI;
								} else if (ext.equals("srt")) {
									format = SubtitleFormat.SRT;
								} else if (ext.equals("ass")) {
									format = SubtitleFormat.ASS;
								} else
									continue;

							} else
								continue;

							break;
						}

						// try to query upper case extension.
						if (format == SubtitleFormat.NONE) {
							String ext = "SMI";
							File subFile1 = new File(
									mediaPath.substring(0, index) + "." + ext);
							if (subFile1.exists()) {
								format = SubtitleFormat.SMI;
							}
							// If no preferred file matched, subFile is now the upper-case SMI path
							// whether or not it exists; reading a missing file fails without a
							// message and leaves subBuf null.
							subFile = subFile1;
						}

						FileInputStream subInput = null;
						try {
							subInput = new FileInputStream(subFile);
							// The file is read in one call into a buffer sized from its length; an
							// empty file leaves subBuf null.
							int len = (int) subFile.length();
							if (len > 0) {
								byte[] data = new byte[len];
								subInput.read(data, 0, len);
								subBuf = data;
							}
						} catch (Exception ex) {
						} finally {
							if (subInput != null) {
								try {
									subInput.close();
								} catch (IOException ex) {
								}
							}
						}
					}

					// try to detect the char-encoding only when encoding
					// is
					// "Default".
					if (encoding.equals("Default")) {
						org.mozilla.universalchardet.UniversalDetector supple = null;
						try {
							supple = new org.mozilla.universalchardet.UniversalDetector();
							int adj = 0;
							// UniversalDetector gets at most three chunks of 4096 bytes and stops
							// early once it is done: a 10000-byte file is fed as 4096, 4096 and
							// 1808 bytes.
							for (int i = 0; i < 3; i++) {
								idx = 4096;
								int len = subBuf.length - adj;
								if (idx < len)
									len = idx;
								if (len == 0) {
									break;
								} else {
									supple.handleData(subBuf, adj, len);

									if (supple.isDone()) {
										break;
									} else {
										adj += len;
									}
								}
							}

							// When the detector did not finish, the byte-based guess below is
							// tried.
							detectedChar = supple.isDone();
							try {
								supple.dataEnd();
								encoding = supple.getDetectedCharset();
								supple.reset();
							} catch (Exception ex) {
							}
						} catch (Exception ex) {
							detectedChar = false;
						}

						// this is a tricky part. try to fix the
						// encodings.
						if (detectedChar == false) {
							// The fallback guesses from the first 4096 bytes. A guess other than
							// UTF-8 is taken as it is. A UTF-8 guess is checked with isEucKr, for
							// SMI only under a ko_KR locale and for SRT and ASS always.
							byte[] subSample;
							int sampleSize = (4096 < subBuf.length) ? 4096
									: subBuf.length;
							subSample = new byte[sampleSize];
							System.arraycopy(subBuf, 0, subSample, 0,
									sampleSize);

							ByteCharsetDetector detector = new ByteCharsetDetector(
									subSample);
							// guess charset.
							detector.setCharset(ByteCharsetDetector
									.defaultCharset());
							Charset charSet = detector.detectCharset();

							if (format == SubtitleFormat.SMI) {
								if (!charSet.name().toLowerCase().equals(
										"utf-8")) {
									encoding = charSet.name();
								} else {
									// check preferred language.
									String pref = Locale.getDefault()
											.toString();
									if (pref.equals("ko_KR")) {
										// euc-kr to utf-8 simiralities.
										if (isEucKr(subBuf)) {
											encoding = "euc-kr";
										} else {
											encoding = "utf-8";
										}
									}
								}
							} else if (format == SubtitleFormat.SRT
									|| format == SubtitleFormat.ASS) {
								if (!charSet.name().toLowerCase().equals(
										"utf-8")) {
									encoding = charSet.name();
								} else {
									// euc-kr to utf-8 simiralities.
									if (isEucKr(subBuf)) {
										encoding = "euc-kr";
									} else {
										encoding = "utf-8";
									}
								}
							}
						}
					}

					if (subBuf != null) {

						parser = new SubtitleParser(format, encoding,
								dualSubtitles);

						int ret = parser.parse(subBuf);
						// A non-zero parse result loads the primary cues, and the secondary cues
						// only in dual mode.
						if (ret != 0) {
							subtitles = loadSubtitles(true);
							if (dualSubtitles)
								secondarySubtitles = loadSubtitles(false);
						}
					}
				}
			} catch (Exception ex) {
			}
		}

		// set the current subtitle information if we have something.
		if (subtitles != null && subtitles.size() > 0) {
			// Element 0 is taken as the first cue, so the parser's list order decides which cue
			// this is.
			firstCue = (TaggedValue) subtitles.elementAt(0);
			firstCueTime = firstCue.getId(); // start time,
		}

		if (listener != null) {
			// Sync adjustment is offered only for loaded text subtitles, with subtitles enabled in
			// settings and no image subtitle set.
			if (subtitles != null && settings.getSubtitle()
					&& vobSubtitle == null)
				listener.onSubtitleSyncEnabled(true);
			else
				listener.onSubtitleSyncEnabled(false);
		}

		// run the timer task for subtitles.
		this.subtitleTimer = new Timer("subtitle");
		// The position task runs every 200 ms from now on, even when nothing was loaded.
		this.subtitleTimer.schedule(subtitleTask, 0, 200);
	}

	public final void stopTimers() {
		// A timer that was never created is skipped; each existing one has its task and its thread
		// cancelled.
		if (subtitleTimer != null) {
			subtitleTask.cancel();
			subtitleTimer.cancel();
		}

		if (embeddedTimer != null) {
			embeddedTask.cancel();
			embeddedTimer.cancel();
		}
	}

	/**
	 * timer task for embedded subtitles.
	 */
	private TimerTask embeddedTask = new ProgressTimerTask(this);

	/**
	 * timer task for subtitles.
	 */
	private TimerTask subtitleTask = new PositionTimerTask(this);
}
