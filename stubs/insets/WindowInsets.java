package insets;

/**
 * Stand-in for androidx WindowInsetsCompat under the names UiListener's insets callback reads
 * (system window top and bottom).
 */
public interface WindowInsets {
    int getTop();

    int getBottom();
}
