package scopes.contributor

import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.n0_2
import kotlin.reflect.jvm.internal.impl.name.f_2

/**
 * Delegates to each contributor in list order and concatenates results; duplicates across
 * contributors are kept.
 */
class CompositeScopeContributor(private val contributors: List<ScopeContributor>) : ScopeContributor {
    override fun getClassNames(thisDescriptor: d_2): List<f_2> {
        val result = arrayListOf<f_2>()
        contributors.forEach {
            result.addAll(it.getClassNames(thisDescriptor))
        }

        return result
    }

    override fun addClassifiers(
        thisDescriptor: d_2,
        result: MutableList<c_2>,
    ) {
        // Every contributor appends into the same caller-owned list, one after another.
        contributors.forEach { it.addClassifiers(thisDescriptor, result) }
    }

    override fun addFunctionsByName(
        thisDescriptor: d_2,
        name: f_2,
        result: MutableCollection<n0_2>,
    ) {
        contributors.forEach { it.addFunctionsByName(thisDescriptor, name, result) }
    }

    override fun addPropertiesByName(
        thisDescriptor: d_2,
        name: f_2,
        result: MutableCollection<n0_2>,
    ) {
        contributors.forEach { it.addPropertiesByName(thisDescriptor, name, result) }
    }

    override fun getVariableNames(thisDescriptor: d_2): List<f_2> {
        // An empty contributor list yields an empty list; names are never deduplicated.
        val result = arrayListOf<f_2>()
        contributors.forEach {
            result.addAll(it.getVariableNames(thisDescriptor))
        }

        return result
    }
}
