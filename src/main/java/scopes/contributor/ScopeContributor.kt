/*
 * Defines hooks that add classifiers, functions and properties to a class descriptor's scope. Name
 * queries return lists, and add methods append into a collection the caller supplies.
 */
package scopes.contributor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

interface ScopeContributor {
    companion object {
        /**
         * This shared contributor has no members, so names come back empty and add calls leave
         * result unchanged.
         */
        val EMPTY = CompositeScopeContributor(emptyList())
    }

    fun getClassNames(thisDescriptor: ClassDescriptor): List<Name>

    fun addClassifiers(thisDescriptor: ClassDescriptor, result: MutableList<ClassConstructorDescriptor>)

    fun addFunctionsByName(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<SimpleFunctionDescriptor>,
    )

    fun addPropertiesByName(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: MutableCollection<SimpleFunctionDescriptor>,
    )

    fun getVariableNames(thisDescriptor: ClassDescriptor): List<Name>
}
