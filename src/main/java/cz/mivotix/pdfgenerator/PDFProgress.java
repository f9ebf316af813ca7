package cz.mivotix.pdfgenerator;

/**
 * Rozhrani pro komunikaci PDF generatoru, jeho vykresloviho enginu a uzivatelskeho interface
 */
public interface PDFProgress {
	/**
	 * Zavola se z generatoru PDF a informuje UI o pozadovane delce zpracovavane jednotky na 100% procent progress baru
	 * 
	 * @param length Pocet jednotek zpracovani, ktere se zobraziji jako 100% v komponente progress bar
	 */
	public void prepareLength(int length);
	
	/**
	 * Zpetne volana metoda. Zajisti prekresleni progress baru v UI
	 * 
	 * @param position Pozice v jednotkach zpracovani (pokud byl zavolan prepareLength(100) a pak progress(36), jeho zobrazena hodnota v progress baru by teda byla 36%)
	 */
	public void progress(int position);
}
