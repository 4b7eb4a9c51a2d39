/*
 * Parses small SRT, SMI and ASS texts and flattens the cues into "[start label]" strings with the
 * cues helper. A cue's id is its start in milliseconds, and an empty label marks where the cue
 * before it ends. Other tests cover picking the format from the text, skipping a byte order mark,
 * the "Default" charset, the parser built for embedded cues, and ByteCharsetDetector's guesses
 * from raw bytes.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.Test;

/** The subtitle formats and the byte-level encoding guess. */
public class SubtitleParserTest {
    /**
     * Two cues with two-line and one-line text; each one yields a text cue plus an empty cue at
     * its end time.
     */
    static final String SRT = "1\n00:00:01,000 --> 00:00:03,500\nHello\nworld\n\n2\n00:00:04,000 --> 00:00:06,000\nSecond cue\n";
    /**
     * The &nbsp; sync at 3500 is how SMI clears the screen, and <br> splits a cue's lines.
     */
    static final String SMI = "<SAMI>\n<BODY>\n<SYNC Start=1000><P Class=KRCC>Hello <font color=red>red</font>\n"
            + "<SYNC Start=3500><P Class=KRCC>&nbsp;\n<SYNC Start=4000><P Class=KRCC>Line one<br>Line two\n</BODY>\n</SAMI>\n";
    /**
     * The dialogue text holds an override block {\b1} and a \N line break.
     */
    static final String ASS = "[Script Info]\nScriptType: v4.00+\n\n[Events]\n"
            + "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
            + "Dialogue: 0,0:00:01.00,0:00:03.50,Default,,0,0,0,,{\\b1}Hello\\Nworld\n";

    /**
     * primary picks the first language's list; the second list is only filled when the parser was
     * made for two languages.
     */
    private static String cues(SubtitleParser parser, boolean primary) {
        Vector<TaggedValue> cues = parser.getCues(primary);
        StringBuilder out = new StringBuilder();
        for (TaggedValue cue : cues) {
            out.append('[').append(cue.getId()).append(' ').append(cue.getLabel()).append(']');
        }
        return out.toString();
    }

    /**
     * "Default" is not a charset name Java knows, so that case is encoded as UTF-8; the parse
     * result must be 1.
     */
    private static SubtitleParser parse(SubtitleFormat format, String text, String charset, boolean dual) throws Exception {
        SubtitleParser parser = new SubtitleParser(format, charset, dual);
        assertEquals(1, parser.parse(text.getBytes(charset.equals("Default") ? "UTF-8" : charset)));
        return parser;
    }

    @Test
    public void srtCuesStartAndEnd() throws Exception {
        // Every SRT line gets a trailing <br>, so "Hello" and "world" become "Hello<br>world<br>",
        // and the end times 3500 and 6000 become empty cues.
        assertEquals("[1000 Hello<br>world<br>][3500 ][4000 Second cue<br>][6000 ]",
                cues(parse(SubtitleFormat.SRT, SRT, "UTF-8", false), true));
        // CRLF line ends read the same.
        assertEquals("[1000 Hello<br>world<br>][3500 ][4000 Second cue<br>][6000 ]",
                cues(parse(SubtitleFormat.SRT, SRT.replace("\n", "\r\n"), "UTF-8", false), true));
    }

    @Test
    public void smiCuesKeepTheirMarkup() throws Exception {
        // The named colour red is rewritten to #ff0000, the &nbsp; cue keeps its entity, and <br>
        // stays inside the cue.
        assertEquals("[1000 Hello <font color=#ff0000>red</font></font>][3500 &nbsp;][4000 Line one<br>Line two]",
                cues(parse(SubtitleFormat.SMI, SMI, "Default", false), true));
    }

    @Test
    public void smiInTwoLanguagesGivesTwoCueLists() throws Exception {
        // Both classes share start 1000; with dual on, the first class fills the primary list and
        // the second the other list.
        String dual = "<SAMI>\n<BODY>\n<SYNC Start=1000><P Class=KRCC>\uc548\ub155\n<SYNC Start=1000><P Class=ENCC>Hello\n</BODY>\n</SAMI>\n";
        SubtitleParser parser = parse(SubtitleFormat.SMI, dual, "UTF-8", true);
        assertEquals("[1000 \uc548\ub155]", cues(parser, true));
        assertEquals("[1000 Hello]", cues(parser, false));
    }

