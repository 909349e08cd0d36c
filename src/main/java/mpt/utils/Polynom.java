/*
 * Holds a disjunction of Monom terms, grouped into rows by each term's getSize value. It can build
 * the terms from a truth table, evaluate them, count variable use, reduce them, split them on one
 * variable and print them. Terms enter through addMonom, which drops duplicates, and leave through
 * delMonom, so polynom and monomCount stay in step. The variable count is not stored; it is taken
 * as polynom.length - 1. reduce merges and prunes terms row by row, while cubeSimplify rebuilds
 * the whole term set as a greedy cover of the function's ones.
 */
package mpt.utils;

import java.io.PrintStream;
import java.io.Serializable;

public class Polynom
  implements Serializable {

  /**
   * Row k holds the terms whose getSize() is k. A row starts with 32 slots, and only its first
   * monomCount[k] slots are live.
   */
  private Monom[][] polynom;
  private int[] monomCount;

  public Polynom(int nVars) {
    polynom = new Monom[nVars + 1][32];
    monomCount = new int[nVars + 1];
    for (int nVar = 0; nVar <= nVars; nVar++) {
      monomCount[nVar] = 0;
    }
  }//public Polynom(int nVars)

  public Polynom(int[] table, int maskBit) {
    // maxVars is the smallest exponent whose power of two reaches table.length: a length of 5
    // doubles nVar through 1, 2, 4 and 8, giving 3; a length of 1 gives 0.
    int nVar = 1, maxVars = 0;
    while (nVar < table.length) {
      nVar <<= 1;
      maxVars++;
    }//while
    polynom = new Monom[maxVars + 1][32];
    monomCount = new int[maxVars + 1];
    for (int i = 0; i <= maxVars; i++) {
      monomCount[i] = 0;
    }//for i
    for (int i = 0; i < table.length; i++) {
      // Row index i becomes the term Monom(maxVars, i) when bit maskBit of table[i] is 1.
      if ((table[i] >> maskBit) % 2 == 1) {
        addMonom(new Monom(maxVars, i));
      }//if
    }//for i
  }//public Polynom(int[] table, int maskBit)

  public void addMonom(Monom monom) {
    int nVar = monom.getSize();
    // Only the row for the term's size is searched, and a term equal to an existing one is ignored
    // without changing the count.
    for (int i = 0; i < monomCount[nVar]; i++) {
      if (monom.equals(polynom[nVar][i])) return;
    }//for i
    // A full row is copied into an array 32 slots longer before the append.
    if (monomCount[nVar] == polynom[nVar].length) {
      Monom[] newMonoms = polynom[nVar];
      polynom[nVar] = new Monom[newMonoms.length + 32];
      for (int i = 0; i < newMonoms.length; i++) {
        polynom[nVar][i] = newMonoms[i];
      }//for i
    }//if
    polynom[nVar][monomCount[nVar]] = monom;
    monomCount[nVar]++;
  }//public void addMonom(Monom monom)

  public int[] countOcc() {
    // Holds one counter per variable and sums the per-row counts, so a variable is counted once
    // for each term in which getVar is nonzero.
    int[] count = new int[polynom.length - 1];
    for (int i = 0; i < polynom.length - 1; i++) {
      count[i] = 0;
    }
    for (int i = 0; i < polynom.length; i++) {
      int[] newCount = countOcc(i);
      for (int j = 0; j < polynom.length - 1; j++) {
        count[j] += newCount[j];
      }//for j
    }//for i
    return count;
  }//public int[] countOcc()

  public int[] countOcc(int nVars) {
    int[] count = new int[polynom.length - 1];

    for (int i = 0; i < monomCount[nVars]; i++) {
      for (int j = 0; j < polynom.length - 1; j++) {
        if (polynom[nVars][i].getVar(j) != 0) {
          count[j]++;
        }
      }
    }
    return count;
  }//public int[] countOcc(int nVars)

  public void cubeSimplify() {
    int nVars = polynom.length - 1;

    // Marks each input point: -1 means the function is 0 there, 1 means a one not yet covered, and
    // 0 means a one already covered by a chosen cube.
    int[] table = new int[1 << nVars];
    for (int i = 0; i < 1 << nVars; i++) {
      table[i] = -1;
    }
    for (int n = 0; n <= nVars; n++) {
      // Every term is consumed here, marking its points as ones, so the polynomial is empty before
      // the cover is rebuilt.
      while (monomCount[n] != 0) {
        int[] list = polynom[n][0].toValueList();
        for (int i = 0; i < list.length; i++) {
          table[list[i]] = 1;
        }//for i
        delMonom(n, 0);
      }//while (monomCount[n] != 0)
    }//for n

    // Cubes are tried from the largest n downward, so big cubes claim points first. When n equals
    // nVars, the single all-free cube either covers everything and ends the loop, or is skipped.
    for (int n = nVars; n >= 0; n--) {

      if (n == nVars) {
        Monom cube = new Monom(nVars);
        if (isSubCube(cube, table)) {
          addMonom(cube);
          break;
        }
      }

      else {
        // tmp lists, in ascending order, the nVars - n variables a cube fixes. Bit i of k picks 1
        // or -1 for tmp[i], and all 2^(nVars-n) sign patterns are tried before tmp advances.
        int[] tmp = new int[nVars - n];
        for (int i = 0; i < nVars - n; i++) {
          tmp[i] = i;
        }
        int k = 0;
        while (tmp[0] < n + 1) {
          Monom cube = new Monom(nVars);
          for (int i = 0; i < nVars - n; i++) {
            if ((k >> i) % 2 == 1) {
              cube.setVar(tmp[i], 1);
            }
            else {
              cube.setVar(tmp[i], -1);
            }
          }//for i

          if (isSubCube(cube, table)) {
            addMonom(cube);
          }

          k++;
          // After the last sign pattern, tmp steps like an odometer in which position i may reach
          // at most n + i. With nVars 3 and n 1 it yields {0,1}, {0,2} and {1,2}; the next carry
          // sets tmp[0] to 2, which ends the while.
          if (k == 1 << nVars - n) {
            k = 0;
            tmp[nVars - n - 1]++;
            for (int i = nVars - n - 1; i > 0; i--) {
              if (tmp[i] == n + i + 1) {
                tmp[i] = 0;
                tmp[i - 1]++;
              }//if
            }//for i
            for (int i = 1; i < nVars - n; i++) {
              if (tmp[i] <= tmp[i - 1]) {
                tmp[i] = tmp[i - 1] + 1;
              }
            }
          }//if
        }//while
      }
    }//for n
  }//public void cubeSimplify()

  /**
   * Shifts later entries left and clears the freed last slot; nMonom must be below the row's
   * count.
   */
  public void delMonom(int nVar, int nMonom) {
    monomCount[nVar]--;
    for (int i = nMonom; i < monomCount[nVar]; i++) {
      polynom[nVar][i] = polynom[nVar][i + 1];
    }//for i
    polynom[nVar][monomCount[nVar]] = null;
  }//public void delMonom(int nVar, int nMonom)

  private void doCutting(int nVar) {
    Monom tmp;
    // The bounds reread monomCount, so a cutting added to this same row is paired in later
    // iterations.
    for (int i = 0; i < monomCount[nVar]; i++) {
      for (int j = i + 1; j < monomCount[nVar]; j++) {
        tmp = polynom[nVar][i].getCutting(polynom[nVar][j]);
        if (tmp != null) {
          addMonom(tmp);
        }//if
      }//for j
    }//for i
  }//private void doCutting(int nVar)

  private void doSimplify(int nVar) {
    // A term is deleted once hasSubExpr matches any term in a smaller row; i-- makes the next pass
    // recheck the entry shifted into its slot.
    for (int i = 0; i < monomCount[nVar]; i++) {
      for (int n = nVar - 1; n >= 0; n--) {
        int j = 0;
        for (j = 0; j < monomCount[n]; j++) {
          if (polynom[nVar][i].hasSubExpr(polynom[n][j])) {
            delMonom(nVar, i--);
            break;
          }
        }
        if (j < monomCount[n]) {
          break;
        }
      }//for n
    }//for i
  }//private void doSimplify(int nVar)

  public int getKey() {
    // Picks the variable used most by the smallest nonempty row. The strict comparison keeps the
    // lowest index on ties, so counts 2, 5, 5 give 1.
    int[] tmp = countOcc(getMinSize());
    int key = 0;
    for (int i = 0; i < tmp.length; i++) {
      if (tmp[key] < tmp[i]) {
        key = i;
      }//if
    }//for i
    return key;
  }//public int getKey() 

  public int getMaxSize() {
    int maxVars;
    for (maxVars = polynom.length - 1; maxVars >= 0; maxVars--) {
      if (monomCount[maxVars] != 0) {
        break;
      }
    }
    return maxVars < polynom.length ? maxVars : 0;
  }

  public int getMinSize() {
    int minVars = 0;
    for (minVars = 0; minVars < polynom.length; minVars++) {
      if (monomCount[minVars] != 0) {
        break;
      }
    }
    // If every row is empty, the loop runs past the end and 0 is returned.
    return minVars < polynom.length ? minVars : 0;
  }

  public Monom getMonom(int nVar, int nMonom) {
    return polynom[nVar][nMonom];
  }//public Monom getMonom(int nVar, int nMonom)

  public int getSize(int nVars) {
    return monomCount[nVars];
  }//public int getSize(int nVars)

  public int getVal(int nMask) {
    // The first term whose getVal is 1 makes the whole disjunction 1 at nMask.
    for (int nVar = 0; nVar < polynom.length; nVar++) {
      for (int nMonom = 0; nMonom < monomCount[nVar]; nMonom++) {
        if (polynom[nVar][nMonom].getVal(nMask) == 1) return 1;
      }//for nMonom
    }//for nVar
    return 0;
  }//public int getVal(int nMask)

  /**
   * Rejects a cube that touches a zero of the function or has no uncovered one. An accepted cube
   * marks all its points covered, which changes table for the cubes tried after it.
   */
  private boolean isSubCube(Monom cube, int[] table) {
    int[] list = cube.toValueList();
    boolean hasOnes = false;
    for (int i = 0; i < list.length; i++) {
      if (table[list[i]] == -1) {
        return false;
      }
      else if (table[list[i]] == 1) {
        hasOnes = true;
      }//if
    }//for i
    if (!hasOnes) {
      return false;
    }
    for (int i = 0; i < list.length; i++) {
      table[list[i]] = 0;
    }//for i
    return true;
  }//private boolean isSubCube(Monom cube, int[] table)

  public int[] listVar() {
    // Counts first to size the result exactly, then fills in the ascending indices of variables
    // used by any term.
    int[] count = countOcc();

    int nVars = 0;
    for (int i = 0; i < count.length; i++) {
      if (count[i] > 0) {
        nVars++;
      }
    }
    int[] tmp = new int[nVars];

    int nVar = 0;
    for (int i = 0; i < count.length; i++) {
      if (count[i] > 0) {
        tmp[nVar++] = i;
      }//if
    }//for i
    return tmp;
  }//public int[] listVar()

  public int[] listVar(int nVars) {
    int[] count = countOcc(nVars);

    int count0 = 0;
    for (int i = 0; i < count.length; i++) {
      if (count[i] > 0) {
        count0++;
      }
    }
    int[] tmp = new int[count0];

    int n = 0;
    for (int i = 0; i < count.length; i++) {
      if (count[i] > 0) {
        tmp[n++] = i;
      }//if
    }//for i
    return tmp;
  }//public int[] listVar(int nVars)

  public void print(PrintStream out) {
    // flag stays true until the first term is printed, so the separator goes only between terms.
    boolean flag = true;
    out.print("f = ");
    for (int i = polynom.length - 1; i >= 0; i--) {
      for (int j = 0; j < monomCount[i]; j++) {
        if (flag) {
          flag = false;

        }
        else {
          out.print("  v ");

        }
        polynom[i][j].print(out);
        out.println();
      }//for j
    }//for i
    if (flag) {
      out.println();
    }
    for (int i = polynom.length - 1; i >= 0; i--) {
      out.println(i+"-var monom count: "+monomCount[i]);
    }
  }//public void print(PrintStream out)

  public void reduce() {
    // Rows are processed from largest to smallest, and doCutting runs before doSimplify, so
    // pruning a row sees the terms that cutting has just added.
    for (int i = polynom.length - 1; i >= 0; i--) {
      doCutting(i);
      doSimplify(i);
    }//for i
  }//public void reduce()

  /**
   * Writes the slot without updating monomCount or checking for duplicates, so it only counts if
   * the slot is already live.
   */
  public void setMonom(int nMonom, Monom monom) {
    int nVar = monom.getSize();
    polynom[nVar][nMonom] = monom;
  }//public void setMonom(int nMonom, Monom monom)

  /**
   * Half 0 gets the terms whose var is not -1, and half 1 gets the terms whose var is not 1, each
   * as a new Monom with var set to 0. A term with var 0 goes into both halves as the same object.
   */
  public Polynom[] split(int var) {
    int nVar = polynom.length - 1;
    Polynom[] tmp = new Polynom[2];
    tmp[0] = new Polynom(nVar);
    tmp[1] = new Polynom(nVar);
    Monom monom;
    for (int i = 0; i <= nVar; i++) {
      for (int j = 0; j < monomCount[i]; j++) {
        monom = new Monom(nVar, polynom[i][j]);
        monom.setVar(var, 0);
        if (polynom[i][j].getVar(var) != -1) {
          tmp[0].addMonom(monom);

        }//if
        if (polynom[i][j].getVar(var) !=  1) {
          tmp[1].addMonom(monom);

        }
      }//for j
    }//for i
    return tmp;
  }//public Polynom[] split(int var)

}//public class Polynom implements Serializable
