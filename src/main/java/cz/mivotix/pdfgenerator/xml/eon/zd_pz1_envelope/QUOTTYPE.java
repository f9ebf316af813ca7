/*
 * Maps one QUOT record of the envelope to Java objects through JAXB. The outer type holds a
 * HEADER, an EXT_DATA and a DATA block, written in that sequence, and DATA in turn nests an
 * optional POST_ADDRESS of up to six lines. Every leaf value is a String, so text passes through
 * unmarshalling and marshalling unchanged, with no parsing or format check in this class. JAXB
 * reads and writes the fields directly, and none of the getters or setters carries any logic of
 * its own.
 */
package cz.mivotix.pdfgenerator.xml.eon.zd_pz1_envelope;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output order as HEADER, EXT_DATA, DATA, whatever order the setters were
 * called in. Each propOrder entry must equal a field name exactly, or creating the JAXBContext
 * fails with an annotation error. QUOT_TYPE is the named type used for each element of the QUOT
 * list in ZDPZ1ENVELOPETYPE.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QUOT_TYPE", propOrder = {
    "header",
    "extdata",
    "data"
})
public class QUOTTYPE {

    // required = true shapes the generated schema only. JAXB does not check it when reading or
    // writing without a schema, so a QUOT missing HEADER unmarshals with this field null. A null
    // here makes marshalling leave the element out.
    @XmlElement(name = "HEADER", required = true)
    protected HEADER header;
    // The same rule as header applies: the EXT_DATA wrapper is declared required, yet its own
    // child is optional.
    @XmlElement(name = "EXT_DATA", required = true)
    protected EXTDATA extdata;
    // DATA holds almost all of the payload. It is null when the element is absent, so callers
    // reading getDATA() must check it before drilling into its fields.
    @XmlElement(name = "DATA", required = true)
    protected DATA data;

    // Returns the stored HEADER object itself, not a copy, so changes made through it show up in
    // this record.
    public HEADER getHEADER() {
        return header;
    }

    // Replaces the whole HEADER block; passing null removes the element from marshalled output.
    public void setHEADER(HEADER value) {
        this.header = value;
    }

    public EXTDATA getEXTDATA() {
        return extdata;
    }

    public void setEXTDATA(EXTDATA value) {
        this.extdata = value;
    }

    public DATA getDATA() {
        return data;
    }

    // Setting null drops the entire DATA block from output, including any nested POST_ADDRESS.
    public void setDATA(DATA value) {
        this.data = value;
    }

