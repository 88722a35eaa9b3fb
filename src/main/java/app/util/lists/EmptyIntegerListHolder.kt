/*
 * Factory that returns a new empty integer list on each call.
 */
package app.util.lists

internal val EmptyIntegerListHolder: () -> ArrayList<Int> = { ArrayList() }
