package cz.mivotix.pdf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;

/**
 * The class is utility for the PDF creating. The class is slightly enhanced
 * version of PDPageContentStream. The class helps with some common operations
 * but its main target is to create simple text (with several rules) on the page
 * of PDF document.
 *
 */
public class PDFPrinter {

    private PDPageContentStream contentStream;
    private PDFFont font;
    private float fontSize;
    private float tempFontSize;
    private boolean bold;
    private boolean tempBold;
    private float lineSpace;
    private boolean blockAlign;
    private boolean tempBlockAlign;
    /**
     * When true, getStringWidth keeps the state changes made by directives in the measured text
     * instead of rolling them back. drawText sets it while measuring words one by one.
     */
    private boolean stringWidthModifyStates;
    /**
     * Holds the last font selection written to the current content stream. Null forces the next
     * drawString to write it again.
     */
    private String currentFontDefinition;
    private boolean limitation;
    private float yLimit;
    private String overLimit;
    /**
     * These are fields because the anonymous readers cannot assign local variables. tempHeight
     * also carries the largest font size of the last measured string to writeText.
     */
    private float tempX;
    private float tempWidth;
    private float tempHeight;
    private Map<String, Float> sizesMap;

    /**
     * A font must be set before any drawing or measuring, since both dereference it.
     */
    public PDFPrinter(PDPageContentStream contentStream) {
        this.contentStream = contentStream;
        font = null;
        fontSize = 12.0f;
        bold = false;
        lineSpace = 0.0f;
        stringWidthModifyStates = false;
        currentFontDefinition = null;
        limitation = false;
        yLimit = 0.0f;
        sizesMap = new HashMap<>();
    }

    public PDPageContentStream getContentStream() {
        return contentStream;
    }

    public void setContentStream(PDPageContentStream contentStream) {
        this.contentStream = contentStream;
        // A new stream has no font selected yet, so the next text must write the selection again.
        this.currentFontDefinition = null;
    }

    public void setFont(PDFFont font) {
        this.font = font;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * Returns boolean value if limitation is enabled or disabled.
     *
     * @return true when value is enabled, false otherwise
     */
    public boolean isLimitation() {
        return limitation;
    }

    /**
     * Enables or disables limitation. When printer has limitation is permited
     * for this printer to store texts that cross the printing limit. These
     * texts are stored and user can get them for next processing.
     *
     * @param limitation value to set
     */
    public void setLimitation(boolean limitation) {
        this.limitation = limitation;
    }

    /**
     * Returns set limit.
     *
     * @return limit value
     */
    public float getYLimit() {
        return yLimit;
    }

    /**
     * Sets limit for this printer. This limit is used only if limitation is
     * enabled.
     *
     * @param yLimit Y position value of limit (different page)
     */
    public void setYLimit(float yLimit) {
        this.yLimit = yLimit;
    }

    /**
     * Returns overlimit value of last writeText() method calling. This method
     * is functional when limitations are enabled and text was filled. Texts
     * that were on different page (crossed limit) are stored in OverLimit and
     * can be get by implementation.
     *
     * @return overLimit text
     */
    public String getOverLimit() {
        return overLimit;
    }

    /**
     * Stores value to the map. Font size can be modified in user's creating by
     * directives. Maps gives user's code possibility to use diferent font sizes
     * but only modified the value set for one key.
     *
     * @param key key used by FONT_SIZE_KEY directive
     * @param size font size for the key
     */
    public void putFontSizeKey(String key, float size) {
        // Keys must be stored before any text using them is measured or drawn; otherwise an
        // IOException is thrown.
        sizesMap.put(key, size);
    }

    /**
     * Splits str into plain-text sequences and <...> directives. Directives change bold, font size
     * and alignment on this printer at the point where they occur, and each sequence is passed to
     * reader with the state in effect then. Backslash escapes only "\\" and "\<". Any other
     * escape, an unknown directive, an unknown size key or an unclosed directive throws
     * IOException.
     */
    private void processDirectives(String str, SequencesReader reader) throws IOException {
        boolean isWord = true;
        boolean directiveIsOpened = false;
        boolean isExcape = false;
        boolean escapeExists = false;
        int startIndex = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            String sequence = null;
            if (!directiveIsOpened) {
                if (!isExcape) {
                    if (ch == '<') {
                        // Text between two adjacent directives is empty and is not passed on.
                        if (isWord && startIndex < i) {
                            sequence = str.substring(startIndex, i);
                        }
                        isWord = false;
                        directiveIsOpened = true;
                        startIndex = i + 1;
                    } else if (ch == '\\') {
                        // An escape starts the text, also right after a directive.
                        isWord = true;
                        isExcape = true;
                        escapeExists = true;
                    } else {
                        if (!isWord) {
                            isWord = true;
                            startIndex = i;
                        }
                    }
                } else {
                    if (ch == '\\') {
                        isExcape = false;
                    } else if (ch == '<') {
                        isExcape = false;
                    } else {
                        throw new IOException("Unknown escape character \"" + ch + "\".");
                    }
                }
                // The last character, plain or ending an escape, flushes the pending text, since
                // no '<' follows it.
                if (isWord && !isExcape && i == str.length() - 1) {
                    sequence = str.substring(startIndex, i + 1);
                }
            } else {
                if (ch == '>') {
                    String directive = str.substring(startIndex, i);
                    if ("BOLD_FONT".equals(directive)) {
                        bold = true;
                    } else if ("NORMAL_FONT".equals(directive)) {
                        bold = false;
                    } else if (directive.startsWith("FONT_SIZE=")) {
                        String value = directive.substring(directive.indexOf("=") + 1);
                        fontSize = Float.parseFloat(value);
                    } else if (directive.startsWith("FONT_SIZE_KEY=")) {
                        String key = directive.substring(directive.indexOf("=") + 1);
                        Float value = sizesMap.get(key);
                        if (value != null) {
                            fontSize = value;
                        } else {
                            throw new IOException("Unknown font size key \"" + key + "\".");
                        }
                    } else if ("RIGHT_ALIGN".equals(directive)) {
                        blockAlign = false;
                    } else if ("BLOCK_ALIGN".equals(directive)) {
                        blockAlign = true;
                    } else {
                        throw new IOException("Unknown directive \"" + directive + "\".");
                    }
                    directiveIsOpened = false;
                    startIndex = i + 1;
                }
            }
            if (sequence != null) {
                // The escapes are still in the raw substring and are removed here; for example,
                // the raw text a\<b becomes a<b.
                if (escapeExists) {
                    escapeExists = false;
                    sequence = sequence.replaceAll("\\\\\\\\", "\\\\").replaceAll("\\\\<", "<");
                }
                reader.readSequence(sequence);
            }
        }

        if (directiveIsOpened) {
            throw new IOException("Sequence \"" + str + "\" has opened directive.");
        }
    }

