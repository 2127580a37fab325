/*
 * Marker interface with no members for types stored in MongoDB.
 */
package evreza.data.mongodb

interface MongoEntity
