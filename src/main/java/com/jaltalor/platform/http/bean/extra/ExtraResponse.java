/*
 * Adds nothing to StatResult; the reply is read only through what StatResult holds.
 */
package com.jaltalor.platform.http.bean.extra;

import com.jaltalor.platform.http.bean.StatResult;

public class ExtraResponse extends StatResult {
}
