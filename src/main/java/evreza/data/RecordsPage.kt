/*
 * One page of query results with count, page and sorts.
 */
package evreza.data

data class RecordsPage<T>(
    val items: List<T>,
    val numberOfElement: Long,
    val pageParams: Page,
    val sorts: List<Sort>
)
