/*
 * Serializes a BaseRecord as an OkHttp request body and hands the response bytes back to the same
 * record for parsing. writeTo first lets the record build its FlatBuffer, then writes the header
 * fields and that buffer to the sink. parseResponse reads the whole body and maps the record's
 * parse result to a status code.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.MediaType;
import okio.BufferedSink;

/*
 * Wire format (both ends are ours; the stand-in server keeps to it).
 * Request body: format version byte, type code byte, the record's writeExtra bytes, interface name
 * (writeUTF, "" when null), network type byte, then the FlatBuffer the record built.
 * Response body: a FlatBuffer whose root is the response table.
 * Tables (field n at vtable offset 4 + 2n):
 *   request {0 client info, 1 display info, 2 empty table, 3 payload}
 *   client info {0 package, 1 version code, 2 device id, 3 SDK level, 4 locale};
 *   display info {0 width, 1 height, 2 density dpi}
 *   profile request {0 token, 1 modules}; module request {0 name, 1 version long}
 *   response {0 server name, 1 result int, 2 message, 3 has-profile byte, 4 module list}
 *   module list {0 token, 1 modules}; module {0 name, 1 version long, 2 interval int, 3 items}
 *   item {0 key, 1 value, 2 action string: "-1" memory only, "1" remove, else store}
 *   activation request {0 source}
 * Type codes: 91 profile request, 92 activation (no writeExtra bytes).
 */
public final class RequestBodyWrapper extends RequestBody {
    public final BaseRecord record;

    public RequestBodyWrapper(BaseRecord record) {
        this.record = record;
    }

    @Override
    public MediaType contentType() {
        return ContentTypeHeader.DEFAULT.mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        RequestBuilder builder = new RequestBuilder();
        // The FlatBuffer is built before any byte reaches the sink. A record that fails to write
        // therefore writes no body bytes, and the IOException fails the call.
        if (!record.writeTo(builder)) {
            throw new IOException("record not written");
        }
        ByteWriter writer = new ByteWriter(sink.outputStream());
        writer.writeByte(record.getFormatVersion());
        writer.writeByte(record.getTypeCode());
        record.writeExtra(writer);
        // writeUTF cannot take null, hence the empty-string substitute, which keeps the header
        // layout fixed.
        writer.writeUTF(record.interfaceName != null ? record.interfaceName : "");
        writer.writeByte(record.networkType);
        writer.write(builder.sizedByteArray());
        writer.flush();
    }

    /** 0 when the record parsed the body, -3 otherwise. */
    public int parseResponse(HttpResponse response) {
        try {
            // Any exception, whether from reading the body or from parsing it, becomes -3, the
            // same as a failed parse.
            return record.parseBuffer(ByteBuffer.wrap(response.bytes())) ? 0 : -3;
        } catch (Exception e) {
            return -3;
        }
    }
}
