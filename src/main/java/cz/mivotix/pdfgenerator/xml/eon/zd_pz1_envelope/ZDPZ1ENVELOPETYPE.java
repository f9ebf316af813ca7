/*
 * Models the top of the envelope document: a root element with an optional form attribute and one
 * ZD_QUOT, which holds one QUOT_LIST of QUOTTYPE records. JAXB reads and writes the fields
 * directly, so the accessors serve Java callers only.
 */
package cz.mivotix.pdfgenerator.xml.eon.zd_pz1_envelope;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZD_PZ1_ENVELOPE_TYPE", propOrder = {
    "zdquot"
})
public class ZDPZ1ENVELOPETYPE {

    // required is declared for schema purposes, and JAXB does not enforce it without a schema.
    // After unmarshalling a document without ZD_QUOT, this field stays null.
    @XmlElement(name = "ZD_QUOT", required = true)
    protected ZDQUOT zdquot;
    // The attribute name defaults to the field name, form. It is null when absent from the input,
    // and a null value is left out on output.
    @XmlAttribute
    protected String form;

    public ZDQUOT getZDQUOT() {
        return zdquot;
    }

    public void setZDQUOT(ZDQUOT value) {
        this.zdquot = value;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String value) {
        this.form = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "quotlist"
    })
    public static class ZDQUOT {

        @XmlElement(name = "QUOT_LIST", required = true)
        protected QUOTLIST quotlist;

        public QUOTLIST getQUOTLIST() {
            return quotlist;
        }

        public void setQUOTLIST(QUOTLIST value) {
            this.quotlist = value;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "quot"
        })
        public static class QUOTLIST {

            // Holds the repeated QUOT elements in document order. There is no setter, so JAXB
            // fills the field directly and callers add entries through the list that getQUOT
            // returns.
            @XmlElement(name = "QUOT")
            protected List<QUOTTYPE> quot;

            // Creates the list on first access and returns the live instance, so it never returns
            // null. Changes made to that list are what gets marshalled, and an empty list writes
            // no QUOT elements.
            public List<QUOTTYPE> getQUOT() {
                if (quot == null) {
                    quot = new ArrayList<>();
                }
                return this.quot;
            }

        }

    }

}
