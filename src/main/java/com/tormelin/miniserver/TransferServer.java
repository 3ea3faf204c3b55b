/*
 * Accepts files from a browser over plain HTTP/1.1: run accepts a connection, serve reads the
 * request line and headers, then either receive streams each multipart file part to disk through
 * copyUntil or page builds the listing, and respond writes one reply before the socket is closed.
 * Each connection is handled and closed before the next accept, so an upload holds up other
 * visitors until it ends. start must be called once before anything is served; stop closes the
 * listening socket, which ends the loop. folder, extension and listener are fixed at construction
 * and shared by every request.
 */
package com.tormelin.miniserver;

import com.tormelin.changdulib.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

/**
 * A small HTTP server through which a browser on the same network sends files to a folder: GET /
 * gives a page with an upload form and the folder's files, POST /upload saves the files of the
 * multipart form. It listens on every address of the device, on PREFERRED_PORT when that is free
 * and else on any free port. Connections are served one at a time, on the server's own thread.
 */
public class TransferServer implements Runnable {

    /**
     * Tried first by start; if binding it fails for any reason, the system picks a free port
     * instead.
     */
    public static final int PREFERRED_PORT = 8080;
    /**
     * Bytes kept per header or part line; readLine drops the rest of a longer line but still reads
     * through to its end.
     */
    private static final int MAX_LINE = 8192;

    /** Told on the server's thread of each file saved whole. */
    public interface Listener {
        void onFileReceived(File file);
    }

    private final File folder;
    private final String extension;
    private final Listener listener;
    /**
     * Set by start and used by the accept loop and stop; null until start runs.
     */
    private ServerSocket serverSocket;

    /** extension: the only ending accepted, lower case; null takes any file. */
    public TransferServer(File folder, String extension, Listener listener) {
        this.folder = folder;
        this.extension = extension;
        this.listener = listener;
    }

    /** Starts listening and returns the port. */
    public int start() throws IOException {
        // Any IOException on the preferred port, such as the port being in use, falls back to port
        // 0, which asks the system for a free one; a failure there escapes to the caller.
        try {
            serverSocket = bind(PREFERRED_PORT);
        } catch (IOException e) {
            serverSocket = bind(0);
        }
        // The accept thread starts only after binding succeeded, so getLocalPort below reports the
        // real port.
        new Thread(this, "TransferServer").start();
        return serverSocket.getLocalPort();
    }

    private static ServerSocket bind(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        // Set before bind so a port still held in a waiting state by a recently closed socket can
        // be bound again.
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        return socket;
    }

