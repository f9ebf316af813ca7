/*
 * Turns one unmarshalled quote-envelope XML stream into two-page contract PDFs, one contract per
 * quote, packed into a ZIP stream in numbered batch files. generate unmarshals the envelope, sorts
 * the quotes, and for each quote renders a barcode image, fills the text template by placeholder
 * substitution and lays it out across two A4 pages through PDFPrinter. A PDDocument with its
 * shared PDResources (fonts, fixed images, per-quote barcodes) is built per batch and handed to
 * archivePDF when the batch is full and once more at the end. Progress callbacks, the stop flag
 * and archiving come from PDFGenerator state that generate resets and updates as it goes.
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
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.krysalis.barcode4j.BarcodeGenerator;
import org.krysalis.barcode4j.BarcodeUtil;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

/**
 * Relies on the inherited progress, showLogo, stopSignal, sendNotification, archivePDF and slurp
 * members of PDFGenerator; only the template name differs between this class and its subclasses.
 */
public class EONElectricityGenerator extends PDFGenerator {

    /**
     * Name of the contract template under eon/. Subclasses set their own.
     */
    protected String contractPatternName = "electricity_contract_pattern";

    public EONElectricityGenerator() {
    }

    /**
     * The progress receiver is stored by the superclass and is told the quote count up front, then
     * the running position after each quote.
     */
    public EONElectricityGenerator(PDFProgress progress) {
	super(progress);
    }

