package y1;

/**
 * Stand-in for the ads SDK's listener that initialising has completed.
 */
public interface c_2 {
    void a(b_2 initializationStatus);
}
