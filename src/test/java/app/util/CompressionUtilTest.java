package app.util;

import static org.junit.Assert.assertEquals;

import com.fenvenor.heartsonline.network.model.RoomStateModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A socket payload is the model's JSON, gzipped, in Base64; the app's App (run by Robolectric from
 * the manifest) supplies the Gson.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressionUtilTest {

    @Test
    public void socketPayloadIsGzippedJsonInBase64AndDecodesBack() throws IOException {
        RoomStateModel model = new RoomStateModel();
        model.setRoomToken("room-7");
        model.setGameMode(0);

        String wire = CompressionUtil.toGzipBase64(model);

        // What any server reads: Base64, then gunzip, then JSON.
        byte[] json = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(wire))).readAllBytes();
        assertEquals("room-7", JsonParser.parseString(new String(json, "UTF-8")).getAsJsonObject().get("roomToken").getAsString());

        JsonObject back = JsonParser.parseString(CompressionUtil.decompressGzipString(wire, "room-7")).getAsJsonObject();
        assertEquals("room-7", back.get("roomToken").getAsString());
    }

    @Test
    public void payloadThatIsNotGzipBase64DecodesToEmptyText() {
        assertEquals("", CompressionUtil.decompressGzipString("{\"roomToken\":\"x\"}", "x"));
    }
}