    /**
     * Reads all quotes into memory, then writes one PDF per batchSize quotes into output, each
     * named from the outputFilename's last path segment and a running file index; the last batch
     * may be shorter.
     */
    @Override
    public void generate(InputStream input, ZipOutputStream output, int batchSize, String outputFilename) throws Exception {
	int position = 0;
	JAXBContext jc = JAXBContext.newInstance("cz.mivotix.pdfgenerator.xml.eon.zd_pz1_envelope");
	Unmarshaller unmarshaller = jc.createUnmarshaller();
	Object obj = unmarshaller.unmarshal(input);

	// getValue unwraps a JAXBElement root, so the cast works whether the schema root is a bound
	// class or an element wrapper.
	ZDPZ1ENVELOPETYPE envelope = (ZDPZ1ENVELOPETYPE) JAXBIntrospector.getValue(obj);


	// Both templates are read once per run; each quote starts from the unchanged pattern string,
	// because replaceFirst returns new strings.
	String electricityContractPattern = loadPattern(contractPatternName);

	String footerPattern = loadPattern("footer_pattern");

	DateFormat df = new SimpleDateFormat("dd.MM.yyyy");

	PDDocument doc = null;
	PDResources res = null;
	PDFFont font = null;

	PDPageContentStream contentStream = null;

	String prefix = new File(outputFilename).getName();
	try {
	    BarcodeGenerator barcodeGenerator = BarcodeUtil.getInstance()
		    .createBarcodeGenerator(buildBarcodeConfiguration());

	    int fileIndex = 0;
	    List<QUOTTYPE> quotlist = envelope.getZDQUOT().getQUOTLIST().getQUOT();
	    sendNotification(outputFilename, quotlist.size());
	    // Quotes whose FKATZAKAZNIK is not "C" come first, then the "C" quotes; each group is
	    // ordered by FCITYCODE2 as plain strings, e.g. "370 01" before "602 00".
	    Collections.sort(quotlist, new Comparator<QUOTTYPE>() {

		@Override
		public int compare(QUOTTYPE o1, QUOTTYPE o2) {
		    if ("C".equals(o1.getDATA().getFKATZAKAZNIK()) && !"C".equals(o2.getDATA().getFKATZAKAZNIK())) {
			return 1;
		    }
		    if (!"C".equals(o1.getDATA().getFKATZAKAZNIK()) && "C".equals(o2.getDATA().getFKATZAKAZNIK())) {
			return -1;
		    }
		    String psc1 = o1.getDATA().getFCITYCODE2();
		    String psc2 = o2.getDATA().getFCITYCODE2();
		    return psc1.compareTo(psc2);
		}
	    });
	    if (progress != null) {
		progress.prepareLength(quotlist.size());
	    }
	    // Cleared before the loop so a stop requested in an earlier run does not end this one at
	    // the first quote.
	    stopSignal = false;
	    for (QUOTTYPE quot : quotlist) {
		// With batchSize 100, quotes 0-99 go to file 0; at position 100, 100/100 = 1 exceeds
		// fileIndex 0, so file 0 is archived and a fresh document starts. The first quote
		// short-circuits on doc == null, so batchSize is first divided by at the second quote,
		// where zero throws ArithmeticException.
		if (doc == null || (fileIndex < position / batchSize)) {
		    if (doc != null) {
			archivePDF(doc, prefix, fileIndex, output);
			fileIndex++;
		    }
		    doc = new PDDocument();
		    res = new PDResources();
		    boolean useCourier = false;
		    if (useCourier) {
			InputStream is = EON.class.getClassLoader().getResourceAsStream("courier.ttf");
			PDTrueTypeFont f = PDTrueTypeFont.loadTTF(doc, is);
			is = EON.class.getClassLoader().getResourceAsStream("courierbd.ttf");
			PDTrueTypeFont fb = PDTrueTypeFont.loadTTF(doc, is);
			font = new PDFFont(res, "F0", f, fb, 540);
		    } else {
			// The two TrueType faces are loaded into each new document and registered as the
			// regular and bold variants under the single font key F0.
			InputStream is = EON.class.getClassLoader().getResourceAsStream("eon/poloeekb.ttf");
			PDTrueTypeFont f = PDTrueTypeFont.loadTTF(doc, is);
			is = EON.class.getClassLoader().getResourceAsStream("eon/poloeekh.ttf");
			PDTrueTypeFont fb = PDTrueTypeFont.loadTTF(doc, is);
			font = new PDFFont(res, "F0", f, fb);
		    }

		    // Fixed images are embedded once per document and shared by all its pages through the
		    // one PDResources; Im2 exists only when showLogo is set, matching the only place it is
		    // drawn.
		    PDJpeg jpeg = new PDJpeg(doc, EON.class.getClassLoader().getResourceAsStream("eon/podpis.jpg"));
		    res.getImages().put("Im0", jpeg);
		    jpeg = new PDJpeg(doc, EON.class.getClassLoader().getResourceAsStream("eon/razitko.jpg"));
		    res.getImages().put("Im1", jpeg);
		    if (showLogo) {
			jpeg = new PDJpeg(doc, EON.class.getClassLoader().getResourceAsStream("eon/EON_Logo_R_96.jpg"));
			res.getImages().put("Im2", jpeg);
		    }
		    doc.getDocumentCatalog().getPages().setResources(res);
		}

		// The quote's BARCODE value is rendered as Code 128 into a 200 dpi black-and-white JPEG
		// rotated by 90 degrees, so the bars run along the page's left edge.
		ByteArrayOutputStream barcodeOut = new ByteArrayOutputStream();
		BitmapCanvasProvider barcodecanvas =
			new BitmapCanvasProvider(barcodeOut, "image/jpeg", 200, BufferedImage.TYPE_BYTE_BINARY, false, 90);
		barcodeGenerator.generateBarcode(barcodecanvas, quot.getHEADER().getBARCODE());
		barcodecanvas.finish();
		PDJpeg jpeg = new PDJpeg(doc, new ByteArrayInputStream(barcodeOut.toByteArray()));
		// The key uses the global position, which keeps barcode names unique within a document
		// even across batches.
		res.getImages().put("code" + position, jpeg);
		PDPage page = new PDPage();
		page.setMediaBox(PDPage.PAGE_SIZE_A4);
		PDRectangle pageSize = page.findMediaBox();

		page.setResources(res);
		doc.addPage(page);

		float fontSize = 9;
		float lineSpace = 1;
		float lineHeight = fontSize + lineSpace;
		float fontTitleSize = 14;
		float fontFooterSize = 8;
		float padding = 40;
		contentStream = new PDPageContentStream(doc, page, false, true);
		PDFPrinter printer = new PDFPrinter(contentStream);
		printer.setFont(font);
		printer.setFontSize(fontSize);
		printer.setLineSpace(lineSpace);
		printer.putFontSizeKey("text", fontSize);
		printer.putFontSizeKey("title", fontTitleSize);

		// On A4 (about 595 x 842 points) this gives a text box from x 52 to 555, starting near y
		// 789 and, through the limit set below, ending at y 50.
		float x1 = padding + 12;
		float y1 = pageSize.getHeight() - padding - fontSize - 4;
		float x2 = pageSize.getWidth() - padding;
		float y2 = padding + lineHeight;
		// Only "D" adds the birth-date line and only "C" adds the company registration lines; any
		// other category gets neither.
		boolean isDomacnost = "D".equals(quot.getDATA().getFKATZAKAZNIK());
		boolean isPodnikatel = "C".equals(quot.getDATA().getFKATZAKAZNIK());

		if (showLogo) {
		    printer.drawImage(res, contentStream, "Im2", padding, y1 - 30, 45);
		}

		// barcode is drawn vertically centred along the left edge
		float barcodeWidth = 32;
		// Scaled to 32 points wide, the image is height/width*32 points tall; e.g. a 100x600
		// bitmap is 192 high, so it starts at (842-192)/2, about 325, centring it vertically.
		printer.drawImageByWidth(res, contentStream, "code" + position, 12.5f,
			(pageSize.getHeight() - jpeg.getHeight()
				/ (float) jpeg.getWidth() * barcodeWidth) / 2,
			barcodeWidth);

		float customerIdX = 370;
		float y = y1 - 50;
		contentStream.beginText();

		// Page number, footer template and contract number share baseline 15 in the footer size,
		// then the size goes back to 9 for the body.
		printer.drawString("1/2", x2 + 15, 15);
		printer.setFontSize(fontFooterSize);
		String footerSmlouva = "Číslo Smlouvy: " + quot.getDATA().getFCONTRACT();
		printer.drawString(footerPattern, x1, 15);
		printer.drawString(footerSmlouva, x2 - printer.getStringWidth(footerSmlouva), 15);
		printer.setFontSize(fontSize);
		printer.setBold(true);
		printer.drawString("Zákaznické číslo: ", customerIdX + 10, y1 - lineHeight);
		// Right alignment: each value starts at x2 minus its own width, so it ends exactly at the
		// right margin.
		printer.drawString(quot.getEXTDATA().getCISLOPARTNERA(), x2 - printer.getStringWidth(quot.getEXTDATA().getCISLOPARTNERA()), y1 - lineHeight);
		printer.setBold(false);
		printer.drawString("Číslo Smlouvy: ", customerIdX + 10, y1 - lineHeight * 2);
		printer.drawString(quot.getDATA().getFCONTRACT(), x2 - printer.getStringWidth(quot.getDATA().getFCONTRACT()), y1 - lineHeight * 2);
		printer.drawString("Číslo místa spotřeby: ", customerIdX + 10, y1 - lineHeight * 3);
		printer.drawString(quot.getDATA().getFPDVSTELLE(), x2 - printer.getStringWidth(quot.getDATA().getFPDVSTELLE()), y1 - lineHeight * 3);

		String contract = electricityContractPattern;
		String customerIns1 = "";
		if (isDomacnost) {
		    // The rodné číslo part, with its " / " separator, appears only when FRC1 is non-empty.
		    customerIns1 = "Datum narození/RČ: " + quot.getDATA().getFBIRTHDATE1() + (!StringUtils.isEmpty(quot.getDATA().getFRC1()) ? " / " + quot.getDATA().getFRC1() : "") + "\n";
		}
		String customerIns2 = "";
		if (isPodnikatel) {
		    // Registration fields are filled in the same way as the main template;
		    // quoteReplacement keeps any "$" or "\" in them literal.
		    customerIns2 = "IČ/DIČ: F_ICO_1 / F_DIC_1\nSpolečnost je zapsaná v OR vedeném u F_SOUD, oddíl F_ODDIL, vložka F_VLOZKA\n"
			    .replaceFirst("F_ICO_1", Matcher.quoteReplacement(quot.getDATA().getFICO1()))
			    .replaceFirst("F_DIC_1", Matcher.quoteReplacement(quot.getDATA().getFDIC1()))
			    .replaceFirst("F_SOUD", Matcher.quoteReplacement(quot.getDATA().getFSOUD()))
			    .replaceFirst("F_ODDIL", Matcher.quoteReplacement(quot.getDATA().getFODDIL()))
			    .replaceFirst("F_VLOZKA", Matcher.quoteReplacement(quot.getDATA().getFVLOZKA()));
		}
		String customerIns3 = "";
		if (!StringUtils.isEmpty(quot.getDATA().getFNAME13())) {
		    customerIns3 = "\nOsoba oprávněná jednat za Zákazníka: " + quot.getDATA().getFNAME13();
		}
		String customerIns4 = "";
		if (isDomacnost && !StringUtils.isEmpty(quot.getDATA().getTESCOCLUBCARD())) {
		    customerIns4 = "\nČíslo Tesco Clubcard: " + quot.getDATA().getTESCOCLUBCARD();
		}
		String customerIns5 = "";
		// Prints whichever contact names are present, joined by ", " only when both exist.
		if (!StringUtils.isEmpty(quot.getDATA().getFKONTAKTNIOSOBA1()) || !StringUtils.isEmpty(quot.getDATA().getFKONTAKTNIOSOBA2())) {
		    customerIns5 = "\nKontaktní osoba: " + StringUtils.defaultString(quot.getDATA().getFKONTAKTNIOSOBA1()) +
			    (!StringUtils.isEmpty(quot.getDATA().getFKONTAKTNIOSOBA2()) ? (StringUtils.isEmpty(quot.getDATA().getFKONTAKTNIOSOBA1()) ? "" : ", ") + quot.getDATA().getFKONTAKTNIOSOBA2() : "");
		}
		// Each replaceFirst fills only the first occurrence of its marker, so every marker must
		// appear once in the template; quoteReplacement stops "$" and "\" in data being read as
		// group references.
		contract = contract.replaceFirst("F_PARTNER_NAME_1", Matcher.quoteReplacement(quot.getDATA().getFPARTNERNAME1()));
		contract = contract.replaceFirst("#cins1#", Matcher.quoteReplacement(customerIns1));
		contract = contract.replaceFirst("#cins2#", Matcher.quoteReplacement(customerIns2));
		contract = contract.replaceFirst("F_ADDR_CUSTOMER_STANDARD_SHORT", Matcher.quoteReplacement(quot.getDATA().getFADDRCUSTOMERSTANDARDSHORT()));
		contract = contract.replaceFirst("F_ADDR_CUSTOMER_CORRESPOND", Matcher.quoteReplacement(quot.getDATA().getFADDRCUSTOMERCORRESPOND()));
		// An empty phone, mobile or e-mail becomes twenty spaces rather than nothing, leaving a
		// blank gap in the printed line.
		contract = contract.replaceFirst("F_TELEPHONE_1", Matcher.quoteReplacement(StringUtils.isEmpty(quot.getDATA().getFTELEPHONE1()) ? "                    " : quot.getDATA().getFTELEPHONE1()));
		contract = contract.replaceFirst("F_MOB_NUMBER_1", Matcher.quoteReplacement(StringUtils.isEmpty(quot.getDATA().getFMOBNUMBER1()) ? "                    " : quot.getDATA().getFMOBNUMBER1()));
		contract = contract.replaceFirst("F_EMAIL_1", Matcher.quoteReplacement(StringUtils.isEmpty(quot.getDATA().getFEMAIL1()) ? "                    " : quot.getDATA().getFEMAIL1()));
		contract = contract.replaceFirst("#cins3#", Matcher.quoteReplacement(customerIns3));
		contract = contract.replaceFirst("#cins4#", Matcher.quoteReplacement(customerIns4));
		contract = contract.replaceFirst("#cins5#", Matcher.quoteReplacement(customerIns5));
		contract = contract.replaceFirst("NAZEV_BANKY_EON", Matcher.quoteReplacement(quot.getDATA().getNAZEVBANKYEON()));
		contract = contract.replaceFirst("F_BANK_ACCT_EON", Matcher.quoteReplacement(quot.getDATA().getCISLOBANKYEON()));
		contract = contract.replaceFirst("F_PRODUCT", Matcher.quoteReplacement(quot.getDATA().getFPRODUCT()));
		contract = contract.replaceFirst("CASTKA_ZALOHY", Matcher.quoteReplacement(quot.getDATA().getCASTKAZALOHY()));
		contract = contract.replaceFirst("F_PAY_METH_INV", Matcher.quoteReplacement(quot.getDATA().getFPAYMETHINV()));
		contract = contract.replaceFirst("F_PAY_METH_PREP", Matcher.quoteReplacement(quot.getDATA().getFPAYMETHPREP()));
		contract = contract.replaceFirst("F_ZCZAL", Matcher.quoteReplacement(quot.getDATA().getFZCZAL()));
		contract = contract.replaceFirst("CONTR_VKONT", Matcher.quoteReplacement(quot.getDATA().getCONTRVKONT()));
		contract = contract.replaceFirst("E_FAKTURA", Matcher.quoteReplacement(quot.getDATA().getEFAKTURA()));
		contract = contract.replaceFirst("FAKTURA24", Matcher.quoteReplacement(quot.getDATA().getFAKTURA24()));
		contract = contract.replaceFirst("F_STREET_2", Matcher.quoteReplacement(quot.getDATA().getFSTREET2()));
		contract = contract.replaceFirst("F_HOUSE_NUM1_2", Matcher.quoteReplacement(quot.getDATA().getFHOUSENUM12()));
		// The second house number is prefixed with "/" only when present, e.g. 12 and 3 print as
		// "12/3".
		contract = contract.replaceFirst("F_HOUSE_NUM2_2", Matcher.quoteReplacement(!StringUtils.isEmpty(quot.getDATA().getFHOUSENUM22()) ? "/" + quot.getDATA().getFHOUSENUM22() : ""));
		contract = contract.replaceFirst("F_CITY_CODE_2", Matcher.quoteReplacement(quot.getDATA().getFCITYCODE2()));
		contract = contract.replaceFirst("F_CITY_2", Matcher.quoteReplacement(quot.getDATA().getFCITY2()));
		contract = contract.replaceFirst("F_PD_EAN", Matcher.quoteReplacement(quot.getDATA().getFPDEAN()));
		contract = contract.replaceFirst("TYP_MERENI", Matcher.quoteReplacement(quot.getDATA().getTYPMERENI()));
		contract = contract.replaceFirst("F_SAZBA_DISTR", Matcher.quoteReplacement(quot.getDATA().getFSAZBADISTR()));
		contract = contract.replaceFirst("F_ZFAZE", Matcher.quoteReplacement(quot.getDATA().getFZFAZE()));
		contract = contract.replaceFirst("F_ZJISTIC", Matcher.quoteReplacement(quot.getDATA().getFJISTIC()));
		// Item 8 of chapter 3 collects the SIPO number and the incoming bank details; with both
		// present they share one item, separated by a space.
		String chap3Ins2 = "";
		if (!StringUtils.isEmpty(quot.getDATA().getFSIPOACCOUNT())) {
		    chap3Ins2 += "\n8. SIPO: F_SIPO_ACCOUNT";
		    chap3Ins2 = chap3Ins2.replaceFirst("F_SIPO_ACCOUNT", Matcher.quoteReplacement(quot.getDATA().getFSIPOACCOUNT()));
		}
		if (!StringUtils.isEmpty(quot.getDATA().getFBANKNAMEIN())) {
		    chap3Ins2 += chap3Ins2.isEmpty() ? "\n8. " : " ";
		    chap3Ins2 += "Bankovní spojení: F_BANK_NAME_IN, číslo účtu/kód banky: F_BANK_ACCT_IN/F_BANK_KEY_IN";
		    chap3Ins2 = chap3Ins2.replaceFirst("F_BANK_NAME_IN", Matcher.quoteReplacement(quot.getDATA().getFBANKNAMEIN()));
		    chap3Ins2 = chap3Ins2.replaceFirst("F_BANK_ACCT_IN", Matcher.quoteReplacement(quot.getDATA().getFBANKACCTIN()));
		    chap3Ins2 = chap3Ins2.replaceFirst("F_BANK_KEY_IN", Matcher.quoteReplacement(quot.getDATA().getFBANKKEYIN()));
		}
		contract = contract.replaceFirst("#chap3ins2#", Matcher.quoteReplacement(chap3Ins2));
		String chap3Ins1 = "";
		// The invoicing item takes number 9 when item 8 was produced above, otherwise 8, so the
		// list stays consecutive.
		if (!StringUtils.isEmpty(quot.getDATA().getEFAKTURA()) || !StringUtils.isEmpty(quot.getDATA().getFAKTURA24())) {
		    chap3Ins1 = "\n" + (chap3Ins2.isEmpty() ? "8" : "9")
			    + ". Způsob zasílání faktur: "
			    + (!StringUtils.isEmpty(quot.getDATA().getEFAKTURA()) ? "v PDF formátu na uvedený e-mail: E_FAKTURA" : "")
			    + (!StringUtils.isEmpty(quot.getDATA().getFAKTURA24()) ? "služba @FAKTURA 24" : "");
		    chap3Ins1 = chap3Ins1.replaceFirst("E_FAKTURA", Matcher.quoteReplacement(quot.getDATA().getEFAKTURA()));
		    if (!StringUtils.isEmpty(quot.getDATA().getFAKTURA24())) {
			chap3Ins1 += "\nPoskytovatel služby e-faktura: Česká spořitelna, a.s.";
		    }
		}
		contract = contract.replaceFirst("#chap3ins1#", Matcher.quoteReplacement(chap3Ins1));
		String chap5Ins1 = "";
		if (!StringUtils.isEmpty(quot.getDATA().getFAKTURA24())) {
		    chap5Ins1 = "<NORMAL_FONT>Zákazník prohlašuje, že má s Českou spořitelnou, a.s. uzavřenou smlouvu o poskytování služby @FAKTURA 24. Na základě požadavku zákazníka se smluvní strany dohodly, že dodavatel bude zasílání vyúčtování za elektřinu provádět prostřednictvím výše uvedené služby. V případě, že dodavatel obdrží potvrzení o deaktivaci této služby, bude zákazníkovi vyúčtování za elektřinu s předpisem záloh automaticky zasláno na adresu pro doručování uvedené ve Smlouvě.\n";
		}
		// The paragraph is inserted only when FAKTURA24 is non-empty; otherwise the marker is
		// removed.
		contract = contract.replaceFirst("#chap5ins1#", chap5Ins1);
		// With limitation on, text that would go below y2 (50 points) is held back by the printer
		// instead of drawn.
		printer.setLimitation(true);
		printer.setYLimit(y2);
		y -= 5;
		// The 5-point drop separates the header block from the contract text; the printer's return
		// value is taken off y.
		y -= printer.writeText(contract, x1, y, true, x2 - x1, true);

		// text that did not fit on the first page continues on the second
		String remain = printer.getOverLimit();
		// The first page's stream is closed before the next page is added; the second page always
		// follows, even when nothing overflowed.
		contentStream.endText();
		contentStream.close();
		page = new PDPage();
		page.setMediaBox(PDPage.PAGE_SIZE_A4);
		page.setResources(res);
		doc.addPage(page);
		y = y1;

		contentStream = new PDPageContentStream(doc, page, false, true);
		// The same printer, with its font and size keys, is pointed at the new stream; the size is
		// reset because the previous page ended in the footer size.
		printer.setContentStream(contentStream);
		printer.setFontSize(fontSize);
		contentStream.beginText();
		printer.drawString("2/2", x2 + 15, 15);
		printer.setFontSize(fontFooterSize);
		printer.drawString(footerPattern, x1, 15);
		printer.drawString(footerSmlouva, x2 - printer.getStringWidth(footerSmlouva), 15);

		printer.setFontSize(fontSize);
		y -= printer.writeText(remain, x1, y, true, x2 - x1, true);

		printer.setBold(true);
		// The signature block starts four lines below the overflow text: labels on the first four
		// lines, a rule at nine lines down and "Podpis" beneath it at ten.
		y -= lineHeight * 4;
		printer.drawString("Za Zákazníka:", x1, y);
		float secondPersonX = x1 + 300;
		printer.drawString("Za E.ON Energie, a.s.", secondPersonX, y);
		printer.setBold(false);
		printer.drawString("V                                               dne:", x1, y - lineHeight);
		printer.drawString("Osoba oprávněná k podpisu", x1, y - lineHeight * 2);
		printer.drawString("Jméno: " + quot.getDATA().getFZMCKOOKPNAME(), x1, y - lineHeight * 3);
		printer.drawString("Podpis", x1, y - lineHeight * 10);
		// The signing date is the generation date in dd.MM.yyyy form, e.g. 05.03.2024.
		printer.drawString("V Českých Budějovicích      dne: " + df.format(new Date()), secondPersonX, y - lineHeight);
		printer.drawString("Osoba oprávněná k podpisu", secondPersonX, y - lineHeight * 2);
		printer.drawString("Jméno: Mgr. Petr Svoboda", secondPersonX, y - lineHeight * 3);
		printer.drawString("Funkce: Vedoucí prodeje energie HZ", secondPersonX, y - lineHeight * 4);
		printer.drawString("Podpis", secondPersonX, y - lineHeight * 10);
		contentStream.endText();

		// Line drawing happens after endText, outside the text object, as the PDF content model
		// requires.
		contentStream.setLineWidth(0.5f);
		contentStream.setStrokingColor(0, 0, 0);
		contentStream.drawLine(x1, y - lineHeight * 9, x1 + 100, y - lineHeight * 9);
		contentStream.drawLine(secondPersonX, y - lineHeight * 9, secondPersonX + 100, y - lineHeight * 9);

		// Both images sit 85 points below the heading, over the signature rule on the right-hand
		// side.
		printer.drawImage(res, contentStream, "Im0", secondPersonX, y - 85, 25);
		printer.drawImage(res, contentStream, "Im1", secondPersonX + 80, y - 85, 40);
		contentStream.close();

		// Counted after both pages are written, so it drives the batch test, the barcode keys and
		// the progress report.
		position++;


		if (progress != null) {
		    progress.progress(position);
		}
		// The stop flag is checked only between quotes, so the current contract is always
		// finished, and the partial document is still archived after the loop.
		if (stopSignal) {
		    break;
		}
	    }
	    archivePDF(doc, prefix, fileIndex, output);

	} finally {
	    // Runs on success and on failure, so the last stream and document are closed even when
	    // rendering or archiving throws.
	    if (contentStream != null) {
		contentStream.close();
	    }

	    if (doc != null) {
		doc.close();
	    }
	}
    }