    /** Stops taking connections; one being served is finished. */
    public void stop() {
        // Closing the socket makes the blocked accept in run throw, which breaks its loop; calling
        // this before start does nothing.
        try {
            if (serverSocket != null)
                serverSocket.close();
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    @Override
    public void run() {
        // Loops until stop closes the socket; each accepted connection is served fully on this
        // thread before the next accept.
        while (!serverSocket.isClosed()) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                break;
            }
            try {
                // A read stalling for 30 seconds throws SocketTimeoutException, an IOException, so
                // a silent client is logged and dropped instead of holding the only serving
                // thread.
                socket.setSoTimeout(30000);
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException e) {
                Logger.error(e);
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Reads the request line, then headers up to the first empty line, keeping only Content-Type;
     * what remains in the stream is the body, read only by receive. Example: POST /upload with a
     * multipart Content-Type goes to receive and answers 303 so the browser goes back to the
     * listing; GET / or GET /?x gets the page; anything else, including a POST without a boundary,
     * gets 404. An empty stream returns without writing anything.
     */
    void serve(InputStream rawIn, OutputStream rawOut) throws IOException {
        InputStream in = new BufferedInputStream(rawIn);
        OutputStream out = new BufferedOutputStream(rawOut);
        String requestLine = readLine(in);
        if (requestLine == null)
            return;
        String contentType = null;
        // A stream ending before the blank line also ends the loop, since readLine then gives
        // null.
        for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Type"))
                contentType = line.substring(colon + 1).trim();
        }
        // Splitting on single spaces gives method, path and version; a request line without a
        // space leaves the path as "/".
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        String boundary = boundaryOf(contentType);
        if ("POST".equals(parts[0]) && path.startsWith("/upload") && boundary != null) {
            receive(in, boundary);
            // Answered once receive returns, even when it stopped early on a malformed or cut-off
            // body.
            respond(out, "303 See Other", "/", "");
        } else if ("GET".equals(parts[0]) && (path.equals("/") || path.startsWith("/?"))) {
            respond(out, "200 OK", null, page());
        } else {
            respond(out, "404 Not Found", null, "");
        }
    }

    /**
     * Pulls the boundary parameter from a multipart/form-data Content-Type, cutting at the next
     * ';' and removing surrounding quotes: multipart/form-data; boundary="abc"; x=1 gives abc.
     * Null for other types, a missing parameter or an empty value, which makes serve answer 404.
     */
    private static String boundaryOf(String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.US).startsWith("multipart/form-data"))
            return null;
        int at = contentType.indexOf("boundary=");
        if (at < 0)
            return null;
        String boundary = contentType.substring(at + "boundary=".length()).trim();
        int end = boundary.indexOf(';');
        if (end >= 0)
            boundary = boundary.substring(0, end).trim();
        if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\""))
            boundary = boundary.substring(1, boundary.length() - 1);
        return boundary.length() == 0 ? null : boundary;
    }

    /** Saves the file parts of a multipart body; other parts are read past. */
    private void receive(InputStream in, String boundary) throws IOException {
        // Inside the body each boundary follows the CR LF that ends a part's data, so the
        // delimiter includes that CR LF and files are saved without it; ISO-8859-1 maps each
        // character to exactly one byte.
        byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        // The body must open with the bare dashed boundary line; otherwise nothing further is read
        // or saved.
        String line = readLine(in);
        if (!("--" + boundary).equals(line))
            return;
        do {
            String fileName = null;
            // Headers of one part, up to its empty line; only Content-Disposition is used, and a
            // part without a filename keeps fileName null so its data is read and discarded.
            for (line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
                if (line.toLowerCase(Locale.US).startsWith("content-disposition"))
                    fileName = fileNameOf(line);
            }
            // The target is null for non-file parts and for files whose ending is not accepted;
            // their bytes go to a null stream and are dropped.
            File target = fileName == null ? null : targetFor(fileName);
            OutputStream out = target == null ? null : new BufferedOutputStream(new FileOutputStream(target));
            boolean complete = false;
            // The finally block closes the file even when copying throws, and deletes a file that
            // never reached its delimiter so no partial file stays in the folder.
            try {
                complete = copyUntil(in, out, delimiter);
            } finally {
                if (out != null)
                    out.close();
                if (target != null && !complete)
                    target.delete();
            }
            // A body ending before the delimiter stops all further parts.
            if (!complete)
                return;
            // The listener hears only of files written up to their delimiter, and is called on
            // this server thread.
            if (target != null && listener != null)
                listener.onFileReceived(target);
            // After a boundary comes an empty line before the next part, or "--" after the last.
            line = readLine(in);
        } while ("".equals(line));
    }

    /** The bare name from filename="..."; null for a part that is no file. */
    private static String fileNameOf(String disposition) {
        // Takes the text between filename=" and the next quote, or to the line's end when that
        // quote is missing. Everything up to the last slash or backslash is cut off, so a Windows
        // path ending in a.txt becomes a.txt; with neither, both lastIndexOf calls give -1 and -1
        // + 1 keeps the whole name. Empty, "." and ".." give null, so the part is dropped.
        int at = disposition.indexOf("filename=\"");
        if (at < 0)
            return null;
        int start = at + "filename=\"".length();
        int end = disposition.indexOf('"', start);
        String name = end < 0 ? disposition.substring(start) : disposition.substring(start, end);
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        return name.length() == 0 || name.equals(".") || name.equals("..") ? null : name;
    }

    /** Where to save a file of that name: null when its ending is not taken; never over a file. */
    private File targetFor(String name) {
        // The name is lower-cased for the check only, so Book.TTF passes an extension of .ttf and
        // is saved as Book.TTF.
        if (extension != null && !name.toLowerCase(Locale.US).endsWith(extension))
            return null;
        File file = new File(folder, name);
        // The number goes before the last dot; a name whose only dot is its first character has no
        // ending, so .hidden becomes .hidden(1).
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ending = dot > 0 ? name.substring(dot) : "";
        // Tries numbers from 1 up to the first free name: if book.txt and book(1).txt exist,
        // book(2).txt is used.
        for (int i = 1; file.exists(); i++)
            file = new File(folder, base + "(" + i + ")" + ending);
        return file;
    }

    /**
     * Copies in to out (null drops it) up to the delimiter, which is read and not copied. The
     * delimiter starts with a CR found nowhere else in it, so a failed match restarts only at a CR.
     * False if the stream ends first.
     */
    static boolean copyUntil(InputStream in, OutputStream out, byte[] delimiter) throws IOException {
        // matched counts how many leading delimiter bytes the latest input bytes equal; those
        // bytes are held back, not written, until the match fails or completes.
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            // The mask turns the signed byte into 0 to 255 as read() returns it, so bytes above
            // 127 can match.
            if (b == (delimiter[matched] & 0xff)) {
                if (++matched == delimiter.length)
                    return true;
                continue;
            }
            // On a failed match the held-back bytes were data and are written first. With
            // delimiter CR LF - - B, input CR LF x writes CR LF then x; input CR CR LF - - B
            // writes the first CR, restarts the match at the second and then completes.
            if (matched > 0) {
                if (out != null)
                    out.write(delimiter, 0, matched);
                matched = b == (delimiter[0] & 0xff) ? 1 : 0;
                if (matched == 1)
                    continue;
            }
            if (out != null)
                out.write(b);
        }
        // Reaching the end of the stream drops any partly matched bytes and returns false.
        return false;
    }

    /** A line without its CR LF, read as UTF-8; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        // Reads byte by byte up to LF so the stream stays positioned at the next line or the body;
        // bytes past MAX_LINE are read but not kept.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (line.size() < MAX_LINE)
                line.write(b);
        }
        // An empty line gives "" and only an end with no bytes read gives null, letting callers
        // tell the blank line ending headers from a closed stream; a last line without LF is still
        // returned.
        if (b == -1 && line.size() == 0)
            return null;
        String text = line.toString("UTF-8");
        // Only one trailing CR is removed, so both CR LF and bare LF endings work.
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * Built fresh on each GET: an upload form posting to /upload, with an accept filter when an
     * extension is set, and the folder's plain files that the same extension rule allows.
     */
    private String page() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
                + "<input type=\"file\" name=\"file\" multiple");
        if (extension != null)
            html.append(" accept=\"").append(extension).append('"');
        html.append("> <input type=\"submit\" value=\"Upload\"></form><ul>");
        // listFiles gives null when the folder cannot be listed, leaving the list empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Sizes are whole kilobytes by integer division, so a 1500-byte file shows 1 KB
                // and files under 1024 bytes show 0 KB.
                if (file.isFile() && (extension == null || file.getName().toLowerCase(Locale.US).endsWith(extension)))
                    html.append("<li>").append(escape(file.getName())).append(" (")
                            .append(file.length() / 1024).append(" KB)</li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    /**
     * Replaces & first so the ampersands of the entities added after it are not escaped again.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Writes a complete reply: status line, an optional Location, a UTF-8 HTML type,
     * Content-Length counted in encoded bytes rather than characters, and Connection: close, then
     * the body and a flush so the buffered bytes reach the socket before run closes it.
     */
    private static void respond(OutputStream out, String status, String location, String html) throws IOException {
        byte[] body = html.getBytes("UTF-8");
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        if (location != null)
            head.append("Location: ").append(location).append("\r\n");
        head.append("Content-Type: text/html; charset=utf-8\r\nContent-Length: ").append(body.length)
                .append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }
}
