/*
 * Converts text containing the Czech and Slovak accented letters in DIACRITICS so that it can be
 * drawn with a TrueType font using a windows-1250 based PDF encoding. correctDiacritics turns each
 * accented letter into the character whose code is its windows-1250 byte. getEncoding maps those
 * codes to glyph names over WinAnsi. setWidths fills the 256-entry width table. removeDiacritics
 * supplies the unaccented letters used for measuring widths.
 */
package cz.mivotix.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.encoding.StandardEncoding;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;

public class PDFCP1250 {

    /**
     * Index i here must match the unaccented letter at index i of DIAC_REMOVED, and windows-1250
     * encodes one byte per character, so bytes[i] belongs to DIACRITICS.charAt(i).
     */
    final static String DIACRITICS = "áäčďéěíĺľňóôőöŕšťúůűüýřžÁÄČĎÉĚÍĹĽŇÓÔŐÖŔŠŤÚŮŰÜÝŘŽ";
    final static String DIAC_REMOVED = "aacdeeillnoooorstuuuuyrzAACDEEILLNOOOORSTUUUUYRZ";

    public static String correctDiacritics(String text) throws IOException {
        byte[] bytes = DIACRITICS.getBytes("windows-1250");
        StringBuilder finalText = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            int myPosition = DIACRITICS.indexOf(text.substring(i, i + 1));
            if (myPosition != -1) {
                // Adding 256 and taking the remainder turns the signed byte into 0..255. For
                // example, -8 becomes 248.
                finalText.append((char) ((bytes[myPosition] + 256) % 256));
            } else {
                finalText.append(text.charAt(i));
            }
        }

        return finalText.toString();
    }

    public static COSDictionary getEncoding() throws IOException {
        byte[] bytes = DIACRITICS.getBytes("windows-1250");
        StandardEncoding se = new StandardEncoding();
        COSDictionary dict = new COSDictionary();
        dict.setName(COSName.BASE_ENCODING, COSName.WIN_ANSI_ENCODING.getName());
        COSArray arr = new COSArray();
        for (int i = 0; i < DIACRITICS.length(); i++) {
            // The Differences array alternates a code with the glyph name used for it, so each
            // letter adds a number followed by a name.
            arr.add(COSNumber.get(String.valueOf((bytes[i] + 256) % 256)));
            arr.add(COSName.getPDFName(se.getNameFromCharacter(DIACRITICS.charAt(i))));
        }
        dict.setItem(COSName.DIFFERENCES, arr);

        return dict;
    }

    /**
     * The method takes a TrueTypeFont and sets widths for each char in Windows
     * 1250 encoding (defined in DIACRITICS constant). FirstChar of such font
     * will be "\x00" (unsigned int = 0) and last will be "\xff" (255).
     * Diacritical characters get the width of their variant without
     * diacritics.
     *
     * @param font font to set widths for
     * @throws IOException
     */
    public static void setWidths(PDTrueTypeFont font) throws IOException {
        font.setFirstChar(0);
        font.setLastChar(0xFF);

        byte[] bytes = DIACRITICS.getBytes("windows-1250");
        List widths = new ArrayList();
        for (int i = 0; i < 0x100; i++) {
            int j;
            // This loop has an empty body: j stops at the first matching byte, or at bytes.length
            // when code i is not an accented letter.
            for (j = 0; j < bytes.length && bytes[j] != (byte) i; j++) ;

            if (j < bytes.length) {
                // An accented code gets the width of its base letter, the same text that
                // removeDiacritics gives when measuring.
                widths.add((int) font.getStringWidth(removeDiacritics(String.valueOf(DIACRITICS.charAt(j)))));
            } else {
                try {
                    widths.add((int) font.getStringWidth(String.valueOf((char) i)));
                } catch (Exception e) {
                    // Codes the font cannot measure get width 0.
                    widths.add(0);
                }
            }
        }
        font.setWidths(widths);
    }

    public static String removeDiacritics(String text) {
        StringBuilder finalText = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            int myPosition = DIACRITICS.indexOf(text.substring(i, i + 1));
            if (myPosition != -1) {
                finalText.append(DIAC_REMOVED.charAt(myPosition));
            } else {
                finalText.append(text.charAt(i));
            }
        }

        return finalText.toString();
    }

}
