package f.a.a;

/**
 * The answer to a runtime permission request.
 */
public interface b_2 {

    /** The permission was denied. */
    void a();

    /** The permission is granted. */
    void b();
}
