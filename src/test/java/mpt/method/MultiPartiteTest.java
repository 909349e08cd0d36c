/*
 * Rebuilds sin from the TIV and TOi tables for every wI-bit input, the way the hardware adds them.
 * For each of two parameter sets it requires the error to stay within one output ulp.
 */
package mpt.method;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The multipartite decomposition of sin rebuilds it within one output ulp.
 */
public class MultiPartiteTest {

    private static void assertRebuilds(int wI, int wO, int alpha, int[] beta, int[] gamma, int g) {
        MultiPartite mp = new MultiPartite(Math::sin, wI, wO, alpha, beta, gamma, g);
        double maxError = 0;
        for (int x = 0; x < 1 << wI; x++) {
            int sum = mp.TIV[x >> (wI - alpha)];
            // b is the low beta_i - 1 bits of B_i, and c is the top gamma_i bits of x shifted
            // above b. When B_i's top bit is 1 the entry is added; when it is 0, the entry at the
            // complemented b is subtracted. For example, with beta 3, B_i = 010 subtracts TOi[c |
            // 1].
            for (int i = 0, p = 0; i < beta.length; p += beta[i++]) {
                int low = (1 << (beta[i] - 1)) - 1;
                int b = x >> p & low;
                int c = x >> (wI - gamma[i]) << (beta[i] - 1);
                sum += (x >> (p + beta[i] - 1) & 1) == 1 ? mp.TOi[i][c | b] : -mp.TOi[i][c | (~b & low)];
            }
            // Shifting right by g drops the guard bits; the result is compared with sin scaled by
            // 2^wO.
            maxError = Math.max(maxError, Math.abs((sum >> g) - Math.scalb(Math.sin(Math.scalb((double) x, -wI)), wO)));
        }
        assertTrue("max error " + maxError, maxError <= 1);
    }

    @Test
    public void testDecompose() {
        assertRebuilds(13, 10, 7, new int[] {3, 3}, new int[] {3, 4}, 2);
        assertRebuilds(10, 8, 6, new int[] {4}, new int[] {3}, 2);
    }
}
