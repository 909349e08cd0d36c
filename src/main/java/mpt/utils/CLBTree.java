package mpt.utils;

import com.xilinx.JBits.CoreTemplate.CoreException;

/**
 * LUT tree of one output bit of a table, placed in a core's area.
 * type 3: one LUT on the variables key (a constant has no key);
 * type 1: F5 mux of a slice selecting on key[0] between its F LUT (son[0])
 * and G LUT (son[1]); type 2: F6 mux of a CLB selecting on key[0] between
 * slice 1 (son[0]) and slice 0 (son[1]); type 0: a LUT selecting on key[0]
 * between two subtrees placed anywhere. son[0] is the cofactor key[0] = 1,
 * son[1] the cofactor key[0] = 0.
 */
public class CLBTree {

    /* Node */
    public int type;
    public int[] key;
    public CLBTree[] son = new CLBTree[2];
    public Polynom polynom;

    /* Position: CLB row and column, slice, LUT */
    public int row, col, slice, le;

    /**
     * Constructor: the tree of a function, placed where clbProv finds room
     *
     * @param polynom output bit function
     * @param clbProv LUT allocation of the core's area
     *
     * @throws CoreException when the area is full
     */
    public CLBTree(Polynom polynom, CLBProvider clbProv) throws CoreException {
        this(polynom, clbProv, false, -1, 0, 0, 0);
    }

    /**
     * @param polynom node function
     * @param clbProv LUT allocation of the core's area
     * @param fold a constant takes no LUT
     * @param row CLB row, or -1 to place the node where clbProv finds room
     * @param col CLB column
     * @param slice slice
     * @param le LUT in the slice
     *
     * @throws CoreException when the area is full
     */
    private CLBTree(Polynom polynom, CLBProvider clbProv, boolean fold,
            int row, int col, int slice, int le) throws CoreException {
        polynom.reduce();
        this.polynom = polynom;
        this.key = polynom.listVar();
        this.row = row;
        this.col = col;
        this.slice = slice;
        this.le = le;
        int nVars = key.length;

        /* LUT */
        if (nVars <= 4) {
            type = 3;
            if (nVars == 0 && fold)
                return;
            if (row < 0)
                place(clbProv, 1);
            clbProv.markLUT(this.row, this.col, this.slice, this.le);
            return;
        }

        /* Split on the key variable */
        key = new int[] {polynom.getKey()};
        Polynom[] cofactor = polynom.split(key[0]);
        if (nVars == 5) {
            type = 1;
            if (row < 0)
                place(clbProv, 2);
            for (int i = 0; i < 2; i++)
                son[i] = new CLBTree(cofactor[i], clbProv, false, this.row, this.col, this.slice, i);
        } else if (nVars == 6) {
            type = 2;
            place(clbProv, 4);
            for (int i = 0; i < 2; i++)
                son[i] = new CLBTree(cofactor[i], clbProv, false, this.row, this.col, 1 - i, 1);
        } else {
            type = 0;
            place(clbProv, 1);
            clbProv.markLUT();
            for (int i = 0; i < 2; i++)
                son[i] = new CLBTree(cofactor[i], clbProv, true, -1, 0, 0, 0);
        }
    }

    /**
     * Place the node at the first free group of LUTs
     *
     * @param clbProv LUT allocation of the core's area
     * @param luts group size
     *
     * @throws CoreException when the area is full
     */
    private void place(CLBProvider clbProv, int luts) throws CoreException {
        clbProv.findLUT(luts);
        row = clbProv.lutRow;
        col = clbProv.lutCol;
        slice = clbProv.lutSlice;
        le = clbProv.lutLe;
    }
}
