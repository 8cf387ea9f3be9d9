// Stand-in for the APNG frame-control chunk of PNGJ (ar.com.hjg.pngj): the served pngj 2.1.0 has no
// APNG chunks. Reads and writes the fcTL fields: sequence, frame size and offset, delay and the
// dispose and blend operations.
package ar.com.hjg.pngj.chunks;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.PngHelperInternal;
import ar.com.hjg.pngj.PngjException;

public class PngChunkFCTL extends PngChunkMultiple {
    public static final String ID = "fcTL";
    public static final byte APNG_DISPOSE_OP_NONE = 0;
    public static final byte APNG_DISPOSE_OP_BACKGROUND = 1;
    public static final byte APNG_DISPOSE_OP_PREVIOUS = 2;
    public static final byte APNG_BLEND_OP_SOURCE = 0;
    public static final byte APNG_BLEND_OP_OVER = 1;

    private int seqNum;
    private int width;
    private int height;
    private int xOff;
    private int yOff;
    private int delayNum;
    private int delayDen;
    private byte disposeOp;
    private byte blendOp;

    public PngChunkFCTL(ImageInfo info) {
        super(ID, info);
    }

    @Override
    public ChunkOrderingConstraint getOrderingConstraint() {
        return ChunkOrderingConstraint.NONE;
    }

    @Override
    public ChunkRaw createRawChunk() {
        ChunkRaw c = createEmptyChunk(26, true);
        PngHelperInternal.writeInt4tobytes(seqNum, c.data, 0);
        PngHelperInternal.writeInt4tobytes(width, c.data, 4);
        PngHelperInternal.writeInt4tobytes(height, c.data, 8);
        PngHelperInternal.writeInt4tobytes(xOff, c.data, 12);
        PngHelperInternal.writeInt4tobytes(yOff, c.data, 16);
        PngHelperInternal.writeInt2tobytes(delayNum, c.data, 20);
        PngHelperInternal.writeInt2tobytes(delayDen, c.data, 22);
        c.data[24] = disposeOp;
        c.data[25] = blendOp;
        return c;
    }

    @Override
    public void parseFromRaw(ChunkRaw chunk) {
        if (chunk.len != 26) {
            throw new PngjException("bad chunk length " + chunk);
        }
        seqNum = PngHelperInternal.readInt4fromBytes(chunk.data, 0);
        width = PngHelperInternal.readInt4fromBytes(chunk.data, 4);
        height = PngHelperInternal.readInt4fromBytes(chunk.data, 8);
        xOff = PngHelperInternal.readInt4fromBytes(chunk.data, 12);
        yOff = PngHelperInternal.readInt4fromBytes(chunk.data, 16);
        delayNum = PngHelperInternal.readInt2fromBytes(chunk.data, 20);
        delayDen = PngHelperInternal.readInt2fromBytes(chunk.data, 22);
        disposeOp = chunk.data[24];
        blendOp = chunk.data[25];
    }

    public int getSeqNum() { return seqNum; }

    public void setSeqNum(int seqNum) { this.seqNum = seqNum; }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public int getxOff() { return xOff; }

    public void setxOff(int xOff) { this.xOff = xOff; }

    public int getyOff() { return yOff; }

    public void setyOff(int yOff) { this.yOff = yOff; }

    public int getDelayNum() { return delayNum; }

    public void setDelayNum(int delayNum) { this.delayNum = delayNum; }

    /** A zero denominator means 1/100 s, as the APNG format says. */
    public int getDelayDen() { return delayDen == 0 ? 100 : delayDen; }

    public void setDelayDen(int delayDen) { this.delayDen = delayDen; }

    public byte getDisposeOp() { return disposeOp; }

    public void setDisposeOp(byte disposeOp) { this.disposeOp = disposeOp; }

    public byte getBlendOp() { return blendOp; }

    public void setBlendOp(byte blendOp) { this.blendOp = blendOp; }
}
