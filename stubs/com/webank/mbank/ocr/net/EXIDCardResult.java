// Stand-in for WeBank OCR's ID-card result (com.webank.mbank.ocr.net.EXIDCardResult): the fields
// read from the card and the paths of the pictures of both sides.
package com.webank.mbank.ocr.net;

import java.io.Serializable;

public class EXIDCardResult implements Serializable {
    public String name;
    public String nation;
    public String cardNum;
    public String birth;
    public String address;
    public String office;
    public String validDate;
    public String frontFullImageSrc;
    public String backFullImageSrc;
}
