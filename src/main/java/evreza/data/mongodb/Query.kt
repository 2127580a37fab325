/*
 * Runs paged, sorted queries against a MongoDB collection and wraps the results in a RecordsPage.
 * Both query overloads take the same path: count the matching documents up to maxDocuments, apply
 * page skip and limit, add the sort, then load the page into a list. The MongoQuery overload only
 * unpacks its fields first.
 */
package evreza.data.mongodb

import com.mongodb.client.model.CountOptions
import com.mongodb.client.model.Sorts
import com.mongodb.kotlin.client.FindIterable
import com.mongodb.kotlin.client.MongoCollection
import evreza.data.Page
import evreza.data.RecordsPage
import evreza.data.Sort
import org.bson.BsonDocument
import org.bson.conversions.Bson

/**
 * Because the count is limited, numberOfElement never exceeds maxDocuments; with 5000 matches and
 * the default 1000, it reports 1000.
 */
inline fun <T : MongoEntity> MongoCollection<T>.query(
    filter: Bson?,
    page: Page = Page(0, 10),
    maxDocuments: Int = 1_000,
    vararg sorts: Sort
): RecordsPage<T> {
    val (count, results) = if (filter != null) {
        // Count the documents matching the filter and fetch the requested page of them.
        val count = countDocuments(filter, CountOptions().limit(maxDocuments))
        val results = find(filter).page(page)
        count to results
    } else {
        // An empty BsonDocument matches every document, so this counts the whole collection.
        val count = countDocuments(BsonDocument(), CountOptions().limit(maxDocuments))
        val results = find().page(page)
        count to results
    }
    // MongoDB applies the sort before skip and limit, so the pages come from one ordering.
    return RecordsPage(
        items = results.sort(mongoSort(sorts)).toList(),
        numberOfElement = count,
        pageParams = page,
        sorts = sorts.toList()
    )
}

inline fun <T : MongoEntity> MongoCollection<T>.query(
    searchQuery: MongoQuery
): RecordsPage<T> {
    val filter = searchQuery.filter
    val page = searchQuery.page
    val maxDocuments = searchQuery.maxDocuments
    val sorts = searchQuery.sort.toTypedArray()
    val (count, results) = if (filter != null) {
        val count = countDocuments(filter, CountOptions().limit(maxDocuments))
        val results = find(filter).page(page)
        count to results
    } else {
        val count = countDocuments(BsonDocument(), CountOptions().limit(maxDocuments))
        val results = find().page(page)
        count to results
    }
    return RecordsPage(
        items = results.sort(mongoSort(sorts)).toList(),
        numberOfElement = count,
        pageParams = page,
        sorts = sorts.toList()
    )
}

/**
 * Skips the pages before this one and limits the results to its size.
 */
fun <T : Any> FindIterable<T>.page(page: Page): FindIterable<T> =
    skip(page.number * page.size).limit(page.size)

/**
 * Earlier entries in the array take priority as sort keys.
 */
fun mongoSort(sorts: Array<out Sort>): Bson =
    Sorts.orderBy(sorts.map { if (it.ascending) Sorts.ascending(it.field) else Sorts.descending(it.field) })
