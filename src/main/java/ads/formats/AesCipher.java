/*
 * Encrypts and decrypts byte payloads with AES in CBC mode with PKCS5 padding under a 16-byte key.
 * Each result is carried as Base64 text whose first 16 decoded bytes are the IV. One Cipher, held
 * in a static field and created on first use, serves every instance, so each init and doFinal pair
 * runs under encryptLock to keep calls on different threads from interleaving. decodeKey turns a
 * 32-byte Base64 blob into the 16-byte key the other two methods require. Failures in these
 * methods are rethrown as CipherException.
 */
package ads.formats;

import android.util.Base64;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Supplies the random IV that encrypt gets when it initializes the cipher without an explicit
     * IV.
     */
    private final SecureRandom random;
    private static Cipher cipherInstance;
    private static final Object encryptLock = new Object();
    private static final Object cipherLock = new Object();

    public AesCipher(SecureRandom randomNumberGenerator) {
        random = randomNumberGenerator;
    }

    /**
     * Lazy creation under cipherLock leaves concurrent first calls with one shared instance. Both
     * callers here already hold encryptLock when they call it.
     */
    private Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        synchronized (cipherLock) {
            if (cipherInstance == null) {
                cipherInstance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            }

            return cipherInstance;
        }
    }

    // Applies a single-byte XOR mask in place
    static void xorBytes(byte[] bytes) {
        // XOR with a fixed byte is its own inverse, so running this twice restores the input.
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = (byte) (68 ^ bytes[i]);
        }
    }

    public byte[] decrypt(byte[] cipherKey, String encryptedString) throws AesCipher.CipherException {
        // Keys of any length other than 16 bytes are rejected before any decoding.
        if (cipherKey.length != 16) {
            throw new AesCipher.CipherException();
        } else {
            try {
                // Decode the raw bytes from the input string
                byte[] decoded = Base64.decode(encryptedString, Base64.NO_WRAP);

                // The input must hold more than the 16-byte IV
                if (decoded.length <= 16) {
                    throw new AesCipher.CipherException();
                }

                // Split the leading IV from the ciphertext
                ByteBuffer buffer = ByteBuffer.allocate(decoded.length);
                // After put, the position sits at the end, and the flip below resets it to zero so
                // the two gets read from the start. For 48 decoded bytes, that gives 16 bytes of
                // IV and 32 of ciphertext.
                buffer.put(decoded);
                ((Buffer) buffer).flip();
                byte[] iv = new byte[16];
                byte[] cipherBytes = new byte[decoded.length - 16];
                buffer.get(iv);
                buffer.get(cipherBytes);
                SecretKeySpec keySpec = new SecretKeySpec(cipherKey, "AES");
                synchronized (encryptLock) {
                    // Mode 2 is Cipher.DECRYPT_MODE, here using the IV taken from the front of the
                    // input.
                    this.getCipher().init(2, keySpec, new IvParameterSpec(iv));
                    return this.getCipher().doFinal(cipherBytes);
                }
            } catch (NoSuchAlgorithmException fuck) {
                throw new AesCipher.CipherException(fuck);
            } catch (InvalidKeyException shit) {
                throw new AesCipher.CipherException(shit);
            } catch (IllegalBlockSizeException fuckikng) {
                throw new AesCipher.CipherException(fuckikng);
            } catch (NoSuchPaddingException wee) {
                throw new AesCipher.CipherException(wee);
            } catch (BadPaddingException garbage) {
                throw new AesCipher.CipherException(garbage);
            } catch (InvalidAlgorithmParameterException nope) {
                throw new AesCipher.CipherException(nope);
            } catch (IllegalArgumentException sucks) {
                // Base64.decode throws IllegalArgumentException on malformed input, so that
                // failure is wrapped here too.
                throw new CipherException(sucks);
            }
        }
    }

    public String encrypt(byte[] encryptionKey, byte[] urlBytes) throws AesCipher.CipherException {
        if (encryptionKey.length != 16) {
            throw new AesCipher.CipherException();
        } else {
            try {
                // Perform the encryption
                SecretKeySpec keySpec = new SecretKeySpec(encryptionKey, "AES");
                byte[] cipherBytes;
                byte[] iv;
                synchronized (encryptLock) {
                    // Mode 1 is Cipher.ENCRYPT_MODE. With no IV given, the cipher draws a fresh
                    // one from random. getIV must be read inside the same lock, before another
                    // call reinitializes the shared cipher.
                    this.getCipher().init(1, keySpec, this.random);
                    cipherBytes = this.getCipher().doFinal(urlBytes);
                    iv = this.getCipher().getIV();
                }

                // Prepend the IV to the ciphertext
                int totalLength = iv.length + cipherBytes.length;
                ByteBuffer buffer = ByteBuffer.allocate(totalLength);
                buffer.put(iv).put(cipherBytes);
                ((Buffer) buffer).flip();
                byte[] output = new byte[totalLength];
                buffer.get(output);
                // A 20-byte payload pads to 32 bytes of ciphertext. Adding the 16-byte IV gives 48
                // bytes, which encode as 64 Base64 characters.
                return Base64.encodeToString(output, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException fuck) {
                throw new AesCipher.CipherException(fuck);
            } catch (InvalidKeyException shit) {
                throw new AesCipher.CipherException(shit);
            } catch (IllegalBlockSizeException fuckikng) {
                throw new AesCipher.CipherException(fuckikng);
            } catch (NoSuchPaddingException wee) {
                throw new AesCipher.CipherException(wee);
            } catch (BadPaddingException garbage) {
                throw new AesCipher.CipherException(garbage);
            }
        }
    }

    public byte[] decodeKey(String keyEncodedStr) throws AesCipher.CipherException {
        try {
            byte[] encodedKey = Base64.decode(keyEncodedStr, Base64.NO_WRAP);
            // Any decoded length other than 32 is rejected, even though only 16 of the bytes are
            // used.
            if (encodedKey.length != 32) {
                throw new AesCipher.CipherException();
            } else {
                // The key is the 16 bytes after a 4-byte prefix
                ByteBuffer buffer = ByteBuffer.wrap(encodedKey, 4, 16);
                byte[] byteKey = new byte[16];
                buffer.get(byteKey);
                // The extracted bytes are unmasked with xorBytes before being returned as the key.
                xorBytes(byteKey);
                return byteKey;
            }
        } catch (IllegalArgumentException e) {
            throw new AesCipher.CipherException(e);
        }
    }

    public class CipherException extends Exception {
        public CipherException() {
        }

        public CipherException(Throwable cause) {
            super(cause);
        }
    }
}
