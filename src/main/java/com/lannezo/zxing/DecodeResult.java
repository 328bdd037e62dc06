/*
 * Wraps one ZXing Result so that scan screens receive it as a DecodeResult. getText reads straight
 * from that result, so the result must not be null.
 */
package com.lannezo.zxing;

import com.google.zxing.Result;

/** A code that a scan screen decoded: ZXing's result as the screen's ScanCallback gets it. */
public class DecodeResult {

    private final Result result;

    public DecodeResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public String getText() {
        return result.getText();
    }
}
