package scopes.contributor

import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.n0_2
import kotlin.reflect.jvm.internal.impl.name.f_2

interface ScopeContributor {
    companion object {
        /**
         * Wraps no contributors, so add calls leave results unchanged and name lists come back
         * empty.
         */
        val EMPTY = CompositeScopeContributor(emptyList())
    }

    fun getClassNames(thisDescriptor: d_2): List<f_2>

    /**
     * Implementations append to the caller's list rather than returning a new one.
     */
    fun addClassifiers(thisDescriptor: d_2, result: MutableList<c_2>)

    fun addFunctionsByName(
        thisDescriptor: d_2,
        name: f_2,
        result: MutableCollection<n0_2>,
    )

    fun addPropertiesByName(
        thisDescriptor: d_2,
        name: f_2,
        result: MutableCollection<n0_2>,
    )

    fun getVariableNames(thisDescriptor: d_2): List<f_2>
}
