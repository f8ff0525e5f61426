/*
 * Stands in for the app's picture hosts, http://shop.example/images/… and http://images.example/…:
 * each picture the seed file names is drawn as a small solid-colour PNG.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.JsonObject;

/** Serves the images listed in the seed's "images" (file name → colour) under any folder of the two hosts. */
class Images {

    private static final int SIZE = 64;

    static Reply serve(State s, String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject image = s.images.get(name);
        if (image == null) {
            return Reply.text(404, "no such image: " + path);
        }
        return new Reply(200, "image/png", png(Integer.parseInt(State.str(image, "colour").substring(1), 16)));
    }

    /** A SIZE x SIZE RGB PNG filled with one colour (0xRRGGBB). */
    static byte[] png(int rgb) {
        try {
            byte[] raw = new byte[SIZE * (1 + 3 * SIZE)];
            int i = 0;
            for (int y = 0; y < SIZE; y++) {
                raw[i++] = 0; // filter: none
                for (int x = 0; x < SIZE; x++) {
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(compressed);
            z.write(raw);
            z.close();

            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(SIZE);
            h.writeInt(SIZE);
            h.writeByte(8); // bit depth
            h.writeByte(2); // colour type: RGB
            h.writeByte(0);
            h.writeByte(0);
            h.writeByte(0);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(d, "IHDR", header.toByteArray());
            chunk(d, "IDAT", compressed.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
