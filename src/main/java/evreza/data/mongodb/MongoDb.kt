/*
 * Connects to MongoDB from a connection string, selects the database the string names and pings it
 * during construction. The init blocks and the client field run in declaration order: the masked
 * string is logged, the client is created, then the second block uses it. getCollection maps an
 * entity type to a collection through its annotation, and close releases the client.
 */
package evreza.data.mongodb

import com.mongodb.ConnectionString
import com.mongodb.kotlin.client.MongoClient
import com.mongodb.kotlin.client.MongoCollection
import com.mongodb.kotlin.client.MongoDatabase
import org.bson.BsonInt64
import org.bson.Document
import kotlin.reflect.full.findAnnotation

class MongoDb(connectionString: String) {
    val database: MongoDatabase

    init {
        val sanitizedUrl =
            connectionString.replace(Regex("://.*@"), "://*****@")
        log.info { "MongoDB connection string: $sanitizedUrl" }
    }

    private val client: MongoClient = MongoClient.create(connectionString)

    init {
        try {
            val cs = ConnectionString(connectionString)
            // Throws NullPointerException when the string names no database; the catch below then
            // closes the client.
            val dbName = cs.database!!

            database = client.getDatabase(dbName)

            // Ping the database to verify the connection
            database.runCommand(Document("ping", BsonInt64(1)))
            log.info {
                "Successfully pinged MongoDB database '$dbName' at '${
                    cs.hosts.joinToString(", ")
                }'"
            }
        } catch (e: Exception) {
            // Close the client, so its connection pool and monitor threads don't outlive the failed constructor.
            client.close()
            throw e
        }
    }

    /**
     * Reified T lets the annotation be read at runtime; a type without it throws
     * IllegalStateException.
     */
    inline fun <reified T : MongoEntity> getCollection(): MongoCollection<T> {
        val collectionName =
            T::class.findAnnotation<CollectionName>()?.name
                ?: throw IllegalStateException(
                    "Class ${T::class} doesn't have an @CollectionName annotation"
                )

        val collection = database.getCollection<T>(collectionName)
        // Runs on every call, not just the first retrieval of a collection.
        collection.createIndexes()

        return collection
    }

    fun close() {
        client.close()
    }
}
