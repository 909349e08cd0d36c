/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.Virtex;

/**
 * LUT contents from a Boolean expression over the LUT inputs F1..F4
 * (G1..G4): 0, 1, ~, &amp;, ^, | (by increasing precedence from | to ~)
 * and parentheses.
 */
public class Expr {

    private String text;
    private char letter;
    private int inputs;
    private int pos;

    private Expr(String text, char letter, int inputs) {
        this.text = text.replace(" ", "");
        this.letter = letter;
        this.inputs = inputs;
    }

    /**
     * @param expression expression over F1..F4
     * @return the 16 entries: entry i is the value when input k is bit k-1 of i
     */
    public static int[] F_LUT(String expression) {
        return lut(expression, 'F');
    }

    /**
     * @param expression expression over G1..G4
     * @return the 16 entries: entry i is the value when input k is bit k-1 of i
     */
    public static int[] G_LUT(String expression) {
        return lut(expression, 'G');
    }

    private static int[] lut(String expression, char letter) {
        int[] table = new int[16];
        for (int i = 0; i < 16; i++) {
            Expr expr = new Expr(expression, letter, i);
            table[i] = expr.or();
            if (expr.pos != expr.text.length())
                throw expr.error();
        }
        return table;
    }

    private boolean next(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private int or() {
        int value = xor();
        while (next('|'))
            value |= xor();
        return value;
    }

    private int xor() {
        int value = and();
        while (next('^'))
            value ^= and();
        return value;
    }

    private int and() {
        int value = not();
        while (next('&'))
            value &= not();
        return value;
    }

    private int not() {
        if (next('~'))
            return 1 - not();
        if (next('(')) {
            int value = or();
            if (!next(')'))
                throw error();
            return value;
        }
        if (next('0'))
            return 0;
        if (next('1'))
            return 1;
        if (next(letter) && pos < text.length() && text.charAt(pos) >= '1' && text.charAt(pos) <= '4')
            return (inputs >> (text.charAt(pos++) - '1')) & 1;
        throw error();
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("Bad LUT expression at " + pos + ": " + text);
    }
}