    /**
     * Default method for writing texts into the document. String parameter is
     * processed for directives.
     *
     * @param str text to write
     * @param x Start x coordinate
     * @param y Start y coordinate
     * @throws IOException
     */
    public void drawString(String str, final float x, final float y) throws IOException {
        tempX = x;

        processDirectives(str, new SequencesReader() {

            @Override
            public void readSequence(String sequence) throws IOException {

                // The "b" suffix matches the key under which PDFFont registers the bold font. Tf
                // is written only when this definition differs from the last one written.
                String fontDefinition = "/" + font.getName() + (bold ? "b" : "") + " " + fontSize + " Tf\n";
                if (currentFontDefinition == null
                        || !currentFontDefinition.equals(fontDefinition)) {
                    currentFontDefinition = fontDefinition;
                    contentStream.appendRawCommands(fontDefinition);
                }

                contentStream.setTextTranslation(tempX, y);
                // The text is converted to the single-byte codes of the CP1250 encoding. The next
                // piece then starts after this one's width, measured on the text without
                // diacritics to match the widths table. The piece is already unescaped, so it is
                // measured as it is and not parsed for directives again.
                contentStream.drawString(PDFCP1250.correctDiacritics(sequence));
                tempX += getSequenceWidth(sequence);
            }
        });

    }

    /**
     * Returns the width of the string, which would be written with this printer
     * into the document. Width is influenced by set font, font size, bold. The
     * string can contain directives but directives are not counted.
     *
     * @param str text to measure
     * @return width of the text
     * @throws IOException
     */
    public float getStringWidth(String str) throws IOException {
        // Width is fontSize times the glyph width in 1/1000 units; for example, size 12 and 500
        // units give 6. Directives in str apply only while measuring, unless
        // stringWidthModifyStates is set.
        tempWidth = 0.0f;
        tempHeight = 0.0f;
        if (!stringWidthModifyStates) {
            //save states
            saveStates();
        }

        processDirectives(str, new SequencesReader() {

            @Override
            public void readSequence(String sequence) throws IOException {
                tempWidth += getSequenceWidth(sequence);
                tempHeight = Math.max(tempHeight, fontSize);
            }
        });

        if (!stringWidthModifyStates) {
            //restore states
            restoreStates();
        }

        return tempWidth;
    }

    /**
     * Width of a plain-text piece, without directives or escapes, in the current font, size and
     * bold state.
     */
    private float getSequenceWidth(String sequence) throws IOException {
        return fontSize * (bold ? font.getBoldFont() : font.getBasicFont()).getStringWidth(PDFCP1250.removeDiacritics(sequence)) / 1000;
    }

