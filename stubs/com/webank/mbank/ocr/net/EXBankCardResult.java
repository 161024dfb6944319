// Stand-in for WeBank OCR's bank-card result (com.webank.mbank.ocr.net.EXBankCardResult).
package com.webank.mbank.ocr.net;

import java.io.Serializable;

public class EXBankCardResult implements Serializable {
    public String bankcardNo;
}
