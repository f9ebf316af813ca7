package cz.mivotix.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.encoding.DictionaryEncoding;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;

/**
 * The class represents pair of basic and bold font files included in solid
 * PDDocument. The class hides juggling between basic and bold variant for some
 * font in document.
 *
 */
public class PDFFont {

    private String name;
    private PDTrueTypeFont basicFont;
    private PDTrueTypeFont boldFont;

    /**
     * Both fonts get widths for codes 0..255 and their own freshly built CP1250 encoding. The bold
     * font is registered under name + "b". PDFPrinter selects fonts by exactly these resource
     * keys.
     */
    public PDFFont(PDResources resources, String name, PDTrueTypeFont basic, PDTrueTypeFont bold) throws IOException {
        this.name = name;
        PDFCP1250.setWidths(basic);
        basic.setEncoding(new DictionaryEncoding(PDFCP1250.getEncoding()));
        resources.getFonts().put(name, basic);
        basicFont = basic;

        PDFCP1250.setWidths(bold);
        bold.setEncoding(new DictionaryEncoding(PDFCP1250.getEncoding()));
        resources.getFonts().put(name + "b", bold);
        boldFont = bold;
    }

    /**
     * The constructor sets the same fixed width for every character of both
     * fonts instead of using font metrics.
     *
     * @param resources resources the fonts are added to
     * @param name name of the basic font, bold font gets suffix "b"
     * @param basic basic font
     * @param bold bold font
     * @param charWidth width of every character
     * @throws IOException
     */
    public PDFFont(PDResources resources, String name, PDTrueTypeFont basic, PDTrueTypeFont bold, int charWidth) throws IOException {
        this.name = name;

        // Widths are in glyph units of 1/1000 of the font size, so charWidth 600 at size 10 gives
        // 6 units per character.
        basic.setFirstChar(0);
        basic.setLastChar(0xFF);

        List widths = new ArrayList();
        for (int i = 0; i < 0x100; i++) {
            widths.add(charWidth);
        }
        basic.setWidths(widths);
        basic.setEncoding(new DictionaryEncoding(PDFCP1250.getEncoding()));
        resources.getFonts().put(name, basic);
        basicFont = basic;

        bold.setFirstChar(0);
        bold.setLastChar(0xFF);

        widths = new ArrayList();
        for (int i = 0; i < 0x100; i++) {
            widths.add(charWidth);
        }
        bold.setWidths(widths);
        bold.setEncoding(new DictionaryEncoding(PDFCP1250.getEncoding()));
        resources.getFonts().put(name + "b", bold);
        boldFont = bold;
    }
    
    public String getName() {
        return name;
    }

    /**
     * Only the stored name changes. The resource keys registered in the constructor stay as they
     * were, while PDFPrinter builds its font selection from this name.
     */
    public void setName(String name) {
        this.name = name;
    }

    public PDTrueTypeFont getBasicFont() {
        return basicFont;
    }

    public void setBasicFont(PDTrueTypeFont basicFont) {
        this.basicFont = basicFont;
    }

    public PDTrueTypeFont getBoldFont() {
        return boldFont;
    }

    public void setBoldFont(PDTrueTypeFont boldFont) {
        this.boldFont = boldFont;
    }

}
