/*
 * Wraps a byte array as a data resource whose size is the array's length. get returns the same
 * array each time, and recycle leaves it untouched.
 */
package app.resource;

import java.util.Objects;

import app.engine.DataResource;

public class BytesResource implements DataResource<byte[]> {
  public final byte[] data;

  public BytesResource(byte[] data) {
    // Rejects null at construction, so getSize and get never see a null array.
    Objects.requireNonNull(data, "Argument must not be null");
    this.data = data;
  }

  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public byte[] get() {
    return data;
  }

  @Override
  public int getSize() {
    return data.length;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