    /**
     * Returns the first "ddd dd" group in the text, e.g. "110 00" from "Praha 1, 110 00", or an
     * empty string when there is none.
     */
    private String extractCityCode(String address) {
	Pattern pattern = Pattern.compile("\\d{3} \\d{2}");
	Matcher m = pattern.matcher(address);
	if (m.find()) {
	    return m.group(0);
	} else {
	    return "";
	}
    }

    /**
     * Reads eon/<name> from the classpath as UTF-8 text.
     */
    private String loadPattern(String name) throws IOException {
	return slurp(EON.class.getClassLoader().getResourceAsStream("eon/" + name), "utf-8");
    }

    /**
     * Builds the Avalon tree barcode4j reads: Code 128 with a height of 10 and a module width of
     * 0.4 in the library's default millimetres, and human-readable 9pt text below the bars.
     */
    private static Configuration buildBarcodeConfiguration() {
	DefaultConfiguration cfg = new DefaultConfiguration("barcode", null);
	DefaultConfiguration code128 = new DefaultConfiguration("code128", null);
	cfg.addChild(code128);

	DefaultConfiguration attr = new DefaultConfiguration("height", null);
	attr.setValue("10.0");
	code128.addChild(attr);

	attr = new DefaultConfiguration("module-width", null);
	attr.setValue("0.4");
	code128.addChild(attr);

	attr = new DefaultConfiguration("human-readable", null);
	DefaultConfiguration subAttr = new DefaultConfiguration("placement", null);
	subAttr.setValue("bottom");
	attr.addChild(subAttr);
	subAttr = new DefaultConfiguration("font-size", null);
	subAttr.setValue("9pt");
	attr.addChild(subAttr);

	code128.addChild(attr);
	return cfg;
    }
}
