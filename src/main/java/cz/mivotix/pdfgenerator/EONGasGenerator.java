/*
 * Turns an XML envelope of gas supply quotations into two-page contract PDFs written into a ZIP
 * stream in batches. generate unmarshals the envelope with JAXB and loads the text templates once
 * through loadPattern. It sorts the quotations, then for each one fills the templates by
 * placeholder replacement and draws both pages through a PDFPrinter, adding a Code 128 barcode set
 * up by buildBarcodeConfiguration. One PDDocument and one PDResources are shared by every page of
 * a batch. archivePDF writes each finished batch before the next document starts, and once more
 * after the loop for the last one.
 */
package cz.mivotix.pdfgenerator;

import cz.mivotix.pdf.PDFFont;
import cz.mivotix.pdf.PDFPrinter;
import cz.mivotix.pdfgenerator.xml.eon.zd_pz1_envelope.QUOTTYPE;
import cz.mivotix.pdfgenerator.xml.eon.zd_pz1_envelope.ZDPZ1ENVELOPETYPE;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Unmarshaller;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.krysalis.barcode4j.BarcodeGenerator;
import org.krysalis.barcode4j.BarcodeUtil;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

/**
 * PDF generator for E.ON gas supply contracts.
 * 
 * 
 */
public class EONGasGenerator extends PDFGenerator {

	public EONGasGenerator() {
		super();
	}

	/**
	 * The progress listener handed to the superclass is used by generate to report the quotation
	 * count and each finished quotation, when it is not null.
	 */
	public EONGasGenerator(PDFProgress progress) {
		super(progress);
	}

	

