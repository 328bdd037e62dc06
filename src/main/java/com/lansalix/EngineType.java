/*
 * Three engine choices, each with a name string stored through the public setter. Calling
 * setEngineName later changes the name for every user of that constant.
 */
package com.lansalix;

public enum EngineType {
    /**
     * 云端类型
     */
    CLOUD("cloud"),
    /**
     * 原生类型
     */
    NATIVE("native"),
    /**
     * 自动类型
     */
    AUTO("auto");

    /**
     * 引擎类型key
     */
    private String engineName;

    EngineType(String engineName) {
        setEngineName(engineName);
    }

    /**
     * 获取引擎类型key
     */
    public String getEngineName() {
        return engineName;
    }

    /**
     * 设置引擎类型key
     */
    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }
}
