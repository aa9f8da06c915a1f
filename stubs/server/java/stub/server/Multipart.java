// Part of the back-end stand-in: reads a multipart/form-data body into fields and files.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Multipart {
    static void parse(byte[] body, String boundary, StubServer.Request r) {
        // ISO-8859-1 maps each character to one byte, so the delimiter can be searched for byte by
        // byte.
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            // Skips the delimiter and the CRLF that ends its line.
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            // The closing "--boundary--" has no delimiter after it, so parsing ends there.
            if (next < 0 || start >= body.length) {
                return;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            // Two bytes are dropped from the end of each part: the CRLF that comes before the next
            // delimiter.
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            // A part whose headers name a filename goes into files; any other part is a text
            // field.
            if (head.contains("filename=")) {
                r.files.put(name, content);
            } else {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        // The leading space keeps ' filename="' from matching, because its "name=" follows "file"
        // rather than a space. For example, 'form-data; name="file"; filename="a.jpg"' gives
        // "file".
        int i = head.indexOf(" " + key + "=\"") + key.length() + 3;
        return head.substring(i, head.indexOf('"', i));
    }

    /**
     * A plain search for the first match at or after from; it returns -1 when there is none.
     */
    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
