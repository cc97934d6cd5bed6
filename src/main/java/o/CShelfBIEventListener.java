package o;

/**
 * The party that the shelf's adapters report their events to; the shelf presenter is it.
 */
public interface CShelfBIEventListener {
}
