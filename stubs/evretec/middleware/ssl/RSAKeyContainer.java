package evretec.middleware.ssl;

/**
 * Stand-in for the SSL middleware's RSAKeyContainer: the RSA key that the middleware computes with.
 */
public abstract class RSAKeyContainer {

    public abstract byte[] privateCalculate(byte[] data);

    public abstract int getKeySize();

    public abstract byte[] getN();

    public abstract byte[] getE();

    public abstract byte[] getCertData();

    public abstract byte[] getRandom(int len);
}
