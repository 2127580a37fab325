/*
 * Sort key: a field name, ascending unless told otherwise.
 */
package evreza.data

data class Sort(val field: String, val ascending: Boolean = true)
