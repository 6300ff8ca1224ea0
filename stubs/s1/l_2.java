package s1;

/**
 * Stand-in for the ads SDK's load error.
 */
public class l_2 {
}
