/**
 * Action a player commits, a type code plus an amount, passed to CommandRouter.applyBounds.
 */
public final class BetRange {
  public byte type;
  public int amount;
}
