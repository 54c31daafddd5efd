/**
 * Fixed-capacity byte list; Cards.addCard writes data[count] and then advances count.
 */
public final class ByteList {
  public byte[] data;
  public int count;
}
