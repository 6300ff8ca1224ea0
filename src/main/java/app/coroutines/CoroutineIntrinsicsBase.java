/*
 * An abstract base type that declares no fields, methods or constructors.
 */
package app.coroutines;

public abstract class CoroutineIntrinsicsBase {
}
