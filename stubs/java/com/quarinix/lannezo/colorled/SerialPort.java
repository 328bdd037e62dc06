/* Stand-in for the serial-port driver of the robot board (an android-serialport-api style class
 * whose native part sets the line speed): here the device file is only opened for writing, with no
 * line settings. Off the robot the device is missing and the constructor throws IOException. */
package com.quarinix.lannezo.colorled;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort {
    private final FileOutputStream out;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.canWrite()) {
            throw new IOException("cannot open " + device);
        }
        out = new FileOutputStream(device);
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
