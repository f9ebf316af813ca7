/*
 * Swing window that collects an XML input file, a batch size, a contract type and a logo flag,
 * then runs one of three PDFGenerator subclasses on a background thread that writes a ZIP archive
 * under output/. The file chooser sets inputFile, which the generate handler requires before it
 * starts anything. The generate and cancel handlers share the generator field: cancel only sets
 * its stopSignal, and the worker reads that flag after generate returns to pick the final message.
 * Progress reaches the bar through a PDFProgress callback object. All components are placed by
 * hand with setBounds, using a running y coordinate.
 */
package cz.mivotix.pdfgenerator;

import cz.mivotix.ui.Link;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Aplikace pro generovani PDF documentu
 */
public class EON extends JFrame {
	JFileChooser fc;
	/**
	 * Stays null until the chooser is approved; the generate handler shows an error and returns
	 * while it is null.
	 */
	File inputFile;

	JLabel filepath;
	JTextField batchSize;
	JComboBox contractType;
	JCheckBox showLogo;
	JButton generateButton, cancelButton;
	JProgressBar progress;
	/**
	 * Replaced on every run before generate is called; the cancel handler sets stopSignal on
	 * whichever instance is stored here.
	 */
	PDFGenerator generator;
	// The thread of the last run started. While it runs, a further click starts nothing.
	Thread generatorThread;

