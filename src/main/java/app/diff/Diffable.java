/*
 * Empty generic marker interface that adds no methods and no behavior.
 */
package app.diff;

public interface Diffable<T> {

}
