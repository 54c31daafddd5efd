// Latin-1 text ended by a 0 byte, as every helper of CommandRouter reads it.
public final class ByteArray {
  public byte[] bytes;

  public ByteArray() {
    bytes = new byte[1];
  }

  public ByteArray(ByteArray source) {
    this(source, 0, CommandRouter.strLength(source.bytes));
  }

  public ByteArray(int value) {
    this(Actions.fromString(String.valueOf(value)));
  }

  public ByteArray(ByteArray source, int offset, int length) {
    bytes = new byte[length + 1];
    System.arraycopy(source.bytes, offset, bytes, 0, length);
  }
}
