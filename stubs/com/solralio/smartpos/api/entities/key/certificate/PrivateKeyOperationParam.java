package com.solralio.smartpos.api.entities.key.certificate;

/**
 * Stand-in for the POS SDK's PrivateKeyOperationParam: what a private-key operation is asked to do.
 */
public class PrivateKeyOperationParam {
    private byte algorithmIdentifier;
    private byte paddingType;
    private byte hashAlgorithm;
    private byte[] fileName;
    private byte[] data;

    public void setAlgorithmIdentifier(byte algorithmIdentifier) {
        this.algorithmIdentifier = algorithmIdentifier;
    }

    public void setPaddingType(byte paddingType) {
        this.paddingType = paddingType;
    }

    public void setHashAlgorithm(byte hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    public byte[] getFileName() {
        return fileName;
    }

    public void setFileName(byte[] fileName) {
        this.fileName = fileName;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
