package app.card;

/**
 * Stand-in for androidx CardView's package-private CardViewDelegate, which the optimizer merged
 * into DataHolder. No member of it is called by name.
 */
public interface CardDelegate {
}
