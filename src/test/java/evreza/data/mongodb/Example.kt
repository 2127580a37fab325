/*
 * Starts an in-memory MongoDB server, stores six people, prints two query pages and the
 * collection's indexes, then closes the client and stops the server.
 */
package evreza.data.mongodb

import com.mongodb.client.model.Filters
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import evreza.data.Page
import evreza.data.Sort
import evreza.mongodb.Indexed
import java.time.Instant

/**
 * The example: every job of the library, against mongo-java-server's in-memory server on a free loopback port.
 */
@CollectionName("people")
data class Person(
    @Indexed(Indexed.Order.DESC, fields = ["age"]) val name: String,
    val age: Int,
    override val createdAt: Instant = Instant.ofEpochSecond(age.toLong()),
    override var updatedAt: Instant = createdAt
) : TimestampedEntity

/**
 * Five of the six are aged 20 or over, and the two aged 30 tie on age.
 */
val people = listOf(Person("Ann", 30), Person("bob", 25), Person("Cid", 30), Person("Dee", 41), Person("Eve", 19), Person("Fay", 52))

fun main() {
    val server = MongoServer(MemoryBackend())
    val db = MongoDb(server.bindAndGetConnectionString() + "/example")
    val collection = db.getCollection<Person>()
    collection.insertMany(people)
    // Ages 20 and over, sorted by age descending then name, give Fay, Dee, Ann, Cid, bob, so page
    // 1 of size 2 holds Ann and Cid.
    println(collection.query(Filters.gte("age", 20), Page(1, 2), 1_000, Sort("age", false), Sort("name")))
    println(collection.query(MongoQuery(sort = listOf(Sort("name")))))
    collection.listIndexes().forEach { println(it.toJson()) }
    db.close()
    server.shutdownNow()
}