	/**
	 * Konstruktor aplikace
	 */
	public EON() {
		super("E-ON");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setResizable(false);

		// Vytvorime hlavni panel
		final JPanel panel = new JPanel();
		// With no layout manager every component needs explicit bounds, so each row adds its
		// height plus vspace to y.
		panel.setLayout(null);

		// Vytvorime choose dialog
		fc = new JFileChooser();

		// x is the left column, x2 the input column, vspace the gap between rows, and innerWidth
		// the content width inside 15-pixel margins.
		int x = 15;
		int x2 = 125;
		int y = 15;
		int vspace = 15;
		int innerWidth = 220;

		// Tlacitko pro vybrani souboru
		JButton button = new JButton("Vybrat XML");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (fc.showOpenDialog(EON.this) == JFileChooser.APPROVE_OPTION) {
					inputFile = fc.getSelectedFile();
					filepath.setText(inputFile.getAbsolutePath());
					filepath.setToolTipText(inputFile.getAbsolutePath());
				}
			}
		});
		Dimension size = button.getPreferredSize();
		button.setBounds(x, y, size.width, size.height);
		panel.add(button);

		// Label s cestou k souboru
		filepath = new JLabel("XXXX");
		size = filepath.getPreferredSize();
		// Aligns the label's bottom with the button's bottom, e.g. a 26-pixel button and a
		// 16-pixel label move y down by 10.
		y += button.getPreferredSize().height - size.height;
		// The width fills what is left of innerWidth after the button and a 10-pixel gap, so the
		// label ends at the right margin.
		filepath.setBounds(x + button.getPreferredSize().width + 10, y, innerWidth - button.getPreferredSize().width
				- 10, size.height);
		y += size.height + vspace;
		filepath.setText("");
		panel.add(filepath);

		// Label k velikosti davky
		JLabel label = new JLabel("Velikost dávky");
		size = label.getPreferredSize();
		label.setBounds(x, y, size.width, size.height);
		panel.add(label);

		// Textove pole pro zadani velikosti davky
		batchSize = new JTextField("200");
		size = batchSize.getPreferredSize();
		batchSize.setBounds(x2, y, 40, size.height);
		y += size.height + vspace;
		batchSize.setToolTipText("Určuje maximální počet záznamů na PDF soubor");
		panel.add(batchSize);

		// Label typu dokumentu
		label = new JLabel("Typ smlouvy");
		size = label.getPreferredSize();
		label.setBounds(x, y, size.width, size.height);
		panel.add(label);

		// Kombo pro vyber typu dokumentu
		contractType = new JComboBox();
		// The item order matters: index 0, 1 and 2 select both the output suffix (_P, _E, _EF) and
		// the generator class below.
		contractType.addItem("Plyn");
		contractType.addItem("Elektřina");
		contractType.addItem("Elektřina (fix)");
		size = contractType.getPreferredSize();
		contractType.setBounds(x2, y, size.width, size.height);
		y += size.height + vspace;
		panel.add(contractType);

		// Label zobrazeni loga
		label = new JLabel("Zobrazit logo?");
		size = label.getPreferredSize();
		label.setBounds(x, y, size.width, size.height);
		panel.add(label);

		// Checkbox zobrazeni loga
		showLogo = new JCheckBox();
		size = showLogo.getPreferredSize();
		// Drawn 3 pixels higher than its label on the same row.
		showLogo.setBounds(x2, y - 3, size.width, size.height);
		y += size.height + vspace;
		showLogo.setSelected(true);
		panel.add(showLogo);

		// Tlacitko pro generovani
		generateButton = button = new JButton("Generovat PDF");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Kontrola existence vstupniho souboru
				if (inputFile == null) {
					JOptionPane.showMessageDialog(EON.this, "Musíte vybrat soubor", "Chyba", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// A quick second click comes before the running thread disables the button.
				if (generatorThread != null && generatorThread.isAlive()) return;

				Thread thread = new Thread(new Runnable() {
					public void run() {
						// Nacteme velikost davky
						int size;
						try {
							// Non-numeric text such as "abc" ends the run here, before any buttons
							// change state.
							size = Integer.valueOf(batchSize.getText());
						} catch (NumberFormatException ex) {
							JOptionPane.showMessageDialog(EON.this, "Špatně zadaná velikost dávky.", "Chyba",
									JOptionPane.ERROR_MESSAGE);
							return;
						}

						// Kontrola velikosti davky
						if (size < 1) {
							JOptionPane.showMessageDialog(EON.this, "Velikost dávky musí být větší než 0.", "Chyba",
									JOptionPane.ERROR_MESSAGE);
							return;
						}

						// Generovani nazvu vystupniho souboru
						File outputFile = new File("output/" + inputFile.getName()
								+ (contractType.getSelectedIndex() == 0 ? "_P" : (contractType.getSelectedIndex() == 1 ? "_E" : "_EF")) + ".zip");

						// Kontrola existence vystupniho souboru
						if (outputFile.exists()) {
							int option = JOptionPane.showConfirmDialog(EON.this, "Soubor " + outputFile.getAbsolutePath()
									+ " už existuje. Chcete ho přepsat?", "Upozornění", JOptionPane.YES_NO_OPTION);
							if (option != JOptionPane.YES_OPTION) return;
						}

						// Toggled only after every check has passed, so the early returns above
						// leave the generate button enabled.
						generateButton.setEnabled(false);
						cancelButton.setEnabled(true);

						// Vytvoreni PDF generatoru a archivu vysledku
						ZipOutputStream output = null;
						try {
							// Maps generator callbacks onto the bar: prepareLength sets the
							// maximum and progress sets the current value.
							PDFProgress prog = new PDFProgress() {
								public void prepareLength(int length) {
									progress.setMaximum(length);
								}

								public void progress(int position) {
									progress.setValue(position);
								}
							};

							if (contractType.getSelectedIndex() == 0) generator = new EONGasGenerator(prog);
							else if (contractType.getSelectedIndex() == 1) generator = new EONElectricityGenerator(prog);
							else generator = new EONElectricityFixGenerator(prog);
							generator.showLogo = showLogo.isSelected();
							// Opening the stream replaces an existing archive, which the user
							// confirmed above.
							output = new ZipOutputStream(new FileOutputStream(new File(outputFile.getAbsolutePath())));

							// Vytvoreni PDF dokumentu
							generator.generate(new FileInputStream(inputFile.getAbsolutePath()), output, size, outputFile.getAbsolutePath());

							// stopSignal is read only after generate returns; the message shows
							// how far the bar got, e.g. 120/500.
							if (generator.stopSignal) JOptionPane.showMessageDialog(EON.this, "Generování bylo přerušeno. (" + progress.getValue()
									+ "/" + progress.getMaximum() + ")", "Info", JOptionPane.INFORMATION_MESSAGE);
							else JOptionPane.showMessageDialog(EON.this, "Generování bylo úspěšně dokončeno.", "Info",
									JOptionPane.INFORMATION_MESSAGE);
						} catch (Exception ex) {
							showExceptionMessage(ex);
						} finally {
							// Closes the archive whether generation succeeded or threw; a failure
							// on close gets its own error dialog.
							if (output != null) try {
								output.close();
							} catch (IOException ex) {
								showExceptionMessage(ex);
							}
						}

						// Reached after both success and exceptions, so the buttons are always
						// restored once this run gets past validation.
						generateButton.setEnabled(true);
						cancelButton.setEnabled(false);
					}
				});
				thread.setPriority(Thread.MIN_PRIORITY);
				// Stored before start so a second click sees a live thread and returns.
				generatorThread = thread;
				thread.start();
			}
		});
		size = button.getPreferredSize();
		button.setBounds(x, y, size.width, size.height);
		panel.add(button);

		// Tlacitko pro zruseni generovani
		cancelButton = button = new JButton("Přerušit");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int option = JOptionPane.showConfirmDialog(EON.this, "Chcete opravdu generování přerušit?", "Upozornění",
						JOptionPane.YES_NO_OPTION);
				// Only raises the flag; the generator decides when it stops.
				if (option == JOptionPane.YES_OPTION) generator.stopSignal = true;
			}
		});
		size = button.getPreferredSize();
		// Placed to the right of the generate button on the same row; y advances only after this
		// so both buttons share the row.
		button.setBounds(x + generateButton.getPreferredSize().width + 10, y, size.width, size.height);
		y += size.height + vspace;
		button.setEnabled(false);
		panel.add(button);

		// Progress bar
		progress = new JProgressBar(0, 100);
		progress.setValue(0);
		progress.setStringPainted(true);
		size = progress.getPreferredSize();
		progress.setBounds(x, y, innerWidth, size.height);
		y += size.height + vspace;
		panel.add(progress);

		// Label pro link
		label = new JLabel("Powered by");
		size = label.getPreferredSize();
		label.setBounds(x, y, size.width, size.height);
		panel.add(label);

		// Label s linkem
		Link link = new Link("http://www.pdfgen.example", "http://www.pdfgen.example");
		size = link.getPreferredSize();
		// Right-aligned: its right edge lands at innerWidth + 15, the same right margin as the
		// progress bar.
		link.setBounds(innerWidth + 15 - size.width, y, size.width, size.height);
		y += size.height + vspace;

		panel.add(link);

		// Potreby Java Layoutu - je potreba zadat skutecnou velikost panelu
		panel.setPreferredSize(new Dimension(innerWidth + 30, y));

		// Pridame hlavni panel do okna
		add(panel, BorderLayout.CENTER);
		pack();
	}

	/**
	 * Zobrazi dialog s vypisem vyjimky
	 * 
	 * @param e vyjimka
	 */
	private void showExceptionMessage(Exception e) {
		// An exception with no message contributes nothing; otherwise its message is followed by a
		// newline before the stack trace.
		String message = e.getMessage() == null ? "" : e.getMessage() + "\n";
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			JOptionPane.showMessageDialog(EON.this, message + sw.toString(), "Systémová chyba", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e2) {
			// Used if building the stack trace text fails, so the user still sees the original
			// message.
			JOptionPane.showMessageDialog(EON.this, message + "Cannot print stack trace: " + e2.getMessage(),
					"Systémová chyba", JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Turns off bold fonts in the Metal look and feel before the window is built.
				UIManager.put("swing.boldMetal", Boolean.FALSE);
				EON dialog = new EON();
				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				// Centres the packed window, e.g. a 1920-pixel screen and a 250-pixel window give
				// x = 835.
				dialog.setLocation((dim.width - dialog.getSize().width) / 2, (dim.height - dialog.getSize().height) / 2);
				dialog.setVisible(true);
			}
		});
	}
}
