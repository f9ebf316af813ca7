package cz.mivotix.pdfgenerator;

/**
 * PDF generator for E.ON electricity contracts with the fixed-price product. Same export, layout
 * and rules as EONElectricityGenerator, with its own contract template.
 */
public class EONElectricityFixGenerator extends EONElectricityGenerator {

    public EONElectricityFixGenerator() {
	this(null);
    }

    public EONElectricityFixGenerator(PDFProgress progress) {
	super(progress);
	contractPatternName = "electricity_fix_contract_pattern";
    }
}
