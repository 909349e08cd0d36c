package mpt.cores;

import com.xilinx.JBits.CoreTemplate.Bitstream;
import com.xilinx.JBits.CoreTemplate.Bus;
import com.xilinx.JBits.CoreTemplate.CoreException;
import com.xilinx.JBits.CoreTemplate.Net;
import com.xilinx.JBits.CoreTemplate.Offset;
import com.xilinx.JBits.CoreTemplate.Pin;
import com.xilinx.JBits.CoreTemplate.Port;
import com.xilinx.JBits.CoreTemplate.RTPCore;
import com.xilinx.JBits.Virtex.Bits.S0BX;
import com.xilinx.JBits.Virtex.Bits.S1BX;
import com.xilinx.JBits.Virtex.Bits.SliceControl;
import com.xilinx.JBits.Virtex.ConfigurationException;
import com.xilinx.JBits.Virtex.Expr;
import com.xilinx.JBits.Virtex.Util;
import com.xilinx.JRoute2.Virtex.ResourceDB.CenterWires;

import mpt.utils.CLBProvider;
import mpt.utils.CLBTree;

public class Table extends RTPCore
{

	//Total I/O (output = table size)
	private int dinSize;
	private int doutSize;


	//I/O busses
	private Bus dinBus;
	private Bus doutBus;
	private Net clkNet;


	//Table functions
	private int[] func;


	//CLB tree providers
	private CLBProvider clbProv;
	private CLBTree[] clbTree;


	//Row and column of bottom-left CLB
	private int bottomRow, leftCol;


	//Constructors
	public Table(String name, Bus din, Bus dout, Net clk, int[] func, CLBTree[] clbTree, CLBProvider clbProv, int height, int width) throws CoreException
	{
		//Call super constructor
		super(name);


		//Create I/O busses
		this.dinBus = din;
		this.doutBus = dout;
		this.clkNet = clk;


		//I/O size
		this.dinSize = din.getWidth();
		this.doutSize = dout.getWidth();


		//Table functions
		this.func = func;


		//CLB tree provider
		this.clbTree = clbTree;
		this.clbProv = clbProv;


		//Calculate height, width and granularity
		setHeight(Table.calcHeight(height));
		setWidth(Table.calcWidth(width));
		setHeightGran(Table.calcHeightGran());
		setWidthGran(Table.calcWidthGran());
	}


	//Adjustments to size and granularity
	public static int calcHeight(int height)
	{
		return height;
	}
	/**
	 * Granularity 0 for both height and width; the requested size is used unchanged.
	 */
	public static int calcHeightGran()
	{
		return 0;
	}
	public static int calcWidth(int width)
	{
		return width;
	}
	public static int calcWidthGran()
	{
		return 0;
	}


	//Implement method
	public final void implement() throws CoreException
	{
		//Calculate absolute offset
		Offset off = calcAbsoluteOffset();


		//Take row and column of bottom-left CLB
		leftCol = off.getHorOffset(0);
		// These must be set before the recursion, because the F5MUX and F6MUX branches build
		// absolute pins from them. PLut placement uses relative offsets instead.
		bottomRow = off.getVerOffset(0);


		//Map each CLB tree to an output bit
		for(int i=0 ; i<doutSize ; i++)
			this.implement(clbTree[i], doutBus.getNet(i));
	}


