// Stand-in camera of the WeBank OCR stand-in: the tester puts the ID card (fields read from it
// and the pictures of both sides) or the bank card in front of it; null means nothing is shown
// and the scan ends as cancelled by the user.
package com.webank.mbank.ocr;

import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;

public final class StandInCamera {
    public static EXIDCardResult idCard;
    public static EXBankCardResult bankCard;

    private StandInCamera() {
    }
}
