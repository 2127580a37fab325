/*
 * Reflects over a collection's document class and builds one compound index per @Indexed property,
 * in the annotation's single direction, with an optional case-insensitive collation.
 */
package evreza.data.mongodb

import com.mongodb.client.model.Collation
import com.mongodb.client.model.CollationStrength
import com.mongodb.client.model.IndexOptions
import com.mongodb.client.model.Indexes
import com.mongodb.kotlin.client.MongoCollection
import evreza.mongodb.Indexed
import kotlin.reflect.full.findAnnotation
import kotlin.reflect.full.memberProperties

/**
 * Creates one index for each property annotated with @Indexed: the property, then its fields.
 */
fun <T : Any> MongoCollection<T>.createIndexes() {
    for (property in documentClass.kotlin.memberProperties) {
        val indexed = property.findAnnotation<Indexed>() ?: continue
        // The annotated property leads, so name with fields ["age"] gives keys name, age.
        val keys = listOf(property.name) + indexed.fields
        val options = IndexOptions()
        // Secondary strength compares letters without regard to case.
        if (indexed.caseInsensitive) {
            options.collation(
                Collation.builder().locale("en").collationStrength(CollationStrength.SECONDARY).build()
            )
        }
        // One direction covers every key: DESC yields {name: -1, age: -1}.
        createIndex(
            if (indexed.order == Indexed.Order.ASC) Indexes.ascending(keys) else Indexes.descending(keys),
            options
        )
    }
}