    /**
     * Saves current font size value, bold flag, block align. These values can
     * be modified in string processing (directives). Each call overwrites the
     * previously saved values.
     *
     * @see PDFPrinter#stringWidthModifyStates
     */
    private void saveStates() {
        tempFontSize = fontSize;
        tempBold = bold;
        tempBlockAlign = blockAlign;
    }

    /**
     * Restores the states saved by saveStates().
     *
     * @see PDFPrinter#stringWidthModifyStates
     */
    private void restoreStates() {
        fontSize = tempFontSize;
        bold = tempBold;
        blockAlign = tempBlockAlign;
    }

    /**
     * Writes formatted text to the document. String text can be prepared for
     * parameter maxWidth by getStringWidth() method (when needed). This text
     * has word wrap and alignment options. If limitation is enabled, the text
     * in direction under limit will be cropped and stored in overLimit.
     *
     * @param text text to set
     * @param x start x coordinate
     * @param y start y coordinate
     * @param blockAlign align type, true = block, false = right
     * @param maxWidth max width of text (point of word wrap)
     * @param drawing true if text has to be paint, false otherwise
     * @return height of text
     * @throws IOException
     */
    public float writeText(String text, float x, float y, boolean blockAlign, float maxWidth, boolean drawing) throws IOException {

        BufferedReader reader = new BufferedReader(new StringReader(text));
        float startY = y;
        String line;
        // drawText reads this field, and directives in the text may change it later.
        this.blockAlign = blockAlign;

        overLimit = "";

        while ((line = reader.readLine()) != null) {
            // This height is used only for empty lines. Lines with text use the largest font size
            // found in them.
            float lineHeight = fontSize + lineSpace;
            if (line.equals("")) {
                // Empty lines below the limit are kept in overLimit so the remaining text keeps
                // its paragraph breaks.
                if (limitation && y < yLimit) {
                    overLimit += "\n";
                }
                y -= lineHeight;
                continue;
            }
            boolean isWord = false;
            int validPosition = 0;
            for (int i = 0; i < line.length(); i++) {
                boolean proceed = false;
                if (isWord) {
                    if (line.charAt(i) == ' ') {
                        isWord = false;
                        proceed = true;
                    }
                } else {
                    if (line.charAt(i) != ' ') {
                        isWord = true;
                    }
                }
                if (proceed || i == line.length() - 1) {
                    // Measures from the line start to the current break. A word longer than
                    // maxWidth with no earlier break is printed unbroken on its own line.
                    if (getStringWidth(line.substring(0, i + 1)) > maxWidth) {
                        //max width exceeded
                        String printLine;
                        if (validPosition > 0) {
                            //valid position is known
                            printLine = line.substring(0, validPosition + 1);
                        } else {
                            printLine = line.substring(0, i + 1);
                        }
                        //check if this line is overlimited
                        boolean afterLimit = false;
                        // Lines starting below yLimit are not drawn, but y still moves down, so
                        // the returned height covers them.
                        if (limitation && y < yLimit) {
                            afterLimit = true;
                            overLimit += printLine + "\n";
                        }
                        // Called only to set tempHeight to the largest font size in printLine.
                        getStringWidth(printLine);
                        float height = tempHeight + lineSpace;
                        if (drawing && !afterLimit) {
                            // The baseline is placed one line height below the current y, so y
                            // marks the top of the line.
                            drawText(printLine, x, y - height, maxWidth);
                        }
                        y -= height;
                        //remove following spaces
                        line = line.substring(validPosition > 0 ? validPosition : i + 1);
                        for (int n = 0; n < line.length(); n++) {
                            if (line.charAt(n) != ' ') {
                                line = line.substring(n);
                                break;
                            }
                        }
                        // The loop's i++ resumes scanning at index 0, so a one-character remainder
                        // is printed too. isWord is true because index 0 is the non-space first
                        // character of the remainder.
                        i = -1;
                        validPosition = 0;
                        isWord = true;
                        continue;
                    } else {
                        //line is shorter than maxWidth
                        validPosition = i;
                        if (i == line.length() - 1) {
                            //this is last character, print this line
                            boolean afterLimit = false;
                            if (limitation && y < yLimit) {
                                afterLimit = true;
                                overLimit += line + "\n";
                            }
                            getStringWidth(line);
                            float height = tempHeight + lineSpace;
                            if (drawing && !afterLimit) {
                                drawText(line, x, y - height, maxWidth);
                            }
                            y -= height;
                        }
                    }
                }
            }
        }

        reader.close();
        // Total height used, including lines moved to overLimit.
        return startY - y;
    }

