/*
 * Three language choices, each carrying a digit string code. ZipMd5Entity switches on these
 * constants to filter resource files, and it parcels them by ordinal.
 */
package com.lansalix;

public enum EvalSource {
    /**
     * 英文
     */
    SOURCE_EN("0"),
    /**
     * 中文
     */
    SOURCE_CH("1"),
    /**
     * 双语言
     */
    SOURCE_BOTN("2");

    private String sourceCode;

    EvalSource(String sourceCode) {
        setSourceCode(sourceCode);
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

}
