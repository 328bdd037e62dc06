/* Stand-in for the SingSound speech-scoring SDK's end-of-run result (com.result), which the
 * decompiled com.xs.impl.OnEndCallback hands on; no run ends with one here, as there is no
 * scoring service. */
package com.result;

public class EndResult {
}
