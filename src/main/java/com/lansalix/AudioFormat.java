/*
 * Five audio formats, each holding its extension string. setExtension is public, so a change is
 * seen by every holder of that constant.
 */
package com.lansalix;

public enum AudioFormat {
    MP3("mp3"),
    OGG("ogg"),
    AMR("amr"),
    PCM("pcm"),
    WAV("wav");

    /**
     * 音频文件扩展名格式
     */
    private String extension;

    AudioFormat(String extension) {
        setExtension(extension);
    }

    /**
     * 获取音频文件扩展名
     */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
