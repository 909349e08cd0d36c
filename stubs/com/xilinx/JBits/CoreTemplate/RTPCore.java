/* Stand-in for JBits (com.xilinx.JBits): not Xilinx's code, see README. */
package com.xilinx.JBits.CoreTemplate;

/**
 * Run-time parameterizable core: ports, size and an offset relative to
 * its parent core.
 */
public abstract class RTPCore {

    private String name;
    private RTPCore parent;
    private Offset relativeOffset = new Offset();
    private int height, width, heightGran, widthGran;

    /**
     * @param name instance name
     */
    public RTPCore(String name) {
        this.name = name;
    }

    protected Port newInputPort(String name, Bus bus) {
        return new Port(bus.nets, false);
    }

    protected Port newInputPort(String name, Net net) {
        return new Port(new Net[] {net}, false);
    }

    protected Port newOutputPort(String name, Bus bus) {
        return new Port(bus.nets, true);
    }

    protected Port newOutputPort(String name, Net net) {
        return new Port(new Net[] {net}, true);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeightGran(int heightGran) {
        this.heightGran = heightGran;
    }

    public void setWidthGran(int widthGran) {
        this.widthGran = widthGran;
    }

    /**
     * @return the offset of this core inside its parent
     */
    public Offset getRelativeOffset() {
        return relativeOffset;
    }

    /**
     * @return the offset in the device: the sum of the relative offsets
     *     of this core and all its parents
     */
    protected Offset calcAbsoluteOffset() {
        Offset abs = new Offset();
        for (RTPCore core = this; core != null; core = core.parent)
            for (int i = 0; i < 3; i++) {
                abs.setHorOffset(i, abs.getHorOffset(i) + core.relativeOffset.getHorOffset(i));
                abs.setVerOffset(i, abs.getVerOffset(i) + core.relativeOffset.getVerOffset(i));
            }
        return abs;
    }

    /**
     * @param core child core, placed relative to this one
     */
    protected void addChild(RTPCore core) {
        core.parent = this;
    }
}
