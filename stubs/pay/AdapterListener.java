package pay;

/**
 * Stand-in for a library listener type the optimizer merged into UiListener. No member of it is
 * called.
 */
public interface AdapterListener {
}
