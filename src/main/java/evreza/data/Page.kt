package evreza.data

/**
 * A page of results, numbered from 0.
 */
data class Page(val number: Int, val size: Int)
