package cz.mivotix.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PDFPrinterTest {

	private PDDocument doc;
	private PDPage page;
	private PDPageContentStream stream;
	private PDFFont font;
	private PDFPrinter printer;

	@Before
	public void setUp() throws Exception {
		doc = new PDDocument();
		page = new PDPage();
		doc.addPage(page);
		PDResources res = new PDResources();
		font = new PDFFont(res, "F0", PDTrueTypeFont.loadTTF(doc, getClass().getClassLoader().getResourceAsStream("eon/poloeekb.ttf")),
				PDTrueTypeFont.loadTTF(doc, getClass().getClassLoader().getResourceAsStream("eon/poloeekh.ttf")));
		stream = new PDPageContentStream(doc, page, false, false);
		printer = new PDFPrinter(stream);
		printer.setFont(font);
		printer.setFontSize(10);
		printer.setLineSpace(2);
		printer.putFontSizeKey("title", 14);
		stream.beginText();
	}

	@After
	public void tearDown() throws Exception {
		doc.close();
	}

	/** The uncompressed commands written so far. */
	private String content() throws IOException {
		stream.endText();
		stream.close();
		return new String(page.getContents().getByteArray(), "ISO-8859-1");
	}

	private float width(String plain) throws IOException {
		return 10 * font.getBasicFont().getStringWidth(plain) / 1000;
	}

	@Test
	public void directivesSwitchFontAndSize() throws Exception {
		printer.drawString("a<BOLD_FONT>b<NORMAL_FONT>c<FONT_SIZE=20>d<FONT_SIZE_KEY=title>e", 0, 0);
		assertEquals("BT\n/F0 10.0 Tf\n(a) Tj\n/F0b 10.0 Tf\n(b) Tj\n/F0 10.0 Tf\n(c) Tj\n/F0 20.0 Tf\n(d) Tj\n/F0 14.0 Tf\n(e) Tj\nET\n",
				content().replaceAll("1 0 0 1 \\S+ \\S+ Tm\n", ""));
	}

	@Test
	public void escapesAndErrors() throws Exception {
		assertEquals(width("a\\b<c"), printer.getStringWidth("a\\\\b\\<c"), 0.001);
		// Drawn pieces are measured as they are, not parsed for escapes again.
		printer.drawString("a\\<b<BOLD_FONT>c", 0, 0);
		assertTrue(content().contains("(a<b) Tj"));
		for (String wrong : new String[] { "<ITALIC>x", "<FONT_SIZE_KEY=nope>x", "a\\nb", "a<BOLD_FONT" }) {
			try {
				printer.getStringWidth(wrong);
				fail("accepted " + wrong);
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void wrapsAtMaxWidth() throws Exception {
		// Digits are equally wide, so both lines fit the same width.
		float height = printer.writeText("11 11 22 22", 0, 500, false, width("11 11 ") + 0.5f, true);
		assertEquals(24, height, 0.001);
		String content = content();
		assertTrue(content.contains("1 0 0 1 0 488 Tm\n(11 11 ) Tj"));
		assertTrue(content.contains("1 0 0 1 0 476 Tm\n(22 22) Tj"));
	}

	@Test
	public void wrappedOneLetterWordIsPrinted() throws Exception {
		assertEquals(24, printer.writeText("11 11 2", 0, 500, false, width("11 11 ") + 0.5f, true), 0.001);
		assertTrue(content().contains("1 0 0 1 0 476 Tm\n(2) Tj"));
	}

	@Test
	public void linesBelowTheLimitAreKept() throws Exception {
		printer.setLimitation(true);
		printer.setYLimit(490);
		float height = printer.writeText("11 11 22 22\n\n33", 0, 500, false, width("11 11 ") + 0.5f, true);
		assertEquals(48, height, 0.001);
		assertEquals("22 22\n\n33\n", printer.getOverLimit());
		String content = content();
		assertTrue(content.contains("(11 11 ) Tj"));
		assertFalse(content.contains("22") || content.contains("33"));
	}
}
