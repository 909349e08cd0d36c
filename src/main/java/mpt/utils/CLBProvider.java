package mpt.utils;

import com.xilinx.JBits.CoreTemplate.CoreException;

/**
 * LUT allocation in a core's area: height CLB rows by width CLB columns,
 * 2 slices a CLB, 2 LUTs a slice (le 0 = F, le 1 = G).
 */
public class CLBProvider {

    /* Last LUT found */
    public int lutRow;
    public int lutCol;
    public int lutSlice;
    public int lutLe;

    /* Used LUTs, [row][col][2 * slice + le] */
    private boolean[][][] used;

    /**
     * Constructor: all LUTs free
     *
     * @param height area height in CLBs
     * @param width area width in CLBs
     */
    public CLBProvider(int height, int width) {
        used = new boolean[height][width][4];
    }

    /**
     * Mark a LUT used
     *
     * @param row CLB row
     * @param col CLB column
     * @param slice slice
     * @param le LUT in the slice
     */
    public void markLUT(int row, int col, int slice, int le) {
        used[row][col][2 * slice + le] = true;
    }

    /**
     * Mark the last LUT found used
     */
    public void markLUT() {
        markLUT(lutRow, lutCol, lutSlice, lutLe);
    }

    /**
     * Find the first free LUT
     *
     * @throws CoreException when no LUT is free
     */
    public void findLUT() throws CoreException {
        findLUT(1);
    }

    /**
     * Find the first free group of LUTs: 1 LUT, 2 (a slice) or 4 (a CLB),
     * scanning the columns, in a column the rows, then slices and LUTs
     *
     * @param luts group size
     *
     * @throws CoreException when no such group is free
     */
    public void findLUT(int luts) throws CoreException {
        for (int col = 0; col < used[0].length; col++)
            for (int row = 0; row < used.length; row++)
                for (int lut = 0; lut < 4; lut += luts) {
                    int i = lut;
                    while (i < lut + luts && !used[row][col][i])
                        i++;
                    if (i == lut + luts) {
                        lutRow = row;
                        lutCol = col;
                        lutSlice = lut / 2;
                        lutLe = lut % 2;
                        return;
                    }
                }
        throw new CoreException("No group of " + luts + " free LUTs");
    }
}
