/*
 * Every call works on the one public FTPClient, so connect must succeed before listing, changing
 * folders or uploading, and disconnect ends the session. Results come back as return values. The
 * static statusMessage keeps the text of the last connect outcome or failure, which all instances
 * read and write. Failures are also logged.
 */
package talnotix.pclauncher.ftp;

import android.content.Context;
import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * FTP client of the explorer's network screens. It logs in anonymously, as the launcher's own
 * server (MainActivity.switchServer) lets peers do. Once the connection is gone commons-net may
 * throw NullPointerException instead of IOException; the wrappers fail the same way on both.
 */
public class FtpConnection {

    private static final String TAG = "FtpConnection";
    /**
     * Static, so the text is shared by every connection and is overwritten by whichever call fails
     * or connects last.
     */
    public static String statusMessage = "";
    public FTPClient client = new FTPClient();

    public boolean connect(String host, int port) {
        try {
            // Opening the connection may take up to 5 s; later replies on the control connection
            // may take up to 10 s.
            client.setConnectTimeout(5000);
            client.setDefaultTimeout(10000);
            client.connect(host, port);
            // After connect the server's greeting reply code is checked. A non-2xx code
            // disconnects at once, so no half-open socket remains.
            if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
                statusMessage = "Server refused connection: " + client.getReplyString();
                client.disconnect();
                return false;
            }
            if (!client.login("anonymous", "anonymous@")) {
                statusMessage = "Login failed: " + client.getReplyString();
                client.disconnect();
                return false;
            }
            // Passive mode makes this side open the data connections. Binary type keeps file bytes
            // unchanged during transfers.
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            statusMessage = "Connected to " + host + ":" + port;
            return true;
        } catch (IOException e) {
            // The exception text is kept for the UI, and false tells the caller nothing is
            // connected.
            statusMessage = "Connection failed: " + e.getMessage();
            Log.e(TAG, statusMessage);
            return false;
        }
    }

    /**
     * Lists a remote folder: "file:" + name for each file, "directory:" + name for each folder.
     */
    public String[] listNames(String dir) {
        // On failure the names gathered so far are returned, an empty array if the listing itself
        // failed. For example, a folder holding Music and a.txt gives directory:Music and
        // file:a.txt.
        List<String> names = new ArrayList<>();
        try {
            for (FTPFile file : client.listFiles(dir)) {
                names.add((file.isDirectory() ? "directory:" : "file:") + file.getName());
            }
        } catch (IOException | NullPointerException e) {
            statusMessage = e.getMessage();
            Log.e(TAG, "list failed: " + e.getMessage());
        }
        return names.toArray(new String[0]);
    }

    public boolean changeDirectory(String dir) {
        try {
            // False also when the server rejects the folder with a negative reply, not only on an
            // exception.
            return client.changeWorkingDirectory(dir);
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "cd failed: " + e.getMessage());
            return false;
        }
    }

    public String getCurrentDirectory() {
        try {
            // Null means the folder could not be read, so callers must check before using the
            // result.
            return client.printWorkingDirectory();
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "pwd failed: " + e.getMessage());
            return null;
        }
    }

    public void disconnect() {
        try {
            // Logout is tried only on a live connection. disconnect runs in its own try, so the
            // socket is closed even when logout fails.
            if (client.isConnected()) {
                client.logout();
            }
        } catch (IOException | NullPointerException e) {
            Log.e(TAG, "logout failed: " + e.getMessage());
        }
        try {
            client.disconnect();
        } catch (IOException e) {
            Log.e(TAG, "disconnect failed: " + e.getMessage());
        }
    }

    public boolean uploadFile(String localPath, String name, String remoteDir, Context context) {
        // Exactly one slash joins folder and name: /pub with a.txt and /pub/ with a.txt both give
        // /pub/a.txt.
        String target = remoteDir.endsWith("/") ? remoteDir + name : remoteDir + "/" + name;
        // The local stream is closed by try-with-resources whether the transfer succeeds or not.
        try (InputStream in = new FileInputStream(localPath)) {
            // Passive and binary modes are set again before each upload, so an upload does not
            // depend on the state connect left.
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            // storeFile returns false when the server refuses the file; only exceptions update
            // statusMessage.
            return client.storeFile(target, in);
        } catch (IOException | NullPointerException e) {
            statusMessage = e.getMessage();
            Log.e(TAG, "upload failed: " + e.getMessage());
            return false;
        }
    }
}
