// Stand-in for a Google datatransport type, under the name the factory files use (see README).
package scheduling;

/** A clock the transport reads: wall time or time since boot. */
public interface Scheduler {
    long getTime();
}
