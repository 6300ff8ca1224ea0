package s1;

/**
 * Stand-in for the ads SDK's banner listener; h() is "loaded", e(l_2) "failed".
 */
public abstract class c_2 {
    public void d() {
    }

    public void e(l_2 error) {
    }

    public void g() {
    }

    public void h() {
    }

    public void m() {
    }
}
