/*
 * Single-method factory contract whose createHolder returns an ItemRenderer of type VH.
 */
package com.jaltalor.platform.ui.holder;

public interface HolderCreator<VH extends ItemRenderer> {
    VH createHolder();
}
