/*
 * Wraps a ByteBuffer so it can be read again from the start. The nested Factory builds one wrapper
 * per buffer and reports ByteBuffer as the data type it handles.
 */
package app.resource;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
  private final ByteBuffer buffer;

  public ByteBufferRewinder(ByteBuffer byteBuffer) {
    buffer = byteBuffer;
  }

  /**
   * Only the position goes back to 0; the limit and contents stay as they are, and the same buffer
   * object is returned on every call.
   */
  @NonNull
  @Override
  public ByteBuffer rewindAndGet() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  /**
   * The wrapper allocates nothing of its own, so there is nothing to free.
   */
  @Override
  public void cleanup() {
    // Do nothing.
  }

  public static class Factory implements DataRewinder.Factory<ByteBuffer> {
    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @NonNull
    @Override
    public DataRewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferRewinder(data);
    }
  }
}
