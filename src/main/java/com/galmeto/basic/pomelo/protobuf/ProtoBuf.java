package com.galmeto.basic.pomelo.protobuf;

import com.galmeto.basic.pomelo.exception.PomeloException;
import com.galmeto.basic.pomelo.utils.json.JSONException;
import com.galmeto.basic.pomelo.utils.json.JSONObject;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Decodes pomelo-protobuf bodies by route. The protos come from the handshake reply in pomelo's
 * JSON form: each route maps to a message whose keys are "option type name" (value: the tag) or
 * "message Name" (value: a nested message). A route without protos carries UTF-8 JSON text.
 */
public class ProtoBuf {
    private static ProtoBuf instance;
    private JSONObject decodeProtos;

    public static synchronized ProtoBuf getInstance() {
        if (instance == null) {
            instance = new ProtoBuf();
        }
        return instance;
    }

    public synchronized void setDecodeProtos(JSONObject protos) {
        this.decodeProtos = protos;
    }

    public synchronized String decode(String route, byte[] buffer) throws PomeloException, JSONException {
        Object proto = decodeProtos == null || route == null ? null : decodeProtos.opt(route);
        if (!(proto instanceof JSONObject)) {
            return new String(buffer, StandardCharsets.UTF_8);
        }
        try {
            return new Reader(buffer).message(new Scope((JSONObject) proto, null), buffer.length).toString();
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        } catch (IndexOutOfBoundsException e) {
            throw new PomeloException("truncated body of " + route);
        }
    }

    private static final class Field {
        String option;
        String type;
        String name;
    }

    /** One message definition and the definitions around it, for looking up nested types. */
    private static final class Scope {
        final Map<Integer, Field> fields = new HashMap<>();
        final Map<String, JSONObject> messages = new HashMap<>();
        final Scope parent;

        Scope(JSONObject proto, Scope parent) {
            this.parent = parent;
            Iterator<String> keys = proto.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String[] parts = key.trim().split("\\s+");
                Object value = proto.opt(key);
                if (parts.length == 2 && "message".equals(parts[0]) && value instanceof JSONObject) {
                    messages.put(parts[1], (JSONObject) value);
                } else if (parts.length == 3 && value instanceof Number) {
                    Field field = new Field();
                    field.option = parts[0];
                    field.type = parts[1];
                    field.name = parts[2];
                    fields.put(((Number) value).intValue(), field);
                }
            }
        }

        JSONObject find(String type) {
            for (Scope s = this; s != null; s = s.parent) {
                if (s.messages.containsKey(type)) {
                    return s.messages.get(type);
                }
            }
            return null;
        }
    }

    private static final class Reader {
        final byte[] buf;
        int pos;

        Reader(byte[] buf) {
            this.buf = buf;
        }

        long varint() {
            long result = 0;
            int shift = 0;
            int b;
            do {
                b = buf[pos++] & 0xff;
                result |= (long) (b & 0x7f) << shift;
                shift += 7;
            } while (b >= 0x80);
            return result;
        }

        long fixed(int bytes) {
            long result = 0;
            for (int i = 0; i < bytes; i++) {
                result |= (long) (buf[pos++] & 0xff) << (8 * i);
            }
            return result;
        }

        org.json.JSONObject message(Scope scope, int end) throws PomeloException, org.json.JSONException {
            org.json.JSONObject out = new org.json.JSONObject();
            while (pos < end) {
                long key = varint();
                int tag = (int) (key >>> 3);
                int wire = (int) (key & 7);
                Field field = scope.fields.get(tag);
                if (field == null) {
                    skip(wire);
                } else if ("repeated".equals(field.option)) {
                    JSONArray array = out.optJSONArray(field.name);
                    if (array == null) {
                        array = new JSONArray();
                        out.put(field.name, array);
                    }
                    if (wire == 2 && isPacked(field.type)) {
                        int stop = (int) varint() + pos;
                        while (pos < stop) {
                            array.put(value(field.type, scope));
                        }
                    } else {
                        array.put(value(field.type, scope));
                    }
                } else {
                    out.put(field.name, value(field.type, scope));
                }
            }
            if (pos > end) {
                throw new PomeloException("message runs past its length");
            }
            return out;
        }

        Object value(String type, Scope scope) throws PomeloException, org.json.JSONException {
            switch (type) {
                case "uInt32":
                case "int32":
                case "uInt64":
                case "int64":
                    return varint();
                case "sInt32":
                case "sInt64":
                    long n = varint();
                    return (n >>> 1) ^ -(n & 1);
                case "float":
                    return (double) Float.intBitsToFloat((int) fixed(4));
                case "double":
                    return Double.longBitsToDouble(fixed(8));
                case "string":
                    int length = (int) varint();
                    String text = new String(buf, pos, length, StandardCharsets.UTF_8);
                    pos += length;
                    return text;
                default:
                    JSONObject proto = scope.find(type);
                    if (proto == null) {
                        throw new PomeloException("unknown type " + type);
                    }
                    int size = (int) varint();
                    return message(new Scope(proto, scope), pos + size);
            }
        }

        void skip(int wire) throws PomeloException {
            switch (wire) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    pos += (int) varint();
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new PomeloException("unknown wire type " + wire);
            }
        }

        static boolean isPacked(String type) {
            return ("uInt32".equals(type) || "int32".equals(type) || "sInt32".equals(type)
                    || "uInt64".equals(type) || "int64".equals(type) || "sInt64".equals(type)
                    || "float".equals(type) || "double".equals(type));
        }
    }
}
