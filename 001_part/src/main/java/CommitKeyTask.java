/*
 * Timer task that, when it fires, commits its canvas's pending letter by calling onPending with a
 * zero char, then clears armed.
 */
import java.util.TimerTask;

public final class CommitKeyTask extends TimerTask {
    private final TextEntryCanvas owner;
    public volatile boolean armed;

    public final void run() {
        owner.onPending((char) 0);
        armed = false;
    }

    public final boolean cancel() {
        armed = false;
        return super.cancel();
    }

    CommitKeyTask(TextEntryCanvas owner) {
        this.owner = owner;
    }
}
