/*
 * Returns a lambda that passes the holder and null to ScopeHolder.setJob.
 */
package app.lifecycle.scope

@Suppress("FunctionName")
internal fun CancelJobAction(holder: ScopeHolder) = { ScopeHolder.setJob(holder, null) }
