/**
 * Deferred action a screen runs through execute when it hands control back.
 */
public abstract class ActionCallback {
    public abstract void execute();
}
