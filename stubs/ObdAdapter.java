// Stand-in for a Wi-Fi OBD-II adapter (the device is not rebuilt here): it listens on
// 127.0.0.1:PORT, takes one link at a time and prints each \r-terminated command it receives.
// Run: java stubs/ObdAdapter.java PORT
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ObdAdapter {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("OBD-II adapter stand-in listening on 127.0.0.1:" + port);
            while (true) {
                try (Socket link = server.accept()) {
                    System.out.println("link up");
                    InputStream in = link.getInputStream();
                    StringBuilder command = new StringBuilder();
                    // Only reads; nothing is written back, unlike a real adapter, which answers
                    // each command.
                    for (int c = in.read(); c != -1; c = in.read()) {
                        if (c == '\r') {
                            System.out.println("received " + command);
                            command.setLength(0);
                        } else {
                            command.append((char) c);
                        }
                    }
                    System.out.println("link down");
                }
            }
        }
    }
}
