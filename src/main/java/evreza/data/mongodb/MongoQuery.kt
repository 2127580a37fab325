/*
 * Query parameters: optional filter, first page of ten, cap of 1000, no sort.
 */
package evreza.data.mongodb

import evreza.data.Page
import evreza.data.Sort
import org.bson.conversions.Bson

data class MongoQuery(
    val filter: Bson? = null,
    val page: Page = Page(0, 10),
    val maxDocuments: Int = 1_000,
    val sort: List<Sort> = emptyList()
)
