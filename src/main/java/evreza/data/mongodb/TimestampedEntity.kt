/*
 * Marks a MongoEntity with a fixed creation time and a changeable update time.
 */
package evreza.data.mongodb

import java.time.Instant

interface TimestampedEntity : MongoEntity {

    val createdAt: Instant

    var updatedAt: Instant

}
