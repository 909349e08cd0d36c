package mpt.cores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import com.xilinx.JBits.CoreTemplate.Bitstream;
import com.xilinx.JBits.CoreTemplate.Bus;
import com.xilinx.JBits.CoreTemplate.CoreException;
import com.xilinx.JBits.CoreTemplate.Net;
import com.xilinx.JBits.Virtex.Device;

import mpt.utils.CLBProvider;
import mpt.utils.CLBTree;
import mpt.utils.Polynom;

/**
 * A table implemented as a Table core from the CLB trees of its bits.
 */
public class TableTest {

    /**
     * Check a tree against the device: each LUT is configured once, a LUT
     * holds the table bit over its key (when table is given), the muxes are
     * set and the link nets are routed.
     *
     * @param node tree node
     * @param fold node is the son of a type 0 node
     * @param table table contents, or null
     * @param bit table bit
     * @param addr table address of the node's cofactor
     * @param row CLB row of the core
     * @param col CLB column of the core
     * @param lines what the device holds
     * @param luts the LUTs found so far, as "row col LUT"
     */
    public static void walk(CLBTree node, boolean fold, int[] table, int bit, int addr,
            int row, int col, List<String> lines, Set<String> luts) {
        String at = (row + node.row) + " " + (col + node.col) + " ";
        String lut = at + "SLICE" + node.slice + (node.le == 0 ? "_F" : "_G");
        // A LUT is used by every type 0 node and by every type 3 leaf, except a leaf with an empty
        // key under a type 0 node.
        if (node.type == 0 || node.type == 3 && (node.key.length > 0 || !fold)) {
            assertTrue("LUT used twice: " + lut, luts.add(lut));
            assertTrue(lines.stream().anyMatch(line -> line.startsWith("set " + lut + " ")));
        }
        if (node.type == 3 && table != null && (node.key.length > 0 || !fold)) {
            StringBuilder bits = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                int a = addr;
                // Key bit j of the LUT entry index sets table address bit key[j] on top of the
                // cofactor address.
                for (int j = 0; j < node.key.length; j++)
                    a |= ((i >> j) & 1) << node.key[j];
                // The expected LUT bit is the complement of the table bit.
                bits.append(1 - ((table[a] >> bit) & 1));
            }
            assertTrue(lines.contains("set " + lut + " " + bits));
        }
        if (node.type == 0) {
            String link = "route LINK_" + node.row + "_" + node.col + "_" + node.slice + "_" + node.le;
            assertTrue(lines.stream().anyMatch(line -> line.startsWith(link)));
        }
        if (node.type == 1) {
            assertTrue(lines.contains("set " + at + "S" + node.slice + "XMux F5"));
            // Son 0 sits in the F LUT (le 0), and son 1 sits in the G LUT.
            assertEquals("F LUT selected by key = 1", "0 1", node.son[0].le + " " + node.son[1].le);
        }
        if (node.type == 2) {
            assertTrue(lines.contains("set " + at + "S0YMux F6"));
            // Son 0 sits in slice 1, and son 1 sits in slice 0.
            assertEquals("slice 1 selected by key = 1", "1 0", node.son[0].slice + " " + node.son[1].slice);
        }
        if (node.type != 3) {
            // Son 0 is the cofactor with bit key[0] set, and son 1 is the one with it clear.
            // Cleared bits stay 0 in addr.
            walk(node.son[0], node.type == 0, table, bit, addr | 1 << node.key[0], row, col, lines, luts);
            walk(node.son[1], node.type == 0, table, bit, addr, row, col, lines, luts);
        }
    }

    @Test
    public void testTable() throws CoreException {
        /* Bits of 4, 5, 6 and 7 variables, the last with a constant cofactor */
        int[] table = new int[128];
        // Bit 1 is the parity of bits 0..4 and bit 2 the parity of bits 0..5. Bit 3 is 1 whenever
        // bit 6 is set, because (1 | n) % 2 = 1, and is the 6-bit parity otherwise.
        for (int i = 0; i < 128; i++)
            table[i] = ((i & 3) == 3 || (i & 8) != 0 ? 1 : 0)
                | Integer.bitCount(i & 0x1F) % 2 << 1
                | Integer.bitCount(i & 0x3F) % 2 << 2
                | (i >> 6 | Integer.bitCount(i & 0x3F)) % 2 << 3;
        CLBProvider clbProv = new CLBProvider(4, 4);
        CLBTree[] trees = new CLBTree[4];
        for (int bit = 0; bit < 4; bit++)
            trees[bit] = new CLBTree(new Polynom(table, bit), clbProv);
        assertEquals("3 1 2 0", trees[0].type + " " + trees[1].type + " " + trees[2].type + " " + trees[3].type);

        Device device = new Device(8, 8);
        Bitstream.setVirtex(device);
        Table core = new Table("T", new Bus("DIN", null, 7), new Bus("DOUT", null, 4), new Net("CLK", null),
            table, trees, new CLBProvider(4, 4), 4, 4);
        // The core sits at row 2, column 3, which is the origin that walk gets below.
        core.getRelativeOffset().setVerOffset(0, 2);
        core.getRelativeOffset().setHorOffset(0, 3);
        core.implement();
        List<String> lines = CoresTest.lines(device);
        Set<String> luts = new HashSet<String>();
        for (int bit = 0; bit < 4; bit++)
            walk(trees[bit], false, table, bit, 0, 2, 3, lines, luts);
        // The four trees together use 12 distinct LUTs.
        assertEquals(12, luts.size());
    }
}
