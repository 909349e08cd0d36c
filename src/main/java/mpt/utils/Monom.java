package mpt.utils;

import java.io.PrintStream;
import java.io.Serializable;

/**
 * Product term of a Boolean function: per variable 1 (the variable),
 * -1 (its complement) or 0 (absent).
 */
public class Monom
  implements Serializable {

  private int[] vars;

  public Monom(int nVars) {
    vars = new int[nVars];
  }//public Monom(int nVars)

  public Monom(int nVars, int value) {
    vars = new int[nVars];
    for (int j = 0; j < nVars; j++) {
      vars[j] = (value >> j) % 2 == 1 ? 1 : -1;
    }//for j
  }//public Monom(int nVars, int value)

  public Monom(int nVars, Monom monom) {
    vars = new int[nVars];
    for (int j = 0; j < nVars; j++) {
      vars[j] = monom.vars[j];
    }//for j
  }//public Monom(int nVars, Monom monom)

  public boolean equals(Object obj) {
    if (!(obj instanceof Monom)) return false;
    for (int j = 0; j < vars.length; j++) {
      if (vars[j] != ((Monom) obj).vars[j]) return false;
    }//for j
    return true;
  }//public boolean equals(Object obj)

  public Monom getCutting(Monom monom) {
    int diff = -1;
    for (int j = 0; j < vars.length; j++) {
      if (vars[j] != monom.vars[j]) {
        if (diff >= 0 || vars[j] + monom.vars[j] != 0) return null;
        diff = j;
      }//if
    }//for j
    if (diff < 0) return null;
    Monom cutting = new Monom(vars.length, this);
    cutting.vars[diff] = 0;
    return cutting;
  }//public Monom getCutting(Monom monom)

  public int getSize() {
    int size = 0;
    for (int j = 0; j < vars.length; j++) {
      if (vars[j] != 0) {
        size++;
      }
    }//for j
    return size;
  }//public int getSize()

  public int getVal(int nMask) {
    for (int j = 0; j < vars.length; j++) {
      if (vars[j] != 0 && vars[j] != ((nMask >> j) % 2 == 1 ? 1 : -1)) return 0;
    }//for j
    return 1;
  }//public int getVal(int nMask)

  public int getVar(int var) {
    return vars[var];
  }//public int getVar(int var)

  public boolean hasSubExpr(Monom monom) {
    for (int j = 0; j < vars.length; j++) {
      if (monom.vars[j] != 0 && monom.vars[j] != vars[j]) return false;
    }//for j
    return true;
  }//public boolean hasSubExpr(Monom monom)

  public void print(PrintStream out) {
    String sep = "";
    for (int j = 0; j < vars.length; j++) {
      if (vars[j] != 0) {
        out.print(sep + (vars[j] == -1 ? "~x" : "x") + j);
        sep = ".";
      }//if
    }//for j
    if (sep.isEmpty()) {
      out.print("1");
    }
  }//public void print(PrintStream out)

  public void setVar(int var, int value) {
    vars[var] = value;
  }//public void setVar(int var, int value)

  public int[] toValueList() {
    int[] list = new int[1 << (vars.length - getSize())];
    int n = 0;
    for (int value = 0; value < 1 << vars.length; value++) {
      if (getVal(value) == 1) {
        list[n++] = value;
      }
    }//for value
    return list;
  }//public int[] toValueList()

}//public class Monom implements Serializable
