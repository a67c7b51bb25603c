/*
 * Checks ByteCipher round trips and its refusal of malformed ciphertext, and that HttpUtil.split
 * keeps empty pieces, including leading and trailing ones.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The encoding the config, the menus and the score form rest on, and HttpUtil.split. */
public class CipherAndSplitTest {

    private final ByteCipher cipher = new ByteCipher("0123456789abcdef".getBytes());

    @Test
    public void encryptedBytesComeBackWhateverTheirLength() {
        // Lengths 1 to 17 cross several 4-byte boundaries, so padding is exercised at every
        // remainder.
        for (int length = 1; length <= 17; length++) {
            byte[] plain = new byte[length];
            for (int i = 0; i < length; i++) {
                plain[i] = (byte) (i * 37 - 100);
            }
            byte[] sealed = cipher.encrypt(plain);
            // Ciphertext length is always a multiple of 4.
            assertEquals(0, sealed.length % 4);
            assertArrayEquals(plain, cipher.decrypt(sealed));
        }
    }

    @Test
    public void aCipherTextOfTheWrongLengthDecryptsToNull() {
        byte[] sealed = cipher.encrypt("score".getBytes());
        // One byte short of a valid ciphertext is no longer a whole number of words, and decrypt
        // gives null.
        assertNull(cipher.decrypt(new byte[sealed.length - 1]));
        // an even number of words
        assertNull(cipher.decrypt(new byte[8]));
        // a length word larger than the data
        byte[] tooLong = sealed.clone();
        tooLong[0] = 0x7f;
        assertNull(cipher.decrypt(tooLong));
    }

    @Test
    public void splitKeepsTheEmptyPieces() {
        assertArrayEquals(new String[] { "a", "", "b", "" }, HttpUtil.split("a::b:", ':'));
        // A lone separator yields two empty pieces, not none.
        assertArrayEquals(new String[] { "", "" }, HttpUtil.split("@", '@'));
        assertArrayEquals(new String[] { "whole" }, HttpUtil.split("whole", ':'));
    }
}