	/**
	 * Generate PDF by given XML file from energy company E.ON. XML contains
	 * specific orders.
	 * 
	 * @param input the input stream with data in XML
	 * @param output the ZIP output
	 * @param batchSize maximum customer count in one PDF file
	 * @param outputFilename the output path and filename. The name will be used
	 *            for naming of PDF files.
	 * @throws Exception
	 */
	@Override
	public void generate(InputStream input, ZipOutputStream output, int batchSize, String outputFilename)
			throws Exception {

		// process XML data from file
		JAXBContext jc = JAXBContext.newInstance("cz.mivotix.pdfgenerator.xml.eon.zd_pz1_envelope");
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		Object obj = unmarshaller.unmarshal(input);
		// JAXBIntrospector.getValue unwraps a JAXBElement if the unmarshaller returned one, so the
		// cast works whether or not the root type is annotated as a root element.
		ZDPZ1ENVELOPETYPE envelope = (ZDPZ1ENVELOPETYPE) JAXBIntrospector.getValue(obj);

		// load pattern files for chapters
		String customerPattern = loadPattern("customer_pattern");
		// Every template is read once from the classpath before the loop and reused unchanged for
		// each quotation, because each fill works on a copy returned by replaceFirst.
		String supplierPattern = loadPattern("supplier_pattern");
		String chapter1Pattern = loadPattern("chapter1_pattern");
		String chapter2Pattern = loadPattern("chapter2_pattern");
		String chapter2bPattern = loadPattern("chapter2b_pattern");
		String chapter3Pattern = loadPattern("chapter3_pattern");
		String chapter3bPattern = loadPattern("chapter3b_pattern");
		String chapter4Pattern = loadPattern("chapter4_pattern");
		String chapter6Pattern = loadPattern("chapter6_pattern");
		String chapter7Pattern = loadPattern("chapter7_pattern");
		String footerPattern = loadPattern("footer_pattern");

		// prepare format of date
		DateFormat df = new SimpleDateFormat("dd.MM.yyyy");

		PDDocument doc = null;
		PDResources res = null;
		PDFFont font = null;
		PDPageContentStream contentStream = null;

		// Only the last path segment becomes the prefix for the PDF names inside the ZIP, so
		// "/tmp/out/contracts" gives "contracts".
		String prefix = new File(outputFilename).getName();

		try {
			// One barcode generator is built from the shared configuration and reused for every
			// quotation.
			BarcodeGenerator barcodeGenerator = BarcodeUtil.getInstance().createBarcodeGenerator(buildBarcodeConfiguration());

			// generate one PDF
			int fileIndex = 0;
			int position = 0;
			List<QUOTTYPE> quotlist = envelope.getZDQUOT().getQUOTLIST().getQUOT();
			// The notification gets the quotation count before sorting, which does not change that
			// count.
			sendNotification(outputFilename, quotlist.size());
			// Quotations whose FKATZAKAZNIK is "C" go after all others, and within each group they
			// are ordered by FCITYCODE2 with plain string comparison. For example D/37001,
			// C/11000, D/12000 become D/12000, D/37001, C/11000.
			Collections.sort(quotlist, new Comparator<QUOTTYPE>() {
				
				@Override
				public int compare(QUOTTYPE o1, QUOTTYPE o2) {
					if ("C".equals(o1.getDATA().getFKATZAKAZNIK()) && !"C".equals(o2.getDATA().getFKATZAKAZNIK())) return 1;
					if (!"C".equals(o1.getDATA().getFKATZAKAZNIK()) && "C".equals(o2.getDATA().getFKATZAKAZNIK())) return -1;
					String psc1 = o1.getDATA().getFCITYCODE2();
					String psc2 = o2.getDATA().getFCITYCODE2();
					return psc1.compareTo(psc2);
				}
			});
			
			if (progress != null) progress.prepareLength(quotlist.size());
			// The stop flag is cleared before the loop, so a stop request left over from an
			// earlier run does not end this one at once.
			stopSignal = false;
			for (QUOTTYPE quot : quotlist) {

				// position / batchSize is the batch the current quotation belongs to. With
				// batchSize 50, positions 0 to 49 give 0, and position 50 gives 1. That exceeds
				// fileIndex 0, so the full document is archived and a new one begins. The division
				// is skipped on the first quotation because doc is null, but from the second on a
				// batchSize of zero throws ArithmeticException.
				if (doc == null || fileIndex < position / batchSize) {
					if (doc != null) {
						archivePDF(doc, prefix, fileIndex, output);
						fileIndex++;
					}

					// start a new PDF for each batch
					doc = new PDDocument();

					// Fonts and images are registered in a single PDResources per batch. Every
					// page of the batch shares it, so the images are embedded once per document
					// rather than once per page.
					res = new PDResources();

					// load fonts
					boolean useCourier = false;
					if (useCourier) {
						InputStream is = EON.class.getClassLoader()
								.getResourceAsStream("courier.ttf");
						PDTrueTypeFont f = PDTrueTypeFont.loadTTF(doc, is);
						is = EON.class.getClassLoader().getResourceAsStream(
								"courierbd.ttf");
						PDTrueTypeFont fb = PDTrueTypeFont.loadTTF(doc, is);
						font = new PDFFont(res, "F0", f, fb, 540);
					} else {
						InputStream is = EON.class.getClassLoader().getResourceAsStream(
								"eon/poloeekb.ttf");
						PDTrueTypeFont f = PDTrueTypeFont.loadTTF(doc, is);
						is = EON.class.getClassLoader().getResourceAsStream(
								"eon/poloeekh.ttf");
						PDTrueTypeFont fb = PDTrueTypeFont.loadTTF(doc, is);
						font = new PDFFont(res, "F0", f, fb);
					}

					// load pictures
					PDJpeg jpeg = new PDJpeg(doc, EON.class.getClassLoader().getResourceAsStream("eon/podpis.jpg"));
					// Im0 and Im1 are drawn next to the right-hand signature block on page two.
					// Im2 is loaded only when showLogo is set, and only then drawn on page one.
					res.getImages().put("Im0", jpeg);
					PDJpeg jpeg1 = new PDJpeg(doc, EON.class.getClassLoader().getResourceAsStream("eon/razitko.jpg"));
					res.getImages().put("Im1", jpeg1);
					if (showLogo) {
						PDJpeg jpeg2 = new PDJpeg(doc, EON.class.getClassLoader().getResourceAsStream("eon/EON_Logo_R_96.jpg"));
						res.getImages().put("Im2", jpeg2);
					}
					
					doc.getDocumentCatalog().getPages().setResources(res);
				}
				
				// create barcode
				ByteArrayOutputStream barcodeOut = new ByteArrayOutputStream();
				// Renders at 200 dpi as BufferedImage.TYPE_BYTE_BINARY, without antialiasing,
				// rotated 90 degrees so it can run along the left edge.
				BitmapCanvasProvider barcodecanvas = new BitmapCanvasProvider(barcodeOut, "image/jpeg", 200, BufferedImage.TYPE_BYTE_BINARY, false, 90);
				// The barcode encodes the HEADER BARCODE value of this quotation and is rendered
				// to JPEG bytes in memory before being embedded.
				barcodeGenerator.generateBarcode(barcodecanvas, quot.getHEADER().getBARCODE());
				barcodecanvas.finish();
				PDJpeg jpeg = new PDJpeg(doc, new ByteArrayInputStream(barcodeOut.toByteArray()));
				// The image key uses position, which counts across all batches and is never reset,
				// so each barcode name is unique within its document.
				res.getImages().put("code" + position, jpeg);

				PDPage page = new PDPage();
				page.setMediaBox(PDPage.PAGE_SIZE_A4);
				PDRectangle pageSize = page.findMediaBox();
				page.setResources(res);

				doc.addPage(page);

				// parameters for chapters
				float fontSize = 9;
				float lineSpace = 1;
				float lineHeight = fontSize + lineSpace;
				float fontTitleSize = 14;
				float titleLineHeight = fontTitleSize + 1;
				float fontFooterSize = 8;
				float padding = 40;

				// In the PDFBox constructor used here, false replaces any existing page content
				// and true compresses the stream.
				contentStream = new PDPageContentStream(doc, page, false, true);
				PDFPrinter printer = new PDFPrinter(contentStream);
				printer.setFont(font);
				printer.setFontSize(fontSize);
				printer.setLineSpace(lineSpace);

				float x1 = padding + 12;
				// On A4, about 595 by 842 points, the frame is x1 = 52, y1 ≈ 842 − 40 − 9 − 4 ≈
				// 789, x2 ≈ 555 and y2 = 50. All text runs between x1 and x2.
				float y1 = pageSize.getHeight() - padding - fontSize - 4;
				float x2 = pageSize.getWidth() - padding;
				float y2 = padding + lineHeight;

				boolean isDomacnost = "D".equals(quot.getDATA()
						.getFKATZAKAZNIK());
				boolean isPodnikatel = "C".equals(quot.getDATA()
						.getFKATZAKAZNIK());

				// draw logo
				if (showLogo) {
					printer.drawImage(res, contentStream, "Im2", padding, y1-30, 45);
				}

				// contract information
				float customerIdX = 370;
				float y = y1 - 50;
				contentStream.beginText();
				printer.setBold(true);
				// Each label starts at a fixed x, and its value is right-aligned by starting at x2
				// minus the value's rendered width.
				printer.drawString("Zákaznické číslo: ", customerIdX + 10, y1
						- lineHeight);
				printer.drawString(quot.getEXTDATA().getCISLOPARTNERA(), x2
						- printer.getStringWidth(quot.getEXTDATA()
								.getCISLOPARTNERA()), y1 - lineHeight);
				printer.setBold(false);
				printer.drawString("Číslo Smlouvy: ", customerIdX + 10, y1
						- lineHeight * 2);
				printer
						.drawString(quot.getDATA().getFCONTRACT(), x2
								- printer.getStringWidth(quot.getDATA()
										.getFCONTRACT()), y1 - lineHeight * 2);
				printer.drawString("Číslo místa spotřeby: ", customerIdX + 10,
						y1 - lineHeight * 3);
				printer.drawString(quot.getDATA().getFPDVSTELLE(), x2
						- printer.getStringWidth(quot.getDATA()
								.getFPDVSTELLE()), y1 - lineHeight * 3);
				
				printer.setFontSize(fontTitleSize);
				printer.setBold(true);
				y -= 5;
				// writeText returns the height it used, and that value is subtracted from y here
				// and in later calls, so each block starts where the previous one ended.
				printer.writeText("Smlouva o sdružených službách dodávky plynu (dále jen \"Smlouva\")", x1, y, false, x2 - x1, true);
				printer.setFontSize(fontSize);
				printer.setBold(false);
				y -= titleLineHeight*2 + 5;
				
				printer.drawString("Uzavřená mezi těmito smluvními stranami:", x1, y);
				
				// customer information
				printer.setBold(true);
				y -= lineHeight * 2;
				printer.drawString("Zákazník", x1, y);
				printer.setBold(false);
				// The birth-date line is used only when FKATZAKAZNIK is "D". The " / " and FRC1
				// part is added only when FRC1 is non-empty, so "1.1.1980" with RC "123" gives
				// "Datum narození/RČ: 1.1.1980 / 123".
				String customerIns1 = "Datum narození/RČ: " + quot.getDATA().getFBIRTHDATE1() + 
						(!StringUtils.isEmpty(quot.getDATA().getFRC1()) ? (" / " + quot.getDATA().getFRC1()) : "" ) + "\n";
				// This company block is inserted only when FKATZAKAZNIK is "C". Each value goes
				// through quoteReplacement so that a "$" or "\" in the data is copied literally
				// instead of being read as a group reference.
				String customerIns2 = 
						"IČ/DIČ: F_ICO_1 / F_DIC_1\nSpolečnost je zapsaná v\u00a0OR vedeném u F_SOUD, oddíl F_ODDIL, vložka F_VLOZKA\n"
						.replaceFirst("F_ICO_1", Matcher.quoteReplacement(quot.getDATA().getFICO1()))
						.replaceFirst("F_DIC_1", Matcher.quoteReplacement(quot.getDATA().getFDIC1()))
						.replaceFirst("F_SOUD", Matcher.quoteReplacement(quot.getDATA().getFSOUD()))
						.replaceFirst("F_ODDIL", Matcher.quoteReplacement(quot.getDATA().getFODDIL()))
						.replaceFirst("F_VLOZKA", Matcher.quoteReplacement(quot.getDATA().getFVLOZKA()));
				String customer =  customerPattern.replaceFirst("F_PARTNER_NAME_1", Matcher.quoteReplacement(quot.getDATA()
						.getFPARTNERNAME1()));
				// Both #ins markers are always replaced, with the empty string for the other
				// customer categories, so no marker text reaches the page.
				customer = customer.replaceFirst("#ins1#", Matcher.quoteReplacement(isDomacnost ? customerIns1 : ""));
				customer = customer.replaceFirst("#ins2#", Matcher.quoteReplacement(isPodnikatel ? customerIns2 : ""));
				customer = customer.replaceFirst("F_ADDR_CUSTOMER_STANDARD_SHORT",
						Matcher.quoteReplacement(quot.getDATA().getFADDRCUSTOMERSTANDARDSHORT()));
				customer = customer.replaceFirst("F_ADDR_CUSTOMER_CORRESPOND", Matcher.quoteReplacement(quot.getDATA()
						.getFADDRCUSTOMERCORRESPOND()));
				// An empty phone, mobile or email field is replaced by a run of twenty spaces
				// rather than nothing, which leaves blank room after the label.
				customer = customer.replaceFirst("F_TELEPHONE_1", Matcher.quoteReplacement(StringUtils.isEmpty(quot.getDATA().getFTELEPHONE1()) ? "                    " : quot.getDATA().getFTELEPHONE1()));
				customer = customer.replaceFirst("F_MOB_NUMBER_1", Matcher.quoteReplacement(StringUtils.isEmpty(quot.getDATA().getFMOBNUMBER1()) ? "                    " : quot.getDATA().getFMOBNUMBER1()));
				customer = customer.replaceFirst("F_EMAIL_1", Matcher.quoteReplacement(StringUtils.isEmpty(quot.getDATA().getFEMAIL1()) ? "                    " : quot.getDATA().getFEMAIL1()));
				if (!StringUtils.isEmpty(quot.getDATA().getFNAME13())) {
					customer += "Osoba oprávněná jednat za Zákazníka: " + quot.getDATA().getFNAME13() + "\n";
				}
				if (isDomacnost && !StringUtils.isEmpty(quot.getDATA().getTESCOCLUBCARD())) {
					customer += "Číslo Tesco Clubcard: " + quot.getDATA().getTESCOCLUBCARD() + "\n";
				}
				// The two contact names are joined with ", " only when both are present. Only A
				// gives "A", only B gives "B", and both give "A, B".
				if (!StringUtils.isEmpty(quot.getDATA().getFKONTAKTNIOSOBA1()) || !StringUtils.isEmpty(quot.getDATA().getFKONTAKTNIOSOBA2())) {
					customer += "Kontaktní osoba: " + StringUtils.defaultString(quot.getDATA().getFKONTAKTNIOSOBA1()) + 
						(!StringUtils.isEmpty(quot.getDATA().getFKONTAKTNIOSOBA2()) ? (StringUtils.isEmpty(quot.getDATA().getFKONTAKTNIOSOBA1()) ? "" : ", ") + quot.getDATA().getFKONTAKTNIOSOBA2() : "") + "\n";
				}
				y -= printer.writeText(customer, x1, y, false, x2 - x1, true);
				
				// supplier information
				printer.setBold(true);
				y -= lineHeight * 2;
				printer.drawString("Dodavatel", x1, y);
				printer.setBold(false);
				String supplier = supplierPattern.replaceFirst("NAZEV_BANKY_EON", Matcher.quoteReplacement(quot.getDATA().getNAZEVBANKYEON()));
				supplier = supplier.replaceFirst("CISLO_BANKY_EON", Matcher.quoteReplacement(quot.getDATA().getCISLOBANKYEON()));
				y -= printer.writeText(supplier, x1, y, true, x2 - x1, true);
				
				// chapter 1
				printer.setBold(true);
				y -= lineHeight * 2;
				printer.drawString("I. Předmět a obsah Smlouvy", x1, y);
				printer.setBold(false);
				y -= printer.writeText(chapter1Pattern, x1, y, true, x2 - x1, true);

				// chapter 2
				printer.setBold(true);
				y -= lineHeight * 2;
				printer.drawString("II. Doba platnosti a účinnosti Smlouvy", x1,
						y);
				printer.setBold(false);
				y -= printer.writeText(chapter2Pattern, x1, y, true, x2 - x1, true);
				if (isDomacnost) {
					y -= printer.writeText(chapter2bPattern, x1, y, true, x2 - x1, true);
				}

				// chapter 3
				printer.setBold(true);
				y -= lineHeight * 2;
				printer.drawString("III. Produkt, ceník, zálohy a platební podmínky",
						x1, y);
				String payIns1 = "";
				boolean isSipo = !StringUtils.isEmpty(quot.getDATA().getFSIPOACCOUNT());
				// The bank line counts only when all three bank fields are non-empty. A partly
				// filled account adds nothing.
				boolean isBank = !StringUtils.isEmpty(quot.getDATA().getFBANKNAMEIN()) && !StringUtils.isEmpty(quot.getDATA().getFBANKACCTIN()) && !StringUtils.isEmpty(quot.getDATA().getFBANKKEYIN());
				if (isSipo || isBank) {
					// The "7. " prefix and the trailing "\r" are added only when at least one
					// payment line exists. For example, SIPO "123" alone yields "7. SIPO: 123 \r"
					// after the replacements below.
					payIns1 += "7. ";
				}
				if (isSipo) {
					payIns1 += "SIPO: F_SIPO_ACCOUNT ";
				}
				if (isBank) {
					payIns1 += "Bankovní spojení: F_BANK_NAME_IN, číslo účtu/kód banky: F_BANK_ACCT_IN / F_BANK_KEY_IN";
				}
				if (isSipo || isBank) {
					payIns1 += "\r";
				}
				// Each value must be non-null even when its placeholder is absent, because
				// quoteReplacement rejects a null replacement. An empty string is fine.
				payIns1 = payIns1.replaceFirst("F_SIPO_ACCOUNT", Matcher.quoteReplacement(quot.getDATA().getFSIPOACCOUNT()))
					.replaceFirst("F_BANK_NAME_IN", Matcher.quoteReplacement(quot.getDATA().getFBANKNAMEIN()))
					.replaceFirst("F_BANK_ACCT_IN", Matcher.quoteReplacement(quot.getDATA().getFBANKACCTIN()))
					.replaceFirst("F_BANK_KEY_IN", Matcher.quoteReplacement(quot.getDATA().getFBANKKEYIN()));
				String payIns2 = "8. Způsob zasílání faktur: " + 
					(!StringUtils.isEmpty(quot.getDATA().getEFAKTURA()) ? "v PDF formátu na uvedený e-mail:  E_FAKTURA\r".replaceFirst("E_FAKTURA", Matcher.quoteReplacement(quot.getDATA().getEFAKTURA())) : "") +
					(!StringUtils.isEmpty(quot.getDATA().getFAKTURA24()) ? "služba @FAKTURA 24\r" : "");
				String payIns3 = "Poskytovatel služby e-faktura: Česká spořitelna, a.s.";
				printer.setBold(false);
				y -= printer.writeText(chapter3Pattern, x1, y, true, x2 - x1, true);
				String chap3 = chapter3bPattern.replaceFirst("CASTKA_ZALOHY", Matcher.quoteReplacement(quot.getDATA().getCASTKAZALOHY()));
				chap3 = chap3.replaceFirst("F_PAY_METH_PREP", Matcher.quoteReplacement(quot.getDATA().getFPAYMETHPREP()));
				chap3 = chap3.replaceFirst("F_PAY_METH_INV", Matcher.quoteReplacement(quot.getDATA().getFPAYMETHINV()));
				chap3 = chap3.replaceFirst("F_ZCZAL", Matcher.quoteReplacement(quot.getDATA().getFZCZAL()));
				// A leading "00" is removed once from the account number: "00123456" becomes
				// "123456" and "000123" becomes "0123".
				chap3 = chap3.replaceFirst("CONTR_VKONT", Matcher.quoteReplacement(quot.getDATA().getCONTRVKONT().startsWith("00") ? quot.getDATA().getCONTRVKONT().substring(2) : quot.getDATA().getCONTRVKONT() ));
				chap3 = chap3.replaceFirst("#ins1#", Matcher.quoteReplacement(payIns1));
				chap3 = chap3.replaceFirst("#ins2#", Matcher.quoteReplacement(StringUtils.isEmpty(quot.getDATA().getEFAKTURA()) && StringUtils.isEmpty(quot.getDATA().getFAKTURA24()) ? "" : payIns2));
				// No quoteReplacement is needed here because both possible replacements are
				// constants without "$" or "\".
				chap3 = chap3.replaceFirst("#ins3#", StringUtils.isEmpty(quot.getDATA().getFAKTURA24()) ? "" : payIns3);
				y -= printer.writeText(chap3, x1, y, false, x2 - x1, true);
				
				
				// chapter 4
				printer.setBold(true);
				y -= lineHeight * 2;
				printer.drawString("IV. Odběrné místo", x1, y);
				printer.setBold(false);
				String chap4 = chapter4Pattern.replaceFirst("F_STREET_2",
						Matcher.quoteReplacement(quot.getDATA().getFSTREET2()));
				// The house number combines the first and second numbers as "12/3" when the second
				// is non-empty, and is just "12" otherwise.
				chap4 = chap4.replaceFirst("F_HOUSE_NUMS", Matcher.quoteReplacement(quot.getDATA()
						.getFHOUSENUM12()
						+ (!StringUtils.isEmpty(quot.getDATA().getFHOUSENUM22()) ? "/" + quot.getDATA().getFHOUSENUM22() : "")));
				chap4 = chap4.replaceFirst("F_CITY_CODE_2",
						 Matcher.quoteReplacement(quot.getDATA().getFCITYCODE2()));
				chap4 = chap4.replaceFirst("F_CITY_2",
						Matcher.quoteReplacement(quot.getDATA().getFCITY2()));
				chap4 = chap4.replaceFirst("F_PD_EAN",
						Matcher.quoteReplacement(quot.getDATA().getFPDEAN()));
				chap4 = chap4.replaceFirst("F_SPOTREBA_MW",
						Matcher.quoteReplacement(quot.getDATA().getFSPOTREBAMW().replaceFirst("\\.", ",")));
				y -= printer.writeText(chap4, x1, y, false, x2 - x1, true);

				// chapter 5
				printer.setBold(true);
				y -= lineHeight * 2;
				printer.drawString("V. Zvláštní ujednání", x1, y);
				if (!StringUtils.isEmpty(quot.getDATA().getFAKTURA24())) {
					printer.setBold(false);
					y -= printer.writeText("Zákazník prohlašuje, že má s\u00a0Českou spořitelnou, a.s. uzavřenou smlouvu o poskytování služby @FAKTURA 24. Na základě požadavku zákazníka se smluvní strany dohodly, že dodavatel bude zasílání vyúčtování za plyn provádět prostřednictvím výše uvedené služby. V\u00a0případě, že dodavatel obdrží potvrzení o deaktivaci této služby, bude zákazníkovi vyúčtování za plyn s\u00a0předpisem záloh automaticky zasláno na adresu pro doručování korespondence uvedené ve smlouvě.", x1, y, true, x2 - x1, true);
				}

				// chapter 6
				printer.setBold(true);
				y -= lineHeight * 2;
				printer.drawString("VI. Podmínky sdružených služeb dodávky plynu",
						x1, y);
				printer.setBold(false);
				// For "D" customers, #ins2# adds points 6 and 7 and then the number 8 of the
				// following point. Otherwise it is just 6, so the numbering stays consecutive.
				String chap6 = chapter6Pattern.replaceFirst("#ins1#", isDomacnost ? "3 000" : "10 000");
				chap6 = chap6.replaceFirst("#ins2#", isDomacnost ? "6. Vzorový formulář pro odstoupení od Smlouvy je součástí Informací a sdělení před uzavřením Smlouvy o sdružených službách dodávky plynu, které je přiloženo k\u00a0této Smlouvě. \n" +
						"7. Zákazník výslovně žádá o zahájení dodávky dle této Smlouvy ještě před uplynutím příslušné lhůty pro odstoupení a v\u00a0případě, že odstoupí v\u00a0příslušných lhůtách od této Smlouvy, uhradí Dodavateli cenu stanovenou Smlouvou do doby odstoupení od Smlouvy. \n" +
						"8" : "6");
				// The lower limit y2 is set just before chapter VI so that text that would run
				// past the bottom margin is held back. getOverLimit returns that remainder, which
				// is written at the top of page two.
				printer.setLimitation(true);
				printer.setYLimit(y2);
				y -= printer.writeText(chap6, x1, y, true, x2 - x1, true);
				String chap6remain = printer.getOverLimit();
				
				// footer for first page
				printer.drawString("1/2", x2 + 15, 15);

				printer.setFontSize(fontFooterSize);
				String footerSmlouva = "Číslo Smlouvy: " + quot.getDATA().getFCONTRACT();
				printer.drawString(footerPattern, x1, 15);
				printer.drawString(footerSmlouva, x2 - printer.getStringWidth(footerSmlouva), 15);
				
				contentStream.endText();

				// draw barcode
				float barcodeWidth = 32;
				// The barcode is scaled to 32 points wide, and its height follows the image aspect
				// ratio. Casting before dividing avoids integer division. An image 100 by 800
				// pixels gives a height of 256 and y ≈ (842 − 256) / 2 ≈ 293, which centres it
				// vertically at x = 12.5.
				printer.drawImageByWidth(res, contentStream, "code" + position, 12.5f, (pageSize.getHeight() - (float) jpeg.getHeight()/jpeg.getWidth()*barcodeWidth)/2, barcodeWidth);

				// The first page's stream must be closed before page two gets its own stream. The
				// printer is then pointed at the new stream.
				contentStream.close();
				
				
				
				// page 2
				page = new PDPage();
				page.setMediaBox(PDPage.PAGE_SIZE_A4);
				page.setResources(res);

				doc.addPage(page);
				
				// Page two starts at the same top line as page one. The printer keeps its font and
				// bold state, and only its size is reset to the body size, because the page-one
				// footer set it to 8.
				y = y1;
				contentStream = new PDPageContentStream(doc, page, false, true);
				printer.setContentStream(contentStream);
				printer.setFontSize(fontSize);
				contentStream.beginText();

				y -= printer.writeText(chap6remain, x1, y, true, x2 - x1, true);
				
				// chapter 7
				printer.setBold(true);
				y -= lineHeight * 2;
				printer.drawString("VII. Závěrečná ustanovení", x1,
						y);
				printer.setBold(false);
				// "C" customers get the shorter list of contract documents, and all other
				// categories also list the pre-contract information.
				y -= printer.writeText(chapter7Pattern
						.replaceFirst("#ins1#", isPodnikatel ? "Smlouvy, OP a ceníků" : "Smlouvy, OP, ceníků a Informací a sdělení před uzavřením Smlouvy"), 
						x1, y, true, x2 - x1, true);
				printer.setBold(true);
				// The signature block starts four lines below chapter VII. All its parts are
				// placed relative to this y: the signature lines at y − 90, the images at y − 85,
				// and "Podpis" at y − 100.
				y -= lineHeight*4;
				printer.drawString("Za Zákazníka:", x1,y);
				float secondPersonX = x1 + 300;
				printer.drawString("Za E.ON Energie, a.s.", secondPersonX,y);
				printer.setBold(false);
				printer.drawString("V                                               dne:", x1,y-lineHeight);
				printer.drawString("Osoba oprávněná k podpisu", x1,y-lineHeight*2);
				printer.drawString("Jméno: " + quot.getDATA().getFZMCKOOKPNAME(), x1,y-lineHeight*3);
				printer.drawString("Podpis", x1,y-lineHeight*10);
				
				// The supplier's signing date is the generation date, formatted as dd.MM.yyyy.
				printer.drawString("V Českých Budějovicích      dne: " + df.format(new Date()), secondPersonX,y-lineHeight);
				printer.drawString("Osoba oprávněná k podpisu", secondPersonX,y-lineHeight*2);
				printer.drawString("Jméno: Mgr. Petr Svoboda", secondPersonX,y-lineHeight*3);
				printer.drawString("Funkce: Vedoucí prodeje energie HZ", secondPersonX,y-lineHeight*4);
				printer.drawString("Podpis", secondPersonX,y-lineHeight*10);
				
				// footer for second page
				printer.drawString("2/2", x2 + 15, 15);

				printer.setFontSize(fontFooterSize);
				printer.drawString(footerPattern, x1, 15);
				printer.drawString(footerSmlouva, x2 - printer.getStringWidth(footerSmlouva), 15);

				contentStream.endText();
				
				contentStream.setLineWidth(0.5f);
				contentStream.setStrokingColor(0, 0, 0);
				contentStream.drawLine(x1, y-lineHeight*9, x1 + 100, y-lineHeight*9);
				contentStream.drawLine(secondPersonX, y-lineHeight*9, secondPersonX + 100, y-lineHeight*9);
				printer.drawImage(res, contentStream, "Im0", secondPersonX, y-85, 25);

				printer.drawImage(res, contentStream, "Im1", secondPersonX + 80, y-85, 40);
				contentStream.close();
				
				// position is increased only after both pages are done. A stop request is honoured
				// between quotations, and the document built so far is still archived after the
				// loop.
				position++;
				if (progress != null)
					progress.progress(position);
				if (stopSignal)
					break;
			}
			
			// archive rest of last PDF
			archivePDF(doc, prefix, fileIndex, output);
		} finally {
			// The finally block closes the last content stream and document even when generation
			// fails partway.
			if (contentStream != null) contentStream.close();
			if (doc != null) doc.close();
		}
		
	}

