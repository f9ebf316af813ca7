package cz.mivotix.pdf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PDFCP1250Test {

	@Test
	public void correctDiacriticsGivesWindows1250Codes() throws Exception {
		assertEquals("\u008Elu\u009Dou\u00E8k\u00FD k\u00F9\u00F2 \u00C8\u00D8 a-\u20AC",
				PDFCP1250.correctDiacritics("Žluťoučký kůň ČŘ a-€"));
	}

	@Test
	public void removeDiacriticsGivesPlainLetters() {
		assertEquals("Prilis zlutoucky kun upel dabelske ody LR a-\u20AC",
				PDFCP1250.removeDiacritics("Příliš žluťoučký kůň úpěl ďábelské ódy ĽŔ a-€"));
	}
}
