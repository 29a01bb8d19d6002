package ads.formats;

public class Rc4Cipher {

    /**
     * The key schedule reduces each step mod 256 with & 0xff, so the signed byte values still give
     * correct indices. A key of length zero makes key.length a divisor of zero and throws
     * ArithmeticException.
     */
    private final byte[] sbox = new byte[256];

    private int i;

    private int j;

    public Rc4Cipher(byte[] key) {
        for (int i = 0; i < 256; i++) {
            sbox[i] = (byte) i;
        }

        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + sbox[i] + key[i % key.length]) & 0xff;

            byte b = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = b;
        }

        this.i = 0;
        this.j = 0;
    }

    /**
     * Encrypts or decrypts in place. The i and j state carries over between calls, so consecutive
     * calls continue one keystream.
     */
    public void crypt(byte[] data) {
        int i = this.i;
        int j = this.j;
        for (int k = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + sbox[i]) & 0xff;

            byte b = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = b;

            data[k] ^= sbox[(sbox[i] + sbox[j]) & 0xff];
        }
        this.i = i;
        this.j = j;
    }

}
