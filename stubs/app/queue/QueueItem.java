package app.queue;

/**
 * Stand-in for EventBus's package-private PendingPost, the node of the queue merged into
 * DataHolder (enqueue, poll, take).
 */
public class QueueItem {
    public QueueItem next;
}