    @Test
    public void smiWithoutOrWithQuotedClassesKeepsItsCues() throws Exception {
        // Without any class the cues still parse into one list, and quoted class names split two
        // languages the same way as bare ones.
        assertEquals("[1000 Hello][3000 &nbsp;]", cues(parse(SubtitleFormat.SMI,
                "<SAMI><BODY>\n<SYNC Start=1000>Hello\n<SYNC Start=3000>&nbsp;\n", "UTF-8", false), true));
        SubtitleParser quoted = parse(SubtitleFormat.SMI, "<SAMI>\n<BODY>\n<SYNC Start=1000><P Class=\"KRCC\">Annyeong\n"
                + "<SYNC Start=1000><P Class=\"ENCC\">Hello\n</BODY>\n</SAMI>\n", "UTF-8", true);
        assertEquals("[1000 Annyeong]", cues(quoted, true));
        assertEquals("[1000 Hello]", cues(quoted, false));
    }

    @Test
    public void assDialogueDropsOverridesAndBreaksLines() throws Exception {
        // The override block is dropped and \N becomes <br> with no trailing one, unlike SRT; the
        // end 0:00:03.50 gives 3500.
        assertEquals("[1000 Hello<br>world][3500 ]", cues(parse(SubtitleFormat.ASS, ASS, "UTF-8", false), true));
    }

    @Test
    public void theFormatIsTakenFromTheTextBeforeTheName() throws Exception {
        // SRT text in a file named .smi is read as SRT.
        SubtitleParser parser = parse(SubtitleFormat.SMI, SRT, "UTF-8", false);
        assertEquals(SubtitleFormat.SRT, parser.getFormat());
        // A UTF-16 file starts with a byte order mark, which is skipped before the format is sniffed.
        byte[] utf16 = ("\ufeff" + ASS).getBytes("UTF-16LE");
        parser = new SubtitleParser(SubtitleFormat.SRT, "UTF-16LE", false);
        parser.parse(utf16);
        assertEquals(SubtitleFormat.ASS, parser.getFormat());
        assertEquals("[1000 Hello<br>world][3500 ]", cues(parser, true));
    }

    @Test
    public void theDefaultCharsetAndTheCueConstructorStillParse() throws Exception {
        // "Default" is read as UTF-8 in every format, as in SMI.
        assertEquals("[1000 Caf\u00e9<br>][3000 ]", cues(parse(SubtitleFormat.SRT,
                "1\n00:00:01,000 --> 00:00:03,000\nCaf\u00e9\n", "Default", false), true));
        assertEquals("[1000 Caf\u00e9][3500 ]", cues(parse(SubtitleFormat.ASS, ASS.replace("{\\b1}Hello\\Nworld", "Caf\u00e9"),
                "Default", false), true));
        // A parser made for embedded cues parses a whole file too.
        SubtitleParser embedded = new SubtitleParser(SubtitleFormat.SRT, "3", "UTF-8");
        assertEquals(1, embedded.parse(SRT.getBytes(StandardCharsets.UTF_8)));
        assertEquals("[1000 Hello<br>world<br>][3500 ][4000 Second cue<br>][6000 ]", cues(embedded, true));
    }

    @Test
    public void anEmbeddedTextCueShowsForTheDefaultTime() {
        // A single embedded cue is decoded alone, given the id 7000, and its newline becomes <br>.
        TaggedValue cue = new SubtitleParser(SubtitleFormat.SRT, "3", "UTF-8").decodeCue("Hi\nthere".getBytes(StandardCharsets.UTF_8));
        assertEquals(7000, cue.getId());
        assertEquals("Hi<br>there", cue.getLabel());
    }

    @Test
    public void bytesTellUtf8FromLatin1() {
        Charset latin1 = StandardCharsets.ISO_8859_1;
        // UTF-8 bytes are recognised even with a Latin-1 hint, while real Latin-1 bytes keep the
        // hint.
        ByteCharsetDetector utf8 = new ByteCharsetDetector("Un caf\u00e9 cr\u00e8me, s'il vous pla\u00eet".getBytes(StandardCharsets.UTF_8));
        utf8.setCharset(latin1);
        assertEquals(StandardCharsets.UTF_8, utf8.detectCharset());
        ByteCharsetDetector latin = new ByteCharsetDetector("Un caf\u00e9 cr\u00e8me, s'il vous pla\u00eet".getBytes(latin1));
        latin.setCharset(latin1);
        assertEquals(latin1, latin.detectCharset());
        // Bytes with only plain ASCII give US_ASCII, a leading FF FE gives UTF-16LE, and an empty
        // array also gives US_ASCII.
        assertEquals(StandardCharsets.US_ASCII, new ByteCharsetDetector("plain ascii text".getBytes(latin1)).detectCharset());
        assertEquals(Charset.forName("UTF-16LE"), new ByteCharsetDetector(new byte[] {(byte) 0xff, (byte) 0xfe, 'a', 0}).detectCharset());
        assertEquals(StandardCharsets.US_ASCII, new ByteCharsetDetector(new byte[0]).detectCharset());
    }
}
