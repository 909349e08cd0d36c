/*
 * Checks Polynom's reduce, cubeSimplify and split against the truth table TABLE, requiring each
 * result to give the table's bit on all 16 inputs. It also checks the order in which
 * CLBProvider.findLUT scans a 2 by 1 CLB area for groups of 1, 2 and 4 free LUTs.
 */
package mpt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.xilinx.JBits.CoreTemplate.CoreException;

/**
 * Minimising a Boolean function, and the LUT allocation of the trees.
 */
public class PolynomTest {

    /* x0 | x1 on bit 0, a function of all 4 variables on bit 1 */
    private static final int[] TABLE = new int[16];
    static {
        for (int i = 0; i < 16; i++)
            TABLE[i] = ((i & 3) != 0 ? 1 : 0) | ((0x6BD2 >> i) & 1) << 1;
    }

    /**
     * Every one of the 16 inputs must give the table's bit, so a minimised form can change its
     * terms but not its function.
     */
    private static void assertCovers(Polynom polynom, int bit) {
        for (int i = 0; i < 16; i++)
            assertEquals("input " + i, (TABLE[i] >> bit) & 1, polynom.getVal(i));
    }

    @Test
    public void testReduce() {
        Polynom or = new Polynom(TABLE, 0);
        or.reduce();
        assertCovers(or, 0);
        // Exactly two terms are counted at size 1 and none at sizes 2 to 4, and print shows them
        // as x0 and x1, each on its own line.
        assertEquals(2, or.getSize(1));
        for (int n = 2; n <= 4; n++)
            assertEquals(0, or.getSize(n));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        or.print(new PrintStream(out));
        assertTrue(out.toString().contains("x0\n") && out.toString().contains("x1\n"));

        Polynom f = new Polynom(TABLE, 1);
        f.reduce();
        assertCovers(f, 1);
        f.cubeSimplify();
        assertCovers(f, 1);
        // split(2) gives cofactor[0] with x2 forced to 1 (i | 4) and cofactor[1] with x2 forced to
        // 0 (i & ~4), whatever x2 is in i.
        Polynom[] cofactor = new Polynom(TABLE, 1).split(2);
        for (int i = 0; i < 16; i++) {
            assertEquals((TABLE[i | 4] >> 1) & 1, cofactor[0].getVal(i));
            assertEquals((TABLE[i & ~4] >> 1) & 1, cofactor[1].getVal(i));
        }
    }

    @Test
    public void testFindLUT() throws CoreException {
        CLBProvider clbProv = new CLBProvider(2, 1);
        clbProv.markLUT(0, 0, 0, 0);
        // findLUT only searches, without marking. So after (0,0,0,0) is marked, one LUT is found
        // at slice 0 G, a slice at row 0 slice 1, and a whole CLB only at row 1, since row 0 has a
        // used LUT.
        clbProv.findLUT();
        assertEquals("0 0 0 1", clbProv.lutRow + " " + clbProv.lutCol + " " + clbProv.lutSlice + " " + clbProv.lutLe);
        clbProv.findLUT(2);
        assertEquals("0 0 1 0", clbProv.lutRow + " " + clbProv.lutCol + " " + clbProv.lutSlice + " " + clbProv.lutLe);
        clbProv.findLUT(4);
        assertEquals("1 0 0 0", clbProv.lutRow + " " + clbProv.lutCol + " " + clbProv.lutSlice + " " + clbProv.lutLe);
        // With row 1's last LUT used and row 0 slice 1 F marked, neither CLB is wholly free, so a
        // 4-LUT search throws.
        clbProv.markLUT(1, 0, 1, 1);
        clbProv.findLUT(2);
        clbProv.markLUT();
        assertThrows(CoreException.class, () -> clbProv.findLUT(4));
    }
}
