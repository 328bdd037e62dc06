/*
 * A factory that overrides nothing, so adding it changes no request, body or response and supplies
 * no converters.
 */
package com.jaltalor.net.adapter.signature;

import com.jaltalor.net.RestClient;

/**
 * The place of the platform server's request signature. Its scheme belongs to that server and is
 * not known here; the stand-in server reads no signature, so requests go on unsigned.
 */
public class SignatureInterceptorFactory extends RestClient.Factory {

    public static SignatureInterceptorFactory create() {
        return new SignatureInterceptorFactory();
    }
}
