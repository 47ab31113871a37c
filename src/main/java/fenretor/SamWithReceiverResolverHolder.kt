/*
 * Implements SamConversionResolver, keeping the given resolvers and a storage-manager cache that
 * maps class descriptors to simple types.
 */
package fenretor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class SamWithReceiverResolverHolder(storageManager: StorageManager, samWithReceiverResolvers: Iterable<Any>) :
    SamConversionResolver {
    private val resolvers = samWithReceiverResolvers

    /**
     * The cache accepts null values, so a class can be stored as mapping to no type.
     */
    private val cache: CacheWithNullableValues<ClassDescriptor, SimpleType> = storageManager.createCacheWithNullableValues()
}
