package cz.mivotix.pdfgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the generators as EON joins them, on the example export, and reads the archive back.
 */
public class GeneratorTest {

	/** Any placeholder name or insertion mark that was not replaced. */
	private static final Pattern PLACEHOLDER = Pattern.compile("[A-Z][A-Z0-9]*_[A-Z0-9_]+|FAKTURA24|#");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** What a user sees in the archive: entry names, page counts, each contract's text, logo per page. */
	private static class Archive {
		List<String> names = new ArrayList<>();
		List<Integer> pageCounts = new ArrayList<>();
		List<String> contracts = new ArrayList<>();
		List<Boolean> logos = new ArrayList<>();
	}

	private Archive generate(PDFGenerator generator, int batchSize) throws Exception {
		return generate(generator, batchSize, new FileInputStream("example/quotes.xml"));
	}

	private Archive generate(PDFGenerator generator, int batchSize, InputStream xml) throws Exception {
		File zip = new File(tmp.getRoot(), "quotes.xml_X.zip");
		ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zip));
		try {
			generator.generate(xml, output, batchSize, zip.getAbsolutePath());
		} finally {
			output.close();
		}
		Archive archive = new Archive();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		ZipEntry entry;
		while ((entry = in.getNextEntry()) != null) {
			archive.names.add(entry.getName());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[65536];
			for (int n; (n = in.read(buffer)) > 0;) bytes.write(buffer, 0, n);
			PDDocument doc = PDDocument.load(new ByteArrayInputStream(bytes.toByteArray()));
			int pages = doc.getNumberOfPages();
			archive.pageCounts.add(pages);
			PDFTextStripper stripper = new PDFTextStripper();
			for (int page = 1; page < pages; page += 2) {
				stripper.setStartPage(page);
				stripper.setEndPage(page + 1);
				archive.contracts.add(stripper.getText(doc));
			}
			for (Object page : doc.getDocumentCatalog().getAllPages()) {
				String content = new String(((PDPage) page).getContents().getByteArray(), "ISO-8859-1");
				archive.logos.add(content.contains("/Im2 Do"));
			}
			doc.close();
		}
		in.close();
		return archive;
	}

	private static void assertFilled(String contract) {
		Matcher m = PLACEHOLDER.matcher(contract);
		if (m.find()) fail("left in the text: " + m.group());
	}

	@Test
	public void gasContracts() throws Exception {
		Archive archive = generate(new EONGasGenerator(), 200);
		assertEquals(Arrays.asList("quotes.xml_X.zip_0001.pdf"), archive.names);
		assertEquals(Arrays.asList(6), archive.pageCounts);
		String other = archive.contracts.get(0), household = archive.contracts.get(1), business = archive.contracts.get(2);
		assertTrue(household.contains("Datum narození/RČ: 12.05.1985 / 8555121234"));
		assertTrue(business.contains("IČ/DIČ: 12345678 / CZ12345678"));
		assertTrue(household.contains("7. SIPO: 1234567890 Bankovní spojení: Česká spořitelna, a.s."));
		assertTrue(household.contains("8. Způsob zasílání faktur: služba @FAKTURA 24"));
		assertTrue(household.contains("ve výši 3 000 Kč"));
		assertTrue(business.contains("ve výši 10 000 Kč"));
		assertTrue(household.contains("Variabilní symbol: 210000000001\n"));
		assertTrue(household.contains("spotřeba: 12,345 MWh"));
		for (String contract : archive.contracts) assertFilled(contract);
		assertFalse(other.contains("Datum narození") || other.contains("IČ/DIČ"));
	}

	@Test
	public void electricityContracts() throws Exception {
		Archive archive = generate(new EONElectricityGenerator(), 200);
		assertEquals(Arrays.asList(6), archive.pageCounts);
		String other = archive.contracts.get(0), household = archive.contracts.get(1), business = archive.contracts.get(2);
		assertTrue(household.contains("Jana Dvořáková\nDatum narození/RČ: 12.05.1985 / 8555121234\nAdresa"));
		assertTrue(business.contains("IČ/DIČ: 12345678 / CZ12345678"));
		assertTrue(business.contains("\nOsoba oprávněná jednat za Zákazníka: Ing. Jiří Novák, jednatel"));
		assertTrue(household.contains("\nČíslo Tesco Clubcard: 634004000111"));
		assertTrue(household.contains("\nKontaktní osoba: Petr Dvořák, Eva Dvořáková"));
		assertTrue(household.contains("\n8. SIPO: 1234567890 Bankovní spojení: Česká spořitelna, a.s."));
		assertTrue(household.contains("\n9. Způsob zasílání faktur: služba @FAKTURA 24"));
		assertTrue(business.contains("\n8. Způsob zasílání faktur: v PDF formátu na uvedený e-mail: faktury@pekarna.example"));
		assertTrue(other.contains("\n8. Bankovní spojení: Fio banka, a.s."));
		assertTrue(household.contains("V. Zvláštní ujednání\nZákazník prohlašuje, že má s Českou spořitelnou"));
		assertFalse(business.contains("Zákazník prohlašuje, že má"));
		for (String contract : archive.contracts) {
			assertFilled(contract);
			assertFalse(contract.contains("pevnou cenou"));
		}
	}

	@Test
	public void electricityFixContracts() throws Exception {
		Archive archive = generate(new EONElectricityFixGenerator(), 200);
		assertEquals(Arrays.asList(6), archive.pageCounts);
		for (String contract : archive.contracts) {
			assertTrue(contract.contains("s pevnou cenou"));
			assertTrue(contract.contains("na dobu určitou 24 měsíců"));
			assertFilled(contract);
		}
		assertTrue(archive.contracts.get(2).contains("Pekárna Novák s.r.o."));
	}

	@Test
	public void dollarInAValueIsPrinted() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("example/quotes.xml")), "UTF-8").replace("Pekárna Novák", "Pekárna $ Novák");
		for (PDFGenerator generator : new PDFGenerator[] { new EONGasGenerator(), new EONElectricityGenerator() }) {
			Archive archive = generate(generator, 200, new ByteArrayInputStream(xml.getBytes("UTF-8")));
			assertTrue(archive.contracts.get(2).contains("Pekárna $ Novák s.r.o."));
		}
	}

	@Test
	public void batchesFollowTheSortedOrder() throws Exception {
		Archive archive = generate(new EONGasGenerator(), 2);
		assertEquals(Arrays.asList("quotes.xml_X.zip_0001.pdf", "quotes.xml_X.zip_0002.pdf"), archive.names);
		assertEquals(Arrays.asList(4, 2), archive.pageCounts);
		// The export lists C (110 00), D (370 01), M (250 01): business goes last, the rest by city code.
		assertTrue(archive.contracts.get(0).contains("Zákaznické číslo: 1000300002"));
		assertTrue(archive.contracts.get(1).contains("Zákaznické číslo: 1000300001"));
		assertTrue(archive.contracts.get(2).contains("Zákaznické číslo: 1000300003"));
	}

	@Test
	public void cancelKeepsTheFinishedQuote() throws Exception {
		final List<String> calls = new ArrayList<>();
		final List<PDFGenerator> running = new ArrayList<>();
		PDFProgress progress = new PDFProgress() {
			public void prepareLength(int length) {
				calls.add("prepareLength " + length);
			}

			public void progress(int position) {
				calls.add("progress " + position);
				running.get(0).stopSignal = true;
			}
		};
		for (PDFGenerator generator : new PDFGenerator[] { new EONGasGenerator(progress), new EONElectricityGenerator(progress) }) {
			calls.clear();
			running.clear();
			running.add(generator);
			Archive archive = generate(generator, 200);
			assertEquals(Arrays.asList("prepareLength 3", "progress 1"), calls);
			assertEquals(Arrays.asList(2), archive.pageCounts);
			assertTrue(archive.contracts.get(0).contains("Zákaznické číslo: 1000300002"));
		}
	}

	@Test
	public void logoOnlyWhenShown() throws Exception {
		for (PDFGenerator generator : new PDFGenerator[] { new EONGasGenerator(), new EONElectricityGenerator() }) {
			generator.showLogo = false;
			assertEquals(Arrays.asList(false, false, false, false, false, false), generate(generator, 200).logos);
			generator.showLogo = true;
			assertEquals(Arrays.asList(true, false, true, false, true, false), generate(generator, 200).logos);
		}
	}
}
