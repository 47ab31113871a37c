/*
 * Exposes a byte array as a Glide Resource, reports its length as the size, and leaves the array
 * untouched on recycle.
 */
package app.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        // The array is passed through Preconditions.checkNotNull before it is stored.
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        // Returns the stored array itself, so a caller that modifies it changes the resource's
        // contents.
        return data;
    }

    @Override
    public int getSize() {
        // The size equals the array length, for example 2048 for a 2 KB array.
        return data.length;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
