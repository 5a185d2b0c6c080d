package com.solralio.function.api.entities.barcode;

/**
 * This class is used for storing results on decoding images of two dimensional code
 *
 */

public class DecodeResult {

    protected String text;// the result of content
    protected byte[] rawBytes;// the result of raw data
    protected String format;// the format of code
    protected int decodeType;// decoded type of picture
    /**
     * Not set by the constructor; stays null until setTime is called.
     */
    protected String time;// time spent

    /**
     * Construction method
     *
     * @param rawText  The result of content
     * @param rawBytes The result of raw data
     * @param format   the format of code
     * @param type     decoded type of picture
     */
    public DecodeResult(String rawText, byte[] rawBytes, String format, int type) {
        this.text = rawText;
        // The array is stored as passed and getRawBytes returns that same array, so changes on
        // either side are shared.
        this.rawBytes = rawBytes;
        this.format = format;
        this.decodeType = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return this.text;
    }

    public byte[] getRawBytes() {
        return this.rawBytes;
    }

    public String getFormat() {
        return this.format;
    }

    public int getDecodeType() {
        return this.decodeType;
    }

}
