/*
 * Declares no fields or methods, so it has no behavior or state.
 */
package com.jaltalor.platform.util;

public class Placeholder {
    //占位类
}
