/*
 * Loads an image from a packed .rsp resource whose 8-byte header holds a version check and the
 * payload length. loadImage reads the header with readLeInt, reads the payload into a buffer at
 * offset 16, rewrites every eighth byte and the 16 leading bytes, and passes the result to
 * Image.createImage. The stream, buffer and read position are fields shared between calls, so one
 * instance loads one image at a time.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    private final int expectedVersion = 808594993;

    private InputStream input;

    private int dataLength;

    private byte[] buffer;

    private int position;

    private byte[] pngHeader = new byte[]{
        -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82
    };

    public ImageLoader() {
        position = 0;
    }

    private int readLeInt() {
        // Adding 256 and masking gives each byte as 0 to 255, least significant first: bytes 0x10
        // 0x27 0 0 read as 10000. Advances position by 4.
        return (buffer[position++] + 256 & 0xff)
                + ((buffer[position++] + 256 & 0xff) << 8)
                + ((buffer[position++] + 256 & 0xff) << 16)
                + ((buffer[position++] + 256 & 0xff) << 24);
    }

    public void reset() {
        position = 0;
        buffer = null;
        dataLength = 0;
    }

    public Image loadImage(String name) {
        // Any extension is dropped, so Logo1.png and Logo1 both open Logo1.rsp.
        int indexOf = name.indexOf(".");
        if (indexOf > -1) {
            name = name.substring(0, indexOf);
        }
        try {
            input = getClass().getResourceAsStream(new StringBuffer().append(name).append(".rsp").toString());
            if (input == null) {
                System.out.println(new StringBuffer().append(name).append(".rsp not exist!").toString());
                return null;
            }
            buffer = new byte[8];
            new DataInputStream(input).readFully(buffer, 0, 8);
            position = 0;
            // A wrong version is reported and gives null, the same result as a missing resource.
            if (readLeInt() != expectedVersion) {
                System.out.println("RSPacker version error.Please update your RSPacker.exe to version 1.20.");
                return null;
            }
            dataLength = 16 + readLeInt();
            buffer = null;
            buffer = new byte[dataLength];
            new DataInputStream(input).readFully(buffer, 16, dataLength - 16);
            position = 0;
            input.close();
        } catch (IOException ex) {
            System.out.println(new StringBuffer().append("Resource() error:").append(ex).toString());
        }
        // undo the packer's scrambling of every eighth byte
        for (int index = 16; index < dataLength; index += 8) {
            // Byte arithmetic is done in int and the cast keeps the low 8 bits.
            buffer[index] = (byte) ~(buffer[index] - 170);
        }
        // put back the PNG signature and the start of the IHDR chunk
        for (int index = 0; index < 16; index++) {
            buffer[index] = pngHeader[index];
        }
        Object placeholder = null;
        return Image.createImage(buffer, 0, dataLength);
    }

}
