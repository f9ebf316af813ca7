/*
 * Registers with JAXB how to build each part of the envelope tree; a JAXBContext created over this
 * package finds it through @XmlRegistry. The no-argument create methods each return a fresh, empty
 * instance. The one @XmlElementDecl method wraps a root value so it can be marshalled.
 */
package cz.mivotix.pdfgenerator.xml.eon.zd_pz1_envelope;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * This is an unqualified name with an empty namespace URI. Every root JAXBElement this factory
     * builds uses it, so the root element is written without a namespace.
     */
    private final static QName _ZDPZ1ENVELOPE_QNAME = new QName("", "ZD_PZ1_ENVELOPE");

    /**
     * JAXB instantiates the registry itself through this public no-argument constructor.
     */
    public ObjectFactory() {
    }

    public ZDPZ1ENVELOPETYPE.ZDQUOT createZDPZ1ENVELOPETYPEZDQUOT() {
        return new ZDPZ1ENVELOPETYPE.ZDQUOT();
    }

    public QUOTTYPE.DATA createQUOTTYPEDATA() {
        return new QUOTTYPE.DATA();
    }

    public QUOTTYPE createQUOTTYPE() {
        return new QUOTTYPE();
    }

    public QUOTTYPE.DATA.POSTADDRESS createQUOTTYPEDATAPOSTADDRESS() {
        return new QUOTTYPE.DATA.POSTADDRESS();
    }

    public ZDPZ1ENVELOPETYPE createZDPZ1ENVELOPETYPE() {
        return new ZDPZ1ENVELOPETYPE();
    }

    public QUOTTYPE.HEADER createQUOTTYPEHEADER() {
        return new QUOTTYPE.HEADER();
    }

    public ZDPZ1ENVELOPETYPE.ZDQUOT.QUOTLIST createZDPZ1ENVELOPETYPEZDQUOTQUOTLIST() {
        return new ZDPZ1ENVELOPETYPE.ZDQUOT.QUOTLIST();
    }

    public QUOTTYPE.EXTDATA createQUOTTYPEEXTDATA() {
        return new QUOTTYPE.EXTDATA();
    }

    @XmlElementDecl(namespace = "", name = "ZD_PZ1_ENVELOPE")
    public JAXBElement<ZDPZ1ENVELOPETYPE> createZDPZ1ENVELOPE(ZDPZ1ENVELOPETYPE value) {
        return new JAXBElement<ZDPZ1ENVELOPETYPE>(_ZDPZ1ENVELOPE_QNAME, ZDPZ1ENVELOPETYPE.class, null, value);
    }

}
