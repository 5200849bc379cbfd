/*
 * Data for one help row, an image resource id and its text, filled by setters and read by
 * RecyclerAdapter when it binds a row.
 */
package com.rennedor.config;

public class HelpData {
    private int image;
    private String text;

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

}
