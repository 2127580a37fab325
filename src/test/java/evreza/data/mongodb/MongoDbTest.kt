/*
 * Tests the MongoDB wrapper against an in-memory server: connecting, collection naming and index
 * creation, and paged queries built from arguments or from a MongoQuery.
 */
package evreza.data.mongodb

import com.mongodb.client.model.Filters
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import evreza.data.Page
import evreza.data.Sort
import org.bson.Document
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFails
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse

class Unnamed : MongoEntity

class MongoDbTest {
    private val server = MongoServer(MemoryBackend())
    private val url = server.bindAndGetConnectionString()
    private val db = MongoDb("$url/test")
    /**
     * Each test instance gets its own server and a collection seeded with the six people.
     */
    private val collection = db.getCollection<Person>().apply { insertMany(people) }

    @AfterTest
    fun stop() {
        db.close()
        server.shutdownNow()
    }

    @Test
    fun connects() {
        assertEquals("test", db.database.name)
        // Threads alive before the failing connect, so only newly started ones are checked.
        val threads = Thread.getAllStackTraces().keys
        // A connection string naming no database must fail.
        assertFails { MongoDb(url) }
        // The failed constructor closes its client, so the client's monitor threads end.
        (Thread.getAllStackTraces().keys - threads).filter { it.name.startsWith("cluster-") }
            .forEach { it.join(5_000); assertFalse(it.isAlive) }
    }

    @Test
    fun getCollection() {
        assertEquals("people", collection.namespace.collectionName)
        // The last listed index is expected to be the one built from Person's @Indexed name.
        val index = collection.listIndexes().toList().last()
        assertEquals(Document("name", -1).append("age", -1), index["key"])
        assertEquals(Document("locale", "en").append("strength", 2), index["collation"])
        assertFailsWith<IllegalStateException> { db.getCollection<Unnamed>() }
    }

    @Test
    fun query() {
        val page = collection.query(Filters.gte("age", 20), Page(1, 2), 1_000, Sort("age", false), Sort("name"))
        assertEquals(listOf("Ann", "Cid"), page.items.map { it.name })
        assertEquals(5, page.numberOfElement)
        // The count is capped by maxDocuments: five matches count as 3.
        assertEquals(3, collection.query(Filters.gte("age", 20), maxDocuments = 3).numberOfElement)
        assertEquals(6, collection.query(null).numberOfElement)
    }

    @Test
    fun queryFromMongoQuery() {
        val sorts = arrayOf(Sort("age", false), Sort("name"))
        // Varargs sorts and a sort list must give equal data-class pages.
        assertEquals(
            collection.query(Filters.gte("age", 20), Page(1, 2), 1_000, *sorts),
            collection.query(MongoQuery(Filters.gte("age", 20), Page(1, 2), 1_000, sorts.toList()))
        )
    }
}
