/*
 * Checks two Glide resource helpers: the ByteBuffer rewinder hands back its own buffer reset to
 * position 0, and ByteArrayResource returns its array, sizes itself by length and refuses null.
 */
package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.ByteBuffer;

import org.junit.Test;

public class ResourceTest {

    @Test
    public void rewinderHandsBackTheSameBufferFromItsStart() throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {7, 8, 9});
        DataRewinder<ByteBuffer> rewinder = new ByteBufferRewinder.Factory().build(buffer);
        // Two reads move the position to 2; the rewind must bring it back so the next get returns
        // 7.
        buffer.get();
        buffer.get();
        assertSame(buffer, rewinder.rewindAndGet());
        assertEquals(7, buffer.get());
        // The limit stays 3, so rewinding does not cut the buffer at the old position.
        assertEquals(3, buffer.limit());
    }

    @Test
    public void byteArrayResourceSizesByLengthAndRejectsNull() {
        byte[] data = new byte[2048];
        ByteArrayResource resource = new ByteArrayResource(data);
        assertSame(data, resource.get());
        assertEquals(2048, resource.getSize());
        try {
            new ByteArrayResource(null);
            // Reached only if the constructor took null.
            throw new AssertionError("null accepted");
        } catch (NullPointerException expected) {
            // Preconditions.checkNotNull refuses it.
        }
    }
}
