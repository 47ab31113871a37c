package scopes.contributor

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind
import v3.JavaClass

class JavaDescriptorResolver(
    val packageFragmentProvider: LazyJavaPackageFragmentProvider,
    private val javaResolverCache: kotlin.reflect.jvm.internal.impl.load.java.components.d_2,
) {
    /**
     * Returns null when there is no qualified name, no package fragment, or the outer class cannot
     * be resolved.
     */
    fun resolveClassDescriptor(javaClass: JavaClass): d_2? {
        val classFqName = javaClass.getFqName()

        // Source classes are taken from the resolver cache
        if ((classFqName != null) && (javaClass.getLightClassOriginKind() == LightClassOriginKind.SOURCE)) {
            return javaResolverCache.c(classFqName)
        }

        // Nested classes recurse through each enclosing class, so the outermost one is resolved
        // first.
        val outerClass = javaClass.getOuterClass()
        return if (outerClass == null) {
            // Top-level class: look it up in the first fragment of its package
            if (classFqName == null) {
                null
            } else {
                // Only the first fragment is consulted; an empty fragment list gives null.
                packageFragmentProvider.a(classFqName.e())
                    .firstOrNull()
                    ?.H0(javaClass)
            }
        } else {
            // Nested class: look it up in the outer class's inner-class scope
            val outerClassDescriptor = resolveClassDescriptor(outerClass) ?: return null
            val descriptor = outerClassDescriptor.R().e(javaClass.getName(), NoLookupLocation.FROM_JAVA_LOADER)
            // A classifier found under this name that is not a d_2 gives null.
            descriptor as? d_2
        }
    }
}
