/*
 * Fixed, read-only sets of ZXing formats that scan screens hand to the capture handler for its
 * POSSIBLE_FORMATS hint.
 */
package com.lannezo.zxing.client.android;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** The code formats that the scan screens decode. */
public final class DecodeFormats {

    /** Book and product bar codes (ISBN is EAN-13). */
    public static final Set<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.RSS_14));

    /**
     * Only QR codes, for screens in QR mode.
     */
    public static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    /** What the ISBN screens scan. */
    public static final Set<BarcodeFormat> FORMATS = PRODUCT_FORMATS;

    /**
     * The same set as FORMATS under a second name. Neither name allows the set to be changed.
     */
    public static final Set<BarcodeFormat> formats = FORMATS;

    private DecodeFormats() {
    }
}