    /**
     * The method that draws formatted text into the document. The method knows
     * about font properties and alignment.
     *
     * @param text to write
     * @param x start x coordinate
     * @param y start y coordinate
     * @param blockWidth width of block (far border)
     * @throws IOException
     */
    private void drawText(String text, float x, float y, float blockWidth) throws IOException {

        if (blockAlign) {

            List<String> words = new ArrayList<>();
            float wordsWidth = 0;
            //analyse the string
            boolean isWord = false;
            int wordStart = 0;
            // Words are measured with state changes kept, so a directive in one word also affects
            // the widths of the following words, as it will when they are drawn. The saved state
            // is restored before drawing.
            stringWidthModifyStates = true;
            saveStates();
            for (int i = 0; i < text.length(); i++) {
                if (isWord) {
                    if (text.charAt(i) == ' ' || i == text.length() - 1) {
                        isWord = false;
                        String word = text.substring(wordStart, text.charAt(i) != ' ' ? i + 1 : i);
                        words.add(word);
                        wordsWidth += getStringWidth(word);
                    }
                } else {
                    if (text.charAt(i) != ' ') {
                        isWord = true;
                        wordStart = i;
                        if (i == text.length() - 1) {
                            String word = text.substring(wordStart, i + 1);
                            words.add(word);
                            wordsWidth += getStringWidth(word);
                        }
                    }
                }
            }
            stringWidthModifyStates = false;
            restoreStates();

            // Leftover width is shared equally between the gaps; a single word gets no extra gap.
            float spacesWidth = blockWidth - wordsWidth;
            float wordSpaceWidth = 0;
            float spaceWidth = getStringWidth(" ");
            if (words.size() > 1) {
                wordSpaceWidth = spacesWidth / (words.size() - 1);
            }
            // Gaps wider than 3.497 spaces, as on a short last line, fall back to one normal
            // space. For example, blockWidth 200, words 170 wide and 4 words give 10 per gap,
            // which is kept when a space is 3 wide since the limit is about 10.49.
            if (wordSpaceWidth > spaceWidth * 3.497f) {
                wordSpaceWidth = spaceWidth;
            }
            for (String word : words) {
                drawString(word, x, y);
                x += getStringWidth(word) + wordSpaceWidth;
            }

        } else {
            drawString(text, x, y);
        }
    }

    /**
     * Draws line rectangle by current color to the current layer.
     *
     * @param x1 bottom left x
     * @param y1 bottom left y
     * @param x2 top right x
     * @param y2 top right y
     * @throws IOException
     */
    public void drawRect(float x1, float y1, float x2, float y2) throws IOException {
        contentStream.drawLine(x1, y2, x1, y1);
        contentStream.drawLine(x2, y2, x2, y1);
        contentStream.drawLine(x1, y2, x2, y2);
        contentStream.drawLine(x1, y1, x2, y1);
    }

    /**
     * Method for drawing image into the document.
     *
     * @param resources resources of the document
     * @param stream PDF content stream
     * @param imageName name of image in same document
     * @param x coordinate
     * @param y coordinate
     * @param height height of image
     * @throws IOException
     */
    public void drawImage(PDResources resources, PDPageContentStream stream, String imageName, float x, float y, float height) throws IOException {
        PDXObjectImage image = (PDXObjectImage) resources.getImages().get(imageName);
        float h = height;
        // Width keeps the image's aspect ratio; a 400 x 200 image drawn 50 high is 100 wide.
        float w = h * image.getWidth() / image.getHeight();
        // The cm matrix scales the unit square in which Do paints the image to w by h at (x, y). q
        // and Q keep the transform from affecting later content. Drawing goes to the stream
        // argument, not this printer's stream.
        stream.appendRawCommands("q " + w + " 0 0 " + h + " " + x + " " + y + " cm\n");
        stream.appendRawCommands("/" + imageName + " Do Q\n");
    }

    /**
     * Method for drawing image into the document specified by width.
     *
     * @param resources resources of the document
     * @param stream PDF content stream
     * @param imageName name of image in same document
     * @param x coordinate
     * @param y coordinate
     * @param width width of image
     * @throws IOException
     */
    public void drawImageByWidth(PDResources resources, PDPageContentStream stream, String imageName, float x, float y, float width) throws IOException {
        PDXObjectImage image = (PDXObjectImage) resources.getImages().get(imageName);
        float w = width;
        // Height keeps the aspect ratio; a 400 x 200 image drawn 100 wide is 50 high.
        float h = w * image.getHeight() / image.getWidth();
        stream.appendRawCommands("q " + w + " 0 0 " + h + " " + x + " " + y + " cm\n");
        stream.appendRawCommands("/" + imageName + " Do Q\n");
    }

    /**
     * Receives each plain-text piece found by processDirectives, in order.
     */
    private interface SequencesReader {

        public void readSequence(String sequence) throws IOException;
    }

}
