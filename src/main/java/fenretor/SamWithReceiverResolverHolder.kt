package fenretor

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.storage.b_2
import kotlin.reflect.jvm.internal.impl.storage.m_2
import kotlin.reflect.jvm.internal.impl.types.f0_2

class SamWithReceiverResolverHolder(storageManager: m_2, samWithReceiverResolvers: Iterable<Any>) :
    SamWithReceiverResolver {
    /**
     * Holds the given Iterable itself, so it is not copied here.
     */
    private val resolvers = samWithReceiverResolvers

    /**
     * The cache map is created by the supplied storage manager.
     */
    private val cache: b_2<d_2, f0_2> = storageManager.e()
}
