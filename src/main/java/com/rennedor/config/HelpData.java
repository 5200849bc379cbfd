package com.rennedor.config;

/**
 * One help row: a drawable resource id for the image and the caption text.
 */
public class HelpData {
    private int iamge;
    private String text;

    public int getIamge() {
        return iamge;
    }

    public String getText() {
        return text;
    }

    public void setIamge(int iamge) {
        this.iamge = iamge;
    }

    public void setText(String text) {
        this.text = text;
    }

}
