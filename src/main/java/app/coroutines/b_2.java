package app.coroutines;

public abstract class b_2 {
}
