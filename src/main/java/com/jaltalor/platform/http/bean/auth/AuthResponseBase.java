/*
 * Adds no fields or methods, so it carries only what StatResult holds.
 */
package com.jaltalor.platform.http.bean.auth;

import com.jaltalor.platform.http.bean.StatResult;

public class AuthResponseBase extends StatResult {
}