	/**
	 * Returns the first "ddd dd" group found in the address, so "Street 5, 370 01 Town" gives "370
	 * 01". An address without one gives "".
	 */
	private String extractCityCode(String address) {
		Pattern pattern = Pattern.compile("\\d{3} \\d{2}");
		Matcher m = pattern.matcher(address);
		if (m.find()) {
			return m.group(0);
		}
		return "";
	}

	/**
	 * Reads the named template from the eon/ folder on the classpath as UTF-8 text.
	 */
	private String loadPattern(String name) throws IOException {
		return slurp(EON.class.getClassLoader().getResourceAsStream(
						"eon/" + name), "utf-8");
	}

    /**
     * Builds a Code 128 configuration with a bar height of 10.0, a module width of 0.4 and
     * human-readable text placed below the bars at 9pt. The barcode4j defaults for these lengths
     * are millimetres.
     */
    private static Configuration buildBarcodeConfiguration() {
        DefaultConfiguration cfg = new DefaultConfiguration("barcode", null);
        DefaultConfiguration code128 = new DefaultConfiguration("code128", null);
        cfg.addChild(code128);
        DefaultConfiguration attr;
        DefaultConfiguration subAttr;
        attr = new DefaultConfiguration("height", null);
        attr.setValue("10.0");
        code128.addChild(attr);
        attr = new DefaultConfiguration("module-width", null);
        attr.setValue("0.4");
        code128.addChild(attr);
        attr = new DefaultConfiguration("human-readable", null);
        subAttr = new DefaultConfiguration("placement", null);
        subAttr.setValue("bottom");
        attr.addChild(subAttr);
        subAttr = new DefaultConfiguration("font-size", null);
        subAttr.setValue("9pt");
        attr.addChild(subAttr);
        code128.addChild(attr);
        return cfg;
    }

    
}
