/*
 * Extends the search answer with two integer flags, flipflag and transflag, which are public
 * fields that also have plain getters.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import java.util.List;

/** The correction server's answer: how the camera's picture lies (flip, transpose) and what it shows. */
public class AutoCorrectResult extends SearchBookResult {
    public int flipflag;
    public int transflag;

    public int getFlipflag() {
        return flipflag;
    }

    public int getTransflag() {
        return transflag;
    }
}
