// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): a parsed SVGA movie. It reads the
// SVGA 2 format (zlib-deflated protobuf MovieEntity: view box, fps, frame count, images and sprite
// frames with alpha, layout and transform) and the SVGA 1 format (zip with movie.spec JSON and images).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAVideoEntity {
    /** One frame of a sprite: alpha, bounds and the affine transform {a, b, c, d, tx, ty}. */
    public static class Frame {
        public float alpha;
        public float x, y, width, height;
        public float[] transform = {1, 0, 0, 1, 0, 0};
    }

    /** A layer: the image (or dynamic slot) it draws and its frames. */
    public static class Sprite {
        public String imageKey;
        public final List<Frame> frames = new ArrayList<>();
    }

    private float viewBoxWidth;
    private float viewBoxHeight;
    private int fps = 20;
    private int frames;
    private final Map<String, Bitmap> images = new HashMap<>();
    private final List<Sprite> sprites = new ArrayList<>();

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public float getVideoWidth() {
        return viewBoxWidth;
    }

    public float getVideoHeight() {
        return viewBoxHeight;
    }

    public Map<String, Bitmap> getImages() {
        return images;
    }

    public List<Sprite> getSprites() {
        return sprites;
    }

    static SVGAVideoEntity parse(byte[] bytes) throws IOException {
        SVGAVideoEntity entity = new SVGAVideoEntity();
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K') {
            entity.readZip(bytes);
        } else {
            entity.readMovie(new Proto(inflate(bytes)));
        }
        if (entity.frames <= 0 || entity.fps <= 0) {
            throw new IOException("not an SVGA movie");
        }
        return entity;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] bytes) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    // ---- SVGA 1: zip with movie.spec ----

    private void readZip(byte[] bytes) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(bytes))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory() && !entry.getName().contains("..")) {
                    entries.put(entry.getName().substring(entry.getName().lastIndexOf('/') + 1), readAll(zip));
                }
            }
        }
        byte[] binary = entries.get("movie.binary");
        if (binary != null) {
            readMovie(new Proto(binary));
            return;
        }
        byte[] spec = entries.get("movie.spec");
        if (spec == null) {
            throw new IOException("no movie.spec");
        }
        try {
            JSONObject json = new JSONObject(new String(spec, StandardCharsets.UTF_8));
            JSONObject movie = json.optJSONObject("movie");
            if (movie != null) {
                JSONObject box = movie.optJSONObject("viewBox");
                if (box != null) {
                    viewBoxWidth = (float) box.optDouble("width", 0);
                    viewBoxHeight = (float) box.optDouble("height", 0);
                }
                fps = movie.optInt("fps", 20);
                frames = movie.optInt("frames", 0);
            }
            JSONObject imgs = json.optJSONObject("images");
            if (imgs != null) {
                for (Iterator<String> it = imgs.keys(); it.hasNext(); ) {
                    String key = it.next();
                    String file = imgs.optString(key);
                    byte[] data = entries.get(file + ".png");
                    if (data == null) {
                        data = entries.get(file);
                    }
                    putImage(key, data);
                }
            }
            JSONArray spriteArray = json.optJSONArray("sprites");
            for (int i = 0; spriteArray != null && i < spriteArray.length(); i++) {
                JSONObject s = spriteArray.getJSONObject(i);
                Sprite sprite = new Sprite();
                sprite.imageKey = s.optString("imageKey");
                JSONArray frameArray = s.optJSONArray("frames");
                for (int j = 0; frameArray != null && j < frameArray.length(); j++) {
                    JSONObject f = frameArray.getJSONObject(j);
                    Frame frame = new Frame();
                    frame.alpha = (float) f.optDouble("alpha", 0);
                    JSONObject layout = f.optJSONObject("layout");
                    if (layout != null) {
                        frame.x = (float) layout.optDouble("x", 0);
                        frame.y = (float) layout.optDouble("y", 0);
                        frame.width = (float) layout.optDouble("width", 0);
                        frame.height = (float) layout.optDouble("height", 0);
                    }
                    JSONObject t = f.optJSONObject("transform");
                    if (t != null) {
                        frame.transform = new float[]{(float) t.optDouble("a", 1), (float) t.optDouble("b", 0), (float) t.optDouble("c", 0),
                                (float) t.optDouble("d", 1), (float) t.optDouble("tx", 0), (float) t.optDouble("ty", 0)};
                    }
                    sprite.frames.add(frame);
                }
                sprites.add(sprite);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private void putImage(String key, byte[] data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            images.put(key, bitmap);
        }
    }

    // ---- SVGA 2: protobuf MovieEntity ----

    private void readMovie(Proto p) throws IOException {
        while (p.more()) {
            int tag = p.tag();
            switch (tag >>> 3) {
                case 2: { // MovieParams
                    Proto params = p.message();
                    while (params.more()) {
                        int t = params.tag();
                        switch (t >>> 3) {
                            case 1: viewBoxWidth = params.float32(); break;
                            case 2: viewBoxHeight = params.float32(); break;
                            case 3: fps = (int) params.varint(); break;
                            case 4: frames = (int) params.varint(); break;
                            default: params.skip(t);
                        }
                    }
                    break;
                }
                case 3: { // map<string, bytes> images
                    Proto kv = p.message();
                    String key = null;
                    byte[] value = null;
                    while (kv.more()) {
                        int t = kv.tag();
                        if (t >>> 3 == 1) {
                            key = new String(kv.bytes(), StandardCharsets.UTF_8);
                        } else if (t >>> 3 == 2) {
                            value = kv.bytes();
                        } else {
                            kv.skip(t);
                        }
                    }
                    if (key != null) {
                        putImage(key, value);
                    }
                    break;
                }
                case 4: { // SpriteEntity
                    Proto s = p.message();
                    Sprite sprite = new Sprite();
                    while (s.more()) {
                        int t = s.tag();
                        if (t >>> 3 == 1) {
                            sprite.imageKey = new String(s.bytes(), StandardCharsets.UTF_8);
                        } else if (t >>> 3 == 2) {
                            sprite.frames.add(readFrame(s.message()));
                        } else {
                            s.skip(t);
                        }
                    }
                    sprites.add(sprite);
                    break;
                }
                default:
                    p.skip(tag);
            }
        }
    }

    private static Frame readFrame(Proto f) throws IOException {
        Frame frame = new Frame();
        while (f.more()) {
            int t = f.tag();
            switch (t >>> 3) {
                case 1: frame.alpha = f.float32(); break;
                case 2: {
                    Proto l = f.message();
                    while (l.more()) {
                        int lt = l.tag();
                        switch (lt >>> 3) {
                            case 1: frame.x = l.float32(); break;
                            case 2: frame.y = l.float32(); break;
                            case 3: frame.width = l.float32(); break;
                            case 4: frame.height = l.float32(); break;
                            default: l.skip(lt);
                        }
                    }
                    break;
                }
                case 3: {
                    Proto tr = f.message();
                    float[] m = {1, 0, 0, 1, 0, 0};
                    while (tr.more()) {
                        int tt = tr.tag();
                        int field = tt >>> 3;
                        if (field >= 1 && field <= 6 && (tt & 7) == 5) {
                            m[field - 1] = tr.float32();
                        } else {
                            tr.skip(tt);
                        }
                    }
                    frame.transform = m;
                    break;
                }
                default:
                    f.skip(t);
            }
        }
        return frame;
    }

    /** A minimal protobuf wire-format reader. */
    private static final class Proto {
        private final byte[] buf;
        private int pos;
        private final int end;

        Proto(byte[] buf) {
            this(buf, 0, buf.length);
        }

        Proto(byte[] buf, int start, int end) {
            this.buf = buf;
            this.pos = start;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        int tag() throws IOException {
            return (int) varint();
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = buf[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("bad varint");
        }

        float float32() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated float");
            }
            int bits = (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8 | (buf[pos + 2] & 0xff) << 16 | (buf[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        private int length() throws IOException {
            int len = (int) varint();
            if (len < 0 || pos + len > end) {
                throw new IOException("bad length");
            }
            return len;
        }

        byte[] bytes() throws IOException {
            int len = length();
            byte[] out = java.util.Arrays.copyOfRange(buf, pos, pos + len);
            pos += len;
            return out;
        }

        Proto message() throws IOException {
            int len = length();
            Proto p = new Proto(buf, pos, pos + len);
            pos += len;
            return p;
        }

        void skip(int tag) throws IOException {
            switch (tag & 7) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: pos += length(); break;
                case 5: pos += 4; break;
                default: throw new IOException("bad wire type " + (tag & 7));
            }
        }
    }
}
