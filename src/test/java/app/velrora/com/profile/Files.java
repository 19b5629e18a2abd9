package app.velrora.com.profile;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Files a user would pick or record: a PNG image and a silent WAV recording.
 */
final class Files {

    private Files() {
    }

    static File png(int width, int height) throws IOException {
        File file = File.createTempFile("image", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static File wav(int seconds) throws IOException {
        File file = File.createTempFile("audio", ".wav");
        int rate = 8000;
        int size = rate * seconds;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + size));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 8));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(size));
        out.write(new byte[size]);
        out.close();
        return file;
    }
}
