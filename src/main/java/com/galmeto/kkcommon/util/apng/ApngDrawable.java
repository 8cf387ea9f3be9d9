package com.galmeto.kkcommon.util.apng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;

import ar.com.hjg.pngj.chunks.PngChunkFCTL;

/**
 * An animated PNG (APNG) file: prepare() decodes its frames, composed as the format's dispose and
 * blend operations say, with each frame's control chunk (size, offset, delay). As a drawable it
 * shows the frame that is due, looping when asked to. A plain PNG is one frame shown 100 ms.
 */
public class ApngDrawable extends Drawable implements Animatable {
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    private final Context context;
    private final Bitmap stillImage;
    private final Uri fileUri;
    private final boolean loop;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ArrayList<Bitmap> frames = new ArrayList<>();
    private final ArrayList<PngChunkFCTL> frameControls = new ArrayList<>();
    private boolean prepared;
    private long startTime;
    private boolean running;
    /** How often the frames play when not looping without end (0: as the loop flag says). */
    private int numPlays;
    private boolean showLastFrame = true;

    public ApngDrawable(Context context, Bitmap stillImage, Uri fileUri, boolean loop) {
        this.context = context;
        this.stillImage = stillImage;
        this.fileUri = fileUri;
        this.loop = loop;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Decodes the frames; an unreadable file leaves the still image as the only frame. */
    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        frames.clear();
        frameControls.clear();
        try {
            InputStream in = "file".equals(fileUri.getScheme()) ? new FileInputStream(fileUri.getPath())
                    : context.getContentResolver().openInputStream(fileUri);
            try {
                decode(new DataInputStream(in));
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            frames.clear();
            frameControls.clear();
        }
        if (frames.isEmpty() && stillImage != null) {
            frames.add(stillImage);
            PngChunkFCTL fctl = new PngChunkFCTL(null);
            fctl.setWidth(stillImage.getWidth());
            fctl.setHeight(stillImage.getHeight());
            fctl.setDelayNum(10);
            fctl.setDelayDen(100);
            frameControls.add(fctl);
        }
        prepared = true;
        startTime = SystemClock.uptimeMillis();
        running = loop;
    }

    public ArrayList<Bitmap> getFrames() {
        return frames;
    }

    public ArrayList<PngChunkFCTL> getFrameControls() {
        return frameControls;
    }

    private void decode(DataInputStream in) throws IOException {
        byte[] sig = new byte[8];
        in.readFully(sig);
        for (int i = 0; i < 8; i++) {
            if (sig[i] != SIGNATURE[i]) {
                throw new IOException("not a png");
            }
        }
        byte[] ihdr = null;
        ByteArrayOutputStream header = new ByteArrayOutputStream();   // PLTE, tRNS, ... before data
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        PngChunkFCTL fctl = null;
        Bitmap canvasBitmap = null;
        Canvas canvas = null;
        while (true) {
            int len = in.readInt();
            byte[] type = new byte[4];
            in.readFully(type);
            byte[] body = new byte[len];
            in.readFully(body);
            in.readInt();
            String id = new String(type, "ISO-8859-1");
            if ("IHDR".equals(id)) {
                ihdr = body;
                int w = readInt(body, 0), h = readInt(body, 4);
                canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(canvasBitmap);
            } else if ("fcTL".equals(id) || "IEND".equals(id)) {
                if (fctl != null && data.size() > 0) {
                    compose(canvas, canvasBitmap, fctl, frame(ihdr, fctl, header.toByteArray(), data.toByteArray()));
                }
                data.reset();
                if ("IEND".equals(id)) {
                    break;
                }
                fctl = new PngChunkFCTL(null);
                fctl.setSeqNum(readInt(body, 0));
                fctl.setWidth(readInt(body, 4));
                fctl.setHeight(readInt(body, 8));
                fctl.setxOff(readInt(body, 12));
                fctl.setyOff(readInt(body, 16));
                fctl.setDelayNum(((body[20] & 0xff) << 8) | (body[21] & 0xff));
                fctl.setDelayDen(((body[22] & 0xff) << 8) | (body[23] & 0xff));
                fctl.setDisposeOp(body[24]);
                fctl.setBlendOp(body[25]);
            } else if ("IDAT".equals(id)) {
                if (fctl != null) {
                    writeChunk(data, "IDAT", body, 0, body.length);
                }
            } else if ("fdAT".equals(id)) {
                writeChunk(data, "IDAT", body, 4, body.length - 4);
            } else if (!"acTL".equals(id) && data.size() == 0 && frames.isEmpty()) {
                writeChunk(header, id, body, 0, body.length);
            }
        }
    }

    /** One frame as a standalone PNG, decoded. */
    private static Bitmap frame(byte[] ihdr, PngChunkFCTL fctl, byte[] header, byte[] data) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(SIGNATURE);
        byte[] h = ihdr.clone();
        writeInt(h, 0, fctl.getWidth());
        writeInt(h, 4, fctl.getHeight());
        writeChunk(png, "IHDR", h, 0, h.length);
        png.write(header);
        png.write(data);
        writeChunk(png, "IEND", new byte[0], 0, 0);
        byte[] bytes = png.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void compose(Canvas canvas, Bitmap canvasBitmap, PngChunkFCTL fctl, Bitmap frame) {
        if (frame == null) {
            return;
        }
        Rect area = new Rect(fctl.getxOff(), fctl.getyOff(), fctl.getxOff() + fctl.getWidth(), fctl.getyOff() + fctl.getHeight());
        Bitmap previous = fctl.getDisposeOp() == PngChunkFCTL.APNG_DISPOSE_OP_PREVIOUS
                ? canvasBitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
        if (fctl.getBlendOp() == PngChunkFCTL.APNG_BLEND_OP_SOURCE) {
            clear(canvas, area);
        }
        canvas.drawBitmap(frame, fctl.getxOff(), fctl.getyOff(), null);
        frames.add(canvasBitmap.copy(Bitmap.Config.ARGB_8888, false));
        frameControls.add(fctl);
        if (fctl.getDisposeOp() == PngChunkFCTL.APNG_DISPOSE_OP_BACKGROUND) {
            clear(canvas, area);
        } else if (previous != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(previous, 0, 0, null);
        }
    }

    private static void clear(Canvas canvas, Rect area) {
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(area, p);
    }

    private static void writeChunk(ByteArrayOutputStream out, String id, byte[] body, int off, int len) throws IOException {
        byte[] l = new byte[4];
        writeInt(l, 0, len);
        out.write(l);
        byte[] type = id.getBytes("ISO-8859-1");
        out.write(type);
        out.write(body, off, len);
        CRC32 crc = new CRC32();
        crc.update(type);
        crc.update(body, off, len);
        writeInt(l, 0, (int) crc.getValue());
        out.write(l);
    }

    private static int readInt(byte[] b, int o) {
        return ((b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
    }

    private static void writeInt(byte[] b, int o, int v) {
        b[o] = (byte) (v >>> 24);
        b[o + 1] = (byte) (v >>> 16);
        b[o + 2] = (byte) (v >>> 8);
        b[o + 3] = (byte) v;
    }

    /** Plays the frames numPlays times, then rests on the last (or the first) frame. */
    public void setPlays(int numPlays, boolean showLastFrame) {
        this.numPlays = numPlays;
        this.showLastFrame = showLastFrame;
    }

    @Override
    public void start() {
        startTime = SystemClock.uptimeMillis();
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** A frame's delay in ms; a zero denominator means hundredths of a second. */
    private static long delayMs(PngChunkFCTL f) {
        int den = f.getDelayDen() == 0 ? 100 : f.getDelayDen();
        return f.getDelayNum() * 1000L / den;
    }

    /** The frame due at this moment (the last one stays when not looping). */
    public Bitmap currentFrame() {
        if (frames.isEmpty()) {
            return stillImage;
        }
        long total = 0;
        for (PngChunkFCTL f : frameControls) {
            total += delayMs(f);
        }
        long t = SystemClock.uptimeMillis() - startTime;
        int plays = numPlays > 0 ? numPlays : (loop ? Integer.MAX_VALUE : 1);
        if (total <= 0 || t / total >= plays) {
            running = false;
            return frames.get(showLastFrame ? frames.size() - 1 : 0);
        }
        t %= total;
        for (int i = 0; i < frames.size(); i++) {
            t -= delayMs(frameControls.get(i));
            if (t < 0) {
                return frames.get(i);
            }
        }
        return frames.get(frames.size() - 1);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap b = currentFrame();
        if (b != null) {
            canvas.drawBitmap(b, null, getBounds(), paint);
        }
        if (running && frames.size() > 1) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