	//Implement CLB Tree
	private int implement(CLBTree node, Net doutNet) throws CoreException
	{
		//LUT
		if (node.type==3)
		{
			if (node.key.length==0)
			{
				//Constant
				Bus dinBus = new Bus("PLUT_IN", null, 0);
				PLut plut = new PLut("PLUT", dinBus, doutNet, clkNet);

				//Relative placement
				Offset off = plut.getRelativeOffset();
				off.setHorOffset(0, node.col);
				off.setHorOffset(1, node.slice);
				off.setVerOffset(0, node.row);
				off.setVerOffset(2, node.le);

				//Table contents
				int[] func = Util.InvertIntArray(Expr.F_LUT(node.polynom.getSize(0)==1? "1" : "0"));

				//Implement and map
				this.addChild(plut);
				plut.implement(func);
				clbProv.markLUT(node.row, node.col, node.slice, node.le);
				return 1;
			}
			else
			{
				//Variable
				Bus dinBus = new Bus("PLUT_IN", null, node.key.length);
				for(int i=0 ; i<node.key.length ; i++)
					dinBus.setNet(i, this.dinBus.getNet(node.key[i]));
				PLut plut = new PLut("PLUT", dinBus, doutNet, clkNet);

				//Relative placement
				Offset off = plut.getRelativeOffset();
				off.setHorOffset(0, node.col);
				off.setHorOffset(1, node.slice);
				off.setVerOffset(0, node.row);
				off.setVerOffset(2, node.le);

				//Create and correct table contents
				int[] func = new int[16];
				// All 16 entries are filled even with fewer than four inputs. Index bits at or
				// above key.length are ignored, so with two keys func[i] depends only on i&3.
				for (int i=0 ; i<16 ; i++)
				{
					int addr = 0;
					for (int j=0 ; j<node.key.length ; j++)
						addr += (i>>j) % 2 << node.key[j];
					func[i] = node.polynom.getVal(addr);
				}

				//Implement and map
				func = Util.InvertIntArray(func);
				this.addChild(plut);
				plut.implement(func);
				clbProv.markLUT(node.row, node.col, node.slice, node.le);
				return 1;
			}
		}


		//Link two subtrees through a LUT selecting with F3
		if (node.type==0)
		{
			//Link bus: F1, F2 from the subtrees, F3 as selector
			Bus linkBus = new Bus("LINK_"+node.row+"_"+node.col+"_"+node.slice+"_"+node.le, null, 3);
			// Index 2 (F3) is the selector from the input bus. F3 high passes son 0 (F1), and low
			// passes son 1 (F2).
			linkBus.setNet(2, dinBus.getNet(node.key[0]));

			//Implement LUTs beneath (constant subtrees are folded into the table)
			int count = 0;
			for(int i=0 ; i<2 ; i++)
			{
				// A constant son gets no LUT and stays NoConnect. The table expression below
				// checks for NoConnect to fold in its value instead of F1 or F2.
				if (node.son[i].key.length==0)
					linkBus.setNet(i, Net.NoConnect);
				else
					count += implement(node.son[i], linkBus.getNet(i));
			}
			PLut plut = new PLut("PLUT", linkBus, doutNet, clkNet);

			//Relative placement
			Offset off = plut.getRelativeOffset();
			off.setHorOffset(0, node.col);
			off.setHorOffset(1, node.slice);
			off.setVerOffset(0, node.row);
			off.setVerOffset(2, node.le);

			//Table contents
			int[] func = Util.InvertIntArray(Expr.F_LUT("(F3 & "
					+(linkBus.getNet(0)==Net.NoConnect? (node.son[0].polynom.getSize(0)==1? "1" : "0") : "F1")
					+") | ((~F3) & "
					+(linkBus.getNet(1)==Net.NoConnect? (node.son[1].polynom.getSize(0)==1? "1" : "0") : "F2")
					+")"));

			//Implement, map and route
			this.addChild(plut);
			plut.implement(func);
			clbProv.markLUT(node.row, node.col, node.slice, node.le);
			// Only F1 and F2 are routed here, after both sons have been placed and have driven
			// their nets. F3 comes from the input bus.
			Bitstream.connect(linkBus.getSlice(0, 1));

			//Return total LUTs used
			return count+1;
		}


		//Use F5MUX (using F5 in the next level)
		if (node.type==1)
		{
			//Implement LUTs beneath
			int count = 0;
			// The sons drive the slice's F5MUX directly, so their outputs are left unconnected.
			for(int i=0 ; i<2 ; i++)
				count += implement(node.son[i], Net.NoConnect);

			//Relocate XFF input
			Port xff = this.newInputPort("F5MUX_"+node.row+"_"+node.col+"_"+node.slice+"_IN", dinBus.getNet(node.key[0]));
			xff.setPin(0, new Pin(0, bottomRow+node.row, leftCol+node.col, CenterWires.SliceBX[node.slice]));

			//Relocate X and CLK
			Port out = this.newOutputPort("F5MUX_"+node.row+"_"+node.col+"_"+node.slice+"_OUT", doutNet);
			out.setPin(0, new Pin(0, bottomRow+node.row, leftCol+node.col, CenterWires.Slice_X[node.slice]));
			Port clk = this.newInputPort("CLK", clkNet);
			clk.setPin(0, new Pin(0, bottomRow+node.row, leftCol+node.col, CenterWires.SliceClk[node.slice]));

			//Configure BxMUX
			Bitstream.set(bottomRow+node.row, leftCol+node.col, SliceControl.BxInvert[node.slice], SliceControl.OFF[node.slice]);

			//Configure X output MUX
			Bitstream.set(bottomRow+node.row, leftCol+node.col, SliceControl.X.X[node.slice], SliceControl.X.F5[node.slice]);
			Bitstream.set(bottomRow+node.row, leftCol+node.col, SliceControl.XDin.XDin[node.slice], SliceControl.XDin.X[node.slice]);

			//Return total LUTs used
			return count;
		}


		//Use F6MUX
		if (node.type==2)
		{
			//Implement LUTs beneath
			int count = 0;
			for(int i=0 ; i<2 ; i++)
			{
				count += implement(node.son[i], Net.NoConnect);

				//If we must configure an "Empty" LUT...
				if (node.son[i].type==0 || node.son[i].type==3)
				{

					//Configure BYMUX
					Bitstream.set(bottomRow+node.row, leftCol+node.col, (1-i)==0? S0BX.S0BX : S1BX.S1BX, (1-i)==0? S0BX.OFF : S1BX.OFF);
					Bitstream.set(bottomRow+node.row, leftCol+node.col, SliceControl.BxInvert[1-i], SliceControl.ON[1-i]);

					//Configure Y output MUX
					Bitstream.set(bottomRow+node.row, leftCol+node.col, SliceControl.Y.Y[1-i], SliceControl.Y.GOUT[1-i]);
					Bitstream.set(bottomRow+node.row, leftCol+node.col, SliceControl.YDin.YDin[1-i], SliceControl.YDin.Y[1-i]);
				}
			}

			//Relocate YY and CLK
			Port xff = this.newInputPort("F6MUX_"+node.row+"_"+node.col+"_IN", dinBus.getNet(node.key[0]));
			xff.setPin(0, new Pin(0, bottomRow+node.row, leftCol+node.col, CenterWires.SliceBY[0]));
			Port out = this.newOutputPort("F6MUX_"+node.row+"_"+node.col+"_OUT", doutNet);
			out.setPin(0, new Pin(0, bottomRow+node.row, leftCol+node.col, CenterWires.Slice_Y[0]));
			Port clk = this.newInputPort("CLK", clkNet);
			// The F6MUX spans both slices, so the clock reaches slices 1 and 0.
			clk.setPin(0, new Pin[] {
					new Pin(0, bottomRow+node.row, leftCol+node.col, CenterWires.SliceClk[1]),
					new Pin(0, bottomRow+node.row, leftCol+node.col, CenterWires.SliceClk[0])} );

			//Configure ByMUX
			Bitstream.set(bottomRow+node.row, leftCol+node.col, SliceControl.ByInvert[0], SliceControl.ON[0]);

			//Configure Y output MUX
			Bitstream.set(bottomRow+node.row, leftCol+node.col, SliceControl.Y.Y[0], SliceControl.Y.F6[0]);
			Bitstream.set(bottomRow+node.row, leftCol+node.col, SliceControl.YDin.YDin[0], SliceControl.YDin.Y[0]);

			//Return total LUTs used
			return count;
		}


		//Unknown node type: no LUTs used
		return 0;
	}


	//Tag CLB unit
	private void tagCLB(int row, int col, int tag) throws CoreException
	{
		try
		{
			Bitstream.getVirtex().setTag(row, col, tag);
		}
		catch (ConfigurationException e)
		{
			// The configuration error is rethrown as a CoreException so callers handle a single
			// exception type.
			throw new CoreException(e);
		}
	}

}
