package scopes.contributor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass

class JavaDescriptorResolver(
    val packageFragmentProvider: LazyJavaPackageFragmentProvider,
    private val javaResolverCache: kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache,
) {
    /**
     * Returns null when there is no qualified name, no package fragment, or the outer class cannot
     * be resolved.
     */
    fun resolveClassDescriptor(javaClass: JavaClass): ClassDescriptor? {
        val classFqName = javaClass.getFqName()

        // Source classes are taken from the resolver cache
        if ((classFqName != null) && (javaClass.getLightClassOriginKind() == LightClassOriginKind.SOURCE)) {
            return javaResolverCache.getClassResolvedFromSource(classFqName)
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
                packageFragmentProvider.getPackageFragments(classFqName.parent())
                    .firstOrNull()
                    ?.`findClassifierByJavaClass$descriptors_jvm`(javaClass)
            }
        } else {
            // Nested class: look it up in the outer class's inner-class scope
            val outerClassDescriptor = resolveClassDescriptor(outerClass) ?: return null
            val descriptor = outerClassDescriptor.getUnsubstitutedInnerClassesScope().getContributedClassifier(javaClass.getName(), NoLookupLocation.FROM_JAVA_LOADER)
            // A classifier found under this name that is not a ClassDescriptor gives null.
            descriptor as? ClassDescriptor
        }
    }
}
