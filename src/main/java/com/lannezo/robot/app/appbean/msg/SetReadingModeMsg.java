/*
 * Reading-mode message that stores two choices as enum name strings and exposes a boolean check
 * for each.
 */
package com.lannezo.robot.app.appbean.msg;

public class SetReadingModeMsg {
    public enum TypeDef {
        download, fengmian
    }

    public enum ModeDef {
        fast, classic
    }

    /**
     * Maps the two flags to names. For example, (true, false) stores type "download" and mode
     * "classic", so isTypeDownload is true and isFastMode is false.
     */
    public SetReadingModeMsg(boolean downloaded, boolean fast) {
        this.type = downloaded ? TypeDef.download.name() : TypeDef.fengmian.name();
        this.mode = fast ? ModeDef.fast.name() : ModeDef.classic.name();
    }

    private String type;
    private String mode;

    public boolean isTypeDownload() {
        return TypeDef.download.name().equals(type);
    }

    public boolean isFastMode() {
        return ModeDef.fast.name().equals(mode);
    }

    /**
     * Plain holder of download and fengmian strings, separate from the enum-backed fields above.
     */
    public static class ReadingMode {
        public String download;
        public String fengmian;

        @Override
        public String toString() {
            return " download : " + download + " fengmian " + fengmian;
        }
    }
}
