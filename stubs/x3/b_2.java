package x3;

/**
 * Stand-in for the consent SDK's form.
 */
public interface b_2 {
    /** Hears that a form was closed; the error is null when none occurred. */
    interface a_2 {
        void a(e_2 formError);
    }
}
