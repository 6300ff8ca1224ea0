package s1;

/**
 * Stand-in for the ads SDK's ad request.
 */
public class f_2 {
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
