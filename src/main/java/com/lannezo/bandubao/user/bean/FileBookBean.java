/*
 * A plain holder with getters and setters for one row of the file list. fileSize is text, not a
 * number, and check starts false, so a new row stays unticked until setCheck(true) is called.
 */
package com.lannezo.bandubao.user.bean;

/**
 * A book folder on the phone in the file manager: its name, its size in MB as a plain number, and
 * whether it is ticked for deletion.
 */
public class FileBookBean {
    private String bookName;
    private String fileSize;
    private boolean check;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
