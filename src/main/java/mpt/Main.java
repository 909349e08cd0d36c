package mpt;

import com.xilinx.JBits.CoreTemplate.Bitstream;
import com.xilinx.JBits.CoreTemplate.Bus;
import com.xilinx.JBits.CoreTemplate.CoreException;
import com.xilinx.JBits.CoreTemplate.Net;
import com.xilinx.JBits.Virtex.Device;

import mpt.cores.MPTCore;
import mpt.method.MultiPartite;
import mpt.utils.CLBProvider;
import mpt.utils.CLBTree;
import mpt.utils.Polynom;

/**
 * Start: generates the multipartite core of sin on [0,1) onto the device
 * and writes the device's configuration to standard output.
 */
public class Main {

    /* Input and output sizes */
    static final int WI = 13;
    static final int WO = 10;

    /* Core area, in CLBs */
    static final int HEIGHT = 8;
    static final int WIDTH = 10;

    /**
     * @param args unused
     *
     * @throws CoreException
     */
    public static void main(String[] args) throws CoreException {
        Device device = new Device(32, 48);
        Bitstream.setVirtex(device);
        implement(4, 4);
        device.write(System.out);
    }

    /**
     * Decompose sin, build the CLB trees of its tables and implement the
     * core at (row, col) of the device
     *
     * @param row CLB row of the core
     * @param col CLB column of the core
     * @return the CLB trees: [0] TIV, [i + 1] TOi
     *
     * @throws CoreException
     */
    static CLBTree[][] implement(int row, int col) throws CoreException {
        MultiPartite mp = new MultiPartite(Math::sin, WI, WO, 7, new int[] {3, 3}, new int[] {3, 4}, 2);
        int m = mp.getM();
        CLBProvider clbProv = new CLBProvider(HEIGHT, WIDTH);

        /* Adders' LUTs, where MPTCore marks them */
        int lastCol = WIDTH - (m / 2) - (m % 2);
        int lastSlice = 1 - (m % 2);
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < WO + mp.getGuardBits(); j++)
                clbProv.markLUT(j / 2, lastCol, lastSlice, j % 2);
            if (--lastSlice < 0) {
                lastSlice = 1;
                ++lastCol;
            }
        }

        /* Input Not and Xor LUTs, taken by MPTCore before its tables */
        int luts = m;
        for (int i = 0; i < m; i++)
            luts += mp.getBetai(i) - 1;
        for (int i = 0; i < luts; i++) {
            clbProv.findLUT();
            clbProv.markLUT();
        }

        /* CLB trees, one per output bit */
        CLBTree[][] clbTree = new CLBTree[m + 1][];
        clbTree[0] = trees(mp.TIV, mp.getTIVOutputSize(), clbProv);
        for (int i = 0; i < m; i++)
            clbTree[i + 1] = trees(mp.TOi[i], mp.getTOiOutputSize(i), clbProv);

        /* Core */
        MPTCore core = new MPTCore("MPT", new Bus("DIN", null, WI), new Bus("DOUT", null, WO),
            new Net("CLK", null), mp, clbTree, HEIGHT, WIDTH);
        core.getRelativeOffset().setHorOffset(0, col);
        core.getRelativeOffset().setVerOffset(0, row);
        core.implement();
        return clbTree;
    }

    /**
     * @param table table contents
     * @param size output bits
     * @param clbProv LUT allocation of the core's area
     * @return a CLB tree for each output bit
     *
     * @throws CoreException when the area is full
     */
    private static CLBTree[] trees(int[] table, int size, CLBProvider clbProv) throws CoreException {
        CLBTree[] trees = new CLBTree[size];
        for (int bit = 0; bit < size; bit++)
            trees[bit] = new CLBTree(new Polynom(table, bit), clbProv);
        return trees;
    }
}