    // The empty type name makes DATA an anonymous type local to the DATA element. propOrder sets
    // the sequence of children on output. Adding a field needs both the field and its propOrder
    // entry, because JAXBContext creation fails on a mapped field left out of the list or on an
    // entry without a matching field.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "fkatzakaznik",
        "fcontract",
        "fpdvstelle",
        "fpartnername1",
        "frc1",
        "fico1",
        "fdic1",
        "fbirthdate1",
        "fsoud",
        "foddil",
        "fvlozka",
        "faddrcustomerstandardshort",
        "faddrcustomercorrespond",
        "ftelephone1",
        "fmobnumber1",
        "ffax1",
        "femail1",
        "fname13",
        "fkontaktniosoba1",
        "fkontaktniosoba2",
        "fstreet2",
        "fhousenum12",
        "fhousenum22",
        "fcitycode2",
        "fcity2",
        "fpdean",
        "ftdd",
        "fsazbadistr",
        "fzfaze",
        "fjistic",
        "fspotrebam3",
        "fspotrebamw",
        "fproduct",
        "fprodalter",
        "fzczal",
        "fpaymethprep",
        "fpaymethinv",
        "fbanknamein",
        "fbankacctin",
        "fbankkeyin",
        "fsipoaccount",
        "fzmckookpname",
        "fzmckookpfunc",
        "postaddress",
        "datexml",
        "fcharom",
        "fvyuzom",
        "fadvpayam",
        "contrdivision",
        "contrvkont",
        "contrvstelle",
        "tescoclubcard",
        "efaktura",
        "faktura24",
        "nazevbankyeon",
        "cislobankyeon",
        "castkazalohy",
        "typmereni"
    })
    public static class DATA {

        // No DATA child is marked required, so every one is optional: an element absent from the
        // input gives null, and null fields are skipped on output. An element that is present but
        // empty gives an empty String instead, which is written back as an empty element, so null
        // and "" stay distinct.
        @XmlElement(name = "F_KAT_ZAKAZNIK")
        protected String fkatzakaznik;
        @XmlElement(name = "F_CONTRACT")
        protected String fcontract;
        @XmlElement(name = "F_PD_VSTELLE")
        protected String fpdvstelle;
        @XmlElement(name = "F_PARTNER_NAME_1")
        protected String fpartnername1;
        // Element names are bound only through the name attribute. Each Java name is the element
        // name lowercased with underscores removed; for example, F_RC_1 becomes frc1.
        @XmlElement(name = "F_RC_1")
        protected String frc1;
        @XmlElement(name = "F_ICO_1")
        protected String fico1;
        @XmlElement(name = "F_DIC_1")
        protected String fdic1;
        @XmlElement(name = "F_BIRTHDATE_1")
        protected String fbirthdate1;
        @XmlElement(name = "F_SOUD")
        protected String fsoud;
        @XmlElement(name = "F_ODDIL")
        protected String foddil;
        @XmlElement(name = "F_VLOZKA")
        protected String fvlozka;
        @XmlElement(name = "F_ADDR_CUSTOMER_STANDARD_SHORT")
        protected String faddrcustomerstandardshort;
        @XmlElement(name = "F_ADDR_CUSTOMER_CORRESPOND")
        protected String faddrcustomercorrespond;
        @XmlElement(name = "F_TELEPHONE_1")
        protected String ftelephone1;
        @XmlElement(name = "F_MOB_NUMBER_1")
        protected String fmobnumber1;
        @XmlElement(name = "F_FAX_1")
        protected String ffax1;
        @XmlElement(name = "F_EMAIL_1")
        protected String femail1;
        // F_NAME1_3 maps to fname13, and removing the underscores loses the digit grouping. So
        // fhousenum12 and fhousenum22 below come from F_HOUSE_NUM1_2 and F_HOUSE_NUM2_2. Renaming
        // a field needs its propOrder entry changed with it, while the name attribute keeps the
        // XML the same.
        @XmlElement(name = "F_NAME1_3")
        protected String fname13;
        @XmlElement(name = "F_KONTAKTNI_OSOBA_1")
        protected String fkontaktniosoba1;
        @XmlElement(name = "F_KONTAKTNI_OSOBA_2")
        protected String fkontaktniosoba2;
        @XmlElement(name = "F_STREET_2")
        protected String fstreet2;
        @XmlElement(name = "F_HOUSE_NUM1_2")
        protected String fhousenum12;
        @XmlElement(name = "F_HOUSE_NUM2_2")
        protected String fhousenum22;
        @XmlElement(name = "F_CITY_CODE_2")
        protected String fcitycode2;
        @XmlElement(name = "F_CITY_2")
        protected String fcity2;
        @XmlElement(name = "F_PD_EAN")
        protected String fpdean;
        @XmlElement(name = "F_TDD")
        protected String ftdd;
        @XmlElement(name = "F_SAZBA_DISTR")
        protected String fsazbadistr;
        @XmlElement(name = "F_ZFAZE")
        protected String fzfaze;
        @XmlElement(name = "F_JISTIC")
        protected String fjistic;
        // F_SPOTREBA_M3 and F_SPOTREBA_MW are two separate optional strings; nothing here ties
        // them together or requires either one.
        @XmlElement(name = "F_SPOTREBA_M3")
        protected String fspotrebam3;
        @XmlElement(name = "F_SPOTREBA_MW")
        protected String fspotrebamw;
        @XmlElement(name = "F_PRODUCT")
        protected String fproduct;
        @XmlElement(name = "F_PROD_ALTER")
        protected String fprodalter;
        @XmlElement(name = "F_ZCZAL")
        protected String fzczal;
        @XmlElement(name = "F_PAY_METH_PREP")
        protected String fpaymethprep;
        @XmlElement(name = "F_PAY_METH_INV")
        protected String fpaymethinv;
        @XmlElement(name = "F_BANK_NAME_IN")
        protected String fbanknamein;
        @XmlElement(name = "F_BANK_ACCT_IN")
        protected String fbankacctin;
        @XmlElement(name = "F_BANK_KEY_IN")
        protected String fbankkeyin;
        @XmlElement(name = "F_SIPO_ACCOUNT")
        protected String fsipoaccount;
        @XmlElement(name = "F_ZMCKOOKP_NAME")
        protected String fzmckookpname;
        @XmlElement(name = "F_ZMCKOOKP_FUNC")
        protected String fzmckookpfunc;
        // This is the only DATA child that is not a String: a nested POSTADDRESS object, which is
        // null when the element is absent. Its place in propOrder writes it after F_ZMCKOOKP_FUNC
        // and before DATE_XML.
        @XmlElement(name = "POST_ADDRESS")
        protected POSTADDRESS postaddress;
        // Held as raw text rather than a date type, so whatever format arrives is written back
        // character for character. No conversion or validation happens in this class.
        @XmlElement(name = "DATE_XML")
        protected String datexml;
        @XmlElement(name = "F_CHAR_OM")
        protected String fcharom;
        @XmlElement(name = "F_VYUZ_OM")
        protected String fvyuzom;
        // Like every leaf here, this is kept as a String rather than a number. Text such as a
        // leading-zero "007" therefore survives a round trip instead of becoming 7.
        @XmlElement(name = "F_ADV_PAY_AM")
        protected String fadvpayam;
        @XmlElement(name = "CONTR_DIVISION")
        protected String contrdivision;
        @XmlElement(name = "CONTR_VKONT")
        protected String contrvkont;
        @XmlElement(name = "CONTR_VSTELLE")
        protected String contrvstelle;
        @XmlElement(name = "TESCO_CLUBCARD")
        protected String tescoclubcard;
        // E_FAKTURA and FAKTURA24 are free text, not booleans. Their values are kept exactly as
        // written, so any interpretation as a flag is left to whoever reads them.
        @XmlElement(name = "E_FAKTURA")
        protected String efaktura;
        @XmlElement(name = "FAKTURA24")
        protected String faktura24;
        @XmlElement(name = "NAZEV_BANKY_EON")
        protected String nazevbankyeon;
        @XmlElement(name = "CISLO_BANKY_EON")
        protected String cislobankyeon;
        @XmlElement(name = "CASTKA_ZALOHY")
        protected String castkazalohy;
        @XmlElement(name = "TYP_MERENI")
        protected String typmereni;

        // FIELD access means JAXB bypasses these accessors, so a check or conversion added to a
        // getter or setter would not run during unmarshalling or marshalling. Each accessor below
        // only reads or writes its one field.
        public String getFKATZAKAZNIK() {
            return fkatzakaznik;
        }

        public void setFKATZAKAZNIK(String value) {
            this.fkatzakaznik = value;
        }

        public String getFCONTRACT() {
            return fcontract;
        }

        public void setFCONTRACT(String value) {
            this.fcontract = value;
        }

        public String getFPDVSTELLE() {
            return fpdvstelle;
        }

        public void setFPDVSTELLE(String value) {
            this.fpdvstelle = value;
        }

        public String getFPARTNERNAME1() {
            return fpartnername1;
        }

        public void setFPARTNERNAME1(String value) {
            this.fpartnername1 = value;
        }

        public String getFRC1() {
            return frc1;
        }

        public void setFRC1(String value) {
            this.frc1 = value;
        }

        public String getFICO1() {
            return fico1;
        }

        public void setFICO1(String value) {
            this.fico1 = value;
        }

        public String getFDIC1() {
            return fdic1;
        }

        public void setFDIC1(String value) {
            this.fdic1 = value;
        }

        public String getFBIRTHDATE1() {
            return fbirthdate1;
        }

        public void setFBIRTHDATE1(String value) {
            this.fbirthdate1 = value;
        }

        public String getFSOUD() {
            return fsoud;
        }

        public void setFSOUD(String value) {
            this.fsoud = value;
        }

        public String getFODDIL() {
            return foddil;
        }

        public void setFODDIL(String value) {
            this.foddil = value;
        }

        public String getFVLOZKA() {
            return fvlozka;
        }

        public void setFVLOZKA(String value) {
            this.fvlozka = value;
        }

        public String getFADDRCUSTOMERSTANDARDSHORT() {
            return faddrcustomerstandardshort;
        }

        public void setFADDRCUSTOMERSTANDARDSHORT(String value) {
            this.faddrcustomerstandardshort = value;
        }

        public String getFADDRCUSTOMERCORRESPOND() {
            return faddrcustomercorrespond;
        }

        public void setFADDRCUSTOMERCORRESPOND(String value) {
            this.faddrcustomercorrespond = value;
        }

        public String getFTELEPHONE1() {
            return ftelephone1;
        }

        public void setFTELEPHONE1(String value) {
            this.ftelephone1 = value;
        }

        public String getFMOBNUMBER1() {
            return fmobnumber1;
        }

        public void setFMOBNUMBER1(String value) {
            this.fmobnumber1 = value;
        }

        public String getFFAX1() {
            return ffax1;
        }

        public void setFFAX1(String value) {
            this.ffax1 = value;
        }

        public String getFEMAIL1() {
            return femail1;
        }

        public void setFEMAIL1(String value) {
            this.femail1 = value;
        }

        public String getFNAME13() {
            return fname13;
        }

        public void setFNAME13(String value) {
            this.fname13 = value;
        }

        public String getFKONTAKTNIOSOBA1() {
            return fkontaktniosoba1;
        }

        public void setFKONTAKTNIOSOBA1(String value) {
            this.fkontaktniosoba1 = value;
        }

        public String getFKONTAKTNIOSOBA2() {
            return fkontaktniosoba2;
        }

        public void setFKONTAKTNIOSOBA2(String value) {
            this.fkontaktniosoba2 = value;
        }

        public String getFSTREET2() {
            return fstreet2;
        }

        public void setFSTREET2(String value) {
            this.fstreet2 = value;
        }

        public String getFHOUSENUM12() {
            return fhousenum12;
        }

        public void setFHOUSENUM12(String value) {
            this.fhousenum12 = value;
        }

        public String getFHOUSENUM22() {
            return fhousenum22;
        }

        public void setFHOUSENUM22(String value) {
            this.fhousenum22 = value;
        }

        public String getFCITYCODE2() {
            return fcitycode2;
        }

        public void setFCITYCODE2(String value) {
            this.fcitycode2 = value;
        }

        public String getFCITY2() {
            return fcity2;
        }

        public void setFCITY2(String value) {
            this.fcity2 = value;
        }

        public String getFPDEAN() {
            return fpdean;
        }

        public void setFPDEAN(String value) {
            this.fpdean = value;
        }

        public String getFTDD() {
            return ftdd;
        }

        public void setFTDD(String value) {
            this.ftdd = value;
        }

        public String getFSAZBADISTR() {
            return fsazbadistr;
        }

        public void setFSAZBADISTR(String value) {
            this.fsazbadistr = value;
        }

        public String getFZFAZE() {
            return fzfaze;
        }

        public void setFZFAZE(String value) {
            this.fzfaze = value;
        }

        public String getFJISTIC() {
            return fjistic;
        }

        public void setFJISTIC(String value) {
            this.fjistic = value;
        }

        public String getFSPOTREBAM3() {
            return fspotrebam3;
        }

        public void setFSPOTREBAM3(String value) {
            this.fspotrebam3 = value;
        }

        public String getFSPOTREBAMW() {
            return fspotrebamw;
        }

        public void setFSPOTREBAMW(String value) {
            this.fspotrebamw = value;
        }

        public String getFPRODUCT() {
            return fproduct;
        }

        public void setFPRODUCT(String value) {
            this.fproduct = value;
        }

        public String getFPRODALTER() {
            return fprodalter;
        }

        public void setFPRODALTER(String value) {
            this.fprodalter = value;
        }

        public String getFZCZAL() {
            return fzczal;
        }

        public void setFZCZAL(String value) {
            this.fzczal = value;
        }

        public String getFPAYMETHPREP() {
            return fpaymethprep;
        }

        public void setFPAYMETHPREP(String value) {
            this.fpaymethprep = value;
        }

        public String getFPAYMETHINV() {
            return fpaymethinv;
        }

        public void setFPAYMETHINV(String value) {
            this.fpaymethinv = value;
        }

        public String getFBANKNAMEIN() {
            return fbanknamein;
        }

        public void setFBANKNAMEIN(String value) {
            this.fbanknamein = value;
        }

        public String getFBANKACCTIN() {
            return fbankacctin;
        }

        public void setFBANKACCTIN(String value) {
            this.fbankacctin = value;
        }

        public String getFBANKKEYIN() {
            return fbankkeyin;
        }

        public void setFBANKKEYIN(String value) {
            this.fbankkeyin = value;
        }

        public String getFSIPOACCOUNT() {
            return fsipoaccount;
        }

        public void setFSIPOACCOUNT(String value) {
            this.fsipoaccount = value;
        }

        public String getFZMCKOOKPNAME() {
            return fzmckookpname;
        }

        public void setFZMCKOOKPNAME(String value) {
            this.fzmckookpname = value;
        }

        public String getFZMCKOOKPFUNC() {
            return fzmckookpfunc;
        }

        public void setFZMCKOOKPFUNC(String value) {
            this.fzmckookpfunc = value;
        }

        // Returns the nested object itself, or null when POST_ADDRESS was absent; callers need a
        // null check before reading its lines.
        public POSTADDRESS getPOSTADDRESS() {
            return postaddress;
        }

        // Setting null drops the whole POST_ADDRESS block from output, including all six lines.
        public void setPOSTADDRESS(POSTADDRESS value) {
            this.postaddress = value;
        }

        public String getDATEXML() {
            return datexml;
        }

        public void setDATEXML(String value) {
            this.datexml = value;
        }

        public String getFCHAROM() {
            return fcharom;
        }

        public void setFCHAROM(String value) {
            this.fcharom = value;
        }

        public String getFVYUZOM() {
            return fvyuzom;
        }

        public void setFVYUZOM(String value) {
            this.fvyuzom = value;
        }

        public String getFADVPAYAM() {
            return fadvpayam;
        }

        public void setFADVPAYAM(String value) {
            this.fadvpayam = value;
        }

        public String getCONTRDIVISION() {
            return contrdivision;
        }

        public void setCONTRDIVISION(String value) {
            this.contrdivision = value;
        }

        public String getCONTRVKONT() {
            return contrvkont;
        }

        public void setCONTRVKONT(String value) {
            this.contrvkont = value;
        }

        public String getCONTRVSTELLE() {
            return contrvstelle;
        }

        public void setCONTRVSTELLE(String value) {
            this.contrvstelle = value;
        }

        public String getTESCOCLUBCARD() {
            return tescoclubcard;
        }

        public void setTESCOCLUBCARD(String value) {
            this.tescoclubcard = value;
        }

        public String getEFAKTURA() {
            return efaktura;
        }

        public void setEFAKTURA(String value) {
            this.efaktura = value;
        }

        public String getFAKTURA24() {
            return faktura24;
        }

        public void setFAKTURA24(String value) {
            this.faktura24 = value;
        }

        public String getNAZEVBANKYEON() {
            return nazevbankyeon;
        }

        public void setNAZEVBANKYEON(String value) {
            this.nazevbankyeon = value;
        }

        public String getCISLOBANKYEON() {
            return cislobankyeon;
        }

        public void setCISLOBANKYEON(String value) {
            this.cislobankyeon = value;
        }

        public String getCASTKAZALOHY() {
            return castkazalohy;
        }

        public void setCASTKAZALOHY(String value) {
            this.castkazalohy = value;
        }

        // TYP_MERENI is the last entry in propOrder, so it is written after every other DATA
        // element.
        public String getTYPMERENI() {
            return typmereni;
        }

        public void setTYPMERENI(String value) {
            this.typmereni = value;
        }

        // Holds the POST_ADDRESS children LINE1 to LINE6, in that fixed order. Each line is
        // optional and independent, and lines are not shifted up to fill gaps. With only LINE1 and
        // LINE3 set, the output holds LINE1 then LINE3, and reading it back leaves LINE2 null.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "line1",
            "line2",
            "line3",
            "line4",
            "line5",
            "line6"
        })
        public static class POSTADDRESS {

            @XmlElement(name = "LINE1")
            protected String line1;
            @XmlElement(name = "LINE2")
            protected String line2;
            @XmlElement(name = "LINE3")
            protected String line3;
            @XmlElement(name = "LINE4")
            protected String line4;
            @XmlElement(name = "LINE5")
            protected String line5;
            @XmlElement(name = "LINE6")
            protected String line6;

            // These are plain field accessors, like those in DATA; null means the line was absent.
            public String getLINE1() {
                return line1;
            }

            public void setLINE1(String value) {
                this.line1 = value;
            }

            public String getLINE2() {
                return line2;
            }

            public void setLINE2(String value) {
                this.line2 = value;
            }

            public String getLINE3() {
                return line3;
            }

            public void setLINE3(String value) {
                this.line3 = value;
            }

            public String getLINE4() {
                return line4;
            }

            public void setLINE4(String value) {
                this.line4 = value;
            }

            public String getLINE5() {
                return line5;
            }

            public void setLINE5(String value) {
                this.line5 = value;
            }

            public String getLINE6() {
                return line6;
            }

            public void setLINE6(String value) {
                this.line6 = value;
            }

        }

    }

    // Wraps the single optional CISLO_PARTNERA child. The EXT_DATA element itself is marked
    // required in QUOTTYPE, but that does not make its child required, so a present EXT_DATA may
    // still carry a null value.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "cislopartnera"
    })
    public static class EXTDATA {

        @XmlElement(name = "CISLO_PARTNERA")
        protected String cislopartnera;

        // Returns null when the child was absent, and an empty String when it was present without
        // text.
        public String getCISLOPARTNERA() {
            return cislopartnera;
        }

        public void setCISLOPARTNERA(String value) {
            this.cislopartnera = value;
        }

    }

    // The header block holds two optional strings, written in propOrder sequence.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "sapsid",
        "barcode"
    })
    public static class HEADER {

        @XmlElement(name = "SAP_SID")
        protected String sapsid;
        @XmlElement(name = "BARCODE")
        protected String barcode;

        // Returns the raw text of the first header child, or null if it was absent; the value is
        // neither trimmed nor checked here.
        public String getSAPSID() {
            return sapsid;
        }

        public void setSAPSID(String value) {
            this.sapsid = value;
        }

        // The BARCODE text is stored as given; this class neither generates nor checks it.
        public String getBARCODE() {
            return barcode;
        }

        // Passing null omits BARCODE from the marshalled header.
        public void setBARCODE(String value) {
            this.barcode = value;
        }

    }

}
