/*
 * Maps one character at a time: ASCII passes through, đ and Đ are handled by hand, and anything
 * else becomes the first character of its NFD form when that is an ASCII letter.
 */
package deso.com.gesture.util;

import java.text.Normalizer;

/**
 * Folds accented Latin letters to the plain letter of the same case, so that a plain query finds
 * an accented name ("tat" finds "Tắt"). Every other character comes back unchanged.
 */
public class LatinSmartDialMap implements SmartDialMap {

    public char normalize(char ch) {
        // đ and Đ have no canonical decomposition, so they are folded by hand.
        if (ch == 'đ') {
            return 'd';
        }
        if (ch == 'Đ') {
            return 'D';
        }
        if (ch < 0x80) {
            return ch;
        }
        // The decomposition starts with the base letter, followed by its combining marks.
        char base = Normalizer.normalize(String.valueOf(ch), Normalizer.Form.NFD).charAt(0);
        // So 'ắ' gives 'a', while '€' decomposes to itself, fails the test and is kept.
        return base < 0x80 && Character.isLetter(base) ? base : ch;
    }
}
