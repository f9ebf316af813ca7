package cz.mivotix.pdfgenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdfwriter.COSWriter;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Trida pro generovani PDF souboru
 */
public abstract class PDFGenerator {
	protected PDFProgress progress = null;
	/**
	 * stopSignal is set from the UI thread while generate runs. showLogo is on unless the caller
	 * turns it off.
	 */
	public volatile boolean stopSignal, showLogo = true;
	
	public PDFGenerator() {
	}
	
	public PDFGenerator(PDFProgress progress) {
		this.progress = progress;
	}
	
	/**
	 * Pripravi a vyzve rozhrani k zahajeni generovani PDF souboru
	 * @param dataInput vstup s daty pro generovani
	 * @param output vystupni archiv (vysledne soubory)
	 * @param batchSize velikost davky
	 * @param archiveName nazev vysledneho archivu
	 * @throws Exception
	 */
	abstract public void generate(InputStream dataInput, ZipOutputStream output, int batchSize, String archiveName) throws Exception;
	
	/**
	 * Archivuje PDF dokument do ZIP archivu
	 * 
	 * @param doc vygenerovany PDF document
	 * @param name prefix nazvu souboru v archivu
	 * @param index index souboru
	 * @param out vystupni ZIP archiv
	 * @throws IOException 
	 * @throws COSVisitorException 
	 */
	protected void archivePDF(PDDocument doc, String name, int index, ZipOutputStream out) throws IOException, COSVisitorException {
		// Ulozime PDF
		out.putNextEntry(new ZipEntry(String.format("%s_%04d", name, (index+1)) + ".pdf"));
		// The entry opened above takes index + 1, zero-padded to four digits: name "x" with index
		// 0 gives x_0001.pdf, and index 9999 gives x_10000.pdf. The page count is refreshed so the
		// written page tree matches the pages added.
		doc.getDocumentCatalog().getPages().updateCount();
		COSWriter writer = new COSWriter(out);
		writer.write(doc);
		// Closes the document, so callers must not use it after archiving. The entry is closed
		// only after the whole document is written.
		doc.close();
		out.closeEntry();
	}
	
	/**
	 * Precte vsechna data ze vstupu v danem kodovani a vrati je jako string
	 * 
	 * @param in vstupni data
	 * @param charsetName kodovani vstupu
	 * @return precteny text
	 * @throws IOException
	 */
	protected static String slurp(final InputStream in , String charsetName)
			throws java.io.IOException{
		final StringBuilder out = new StringBuilder();
		// Reads the whole input into memory one char at a time. Closing the reader also closes the
		// given stream.
		final InputStreamReader isr = new InputStreamReader(in , charsetName);
		int ch;
		while ((ch = isr.read()) > -1){
    	out.append((char)ch);
		}
		isr.close();
		return out.toString();
	}
	
	/**
	 * Runs on its own low-priority thread and ignores every failure, so generation never waits for
	 * or fails on it. Only the file's base name is sent, URL-encoded.
	 */
	protected void sendNotification(final String filename, final int size) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
	    	// Poslani informace o vytvoreni souboru na server
				OutputStreamWriter out = null;
				BufferedReader in = null;
	    	try {
					URL url = new URL(String.format("http://www.pdfgen.example/notify.php?filename=%s&size=%d", URLEncoder.encode(new File(filename).getName(), "UTF-8"), size));
					URLConnection conn = url.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setDefaultUseCaches(false);
		 
					// Zapis dat
					out = new OutputStreamWriter(conn.getOutputStream());
					out.write("Hello.");
					out.flush();
					// Set to null so the finally block does not close it again.
					out.close(); out = null;
		 
					// Cteni odpovedi (obsah se zahazuje)
					in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String decodedString;
					while ((decodedString = in.readLine()) != null) {
					}
					in.close();
	    	} catch (Exception e) {
					// Ignorujeme vyjimku
	    		
	    	} finally {
	    		// Uzavreni vstupu a vystupu
	    		if (out != null) try { out.close(); } catch (Exception ex) { }
	    		if (in != null) try { in.close(); } catch (Exception ex) { }
	    	}
			}
		});
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
}
